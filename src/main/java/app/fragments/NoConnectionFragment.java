/*
 * Shows a no-connection notice with a caller-supplied message and a Retry button that reports
 * presses through NoConnectionListener. The context field, used to look up the localized word
 * models, is set only by newInstance, so the fragment is meant to be built through it. The dialog
 * stays open after Retry; closing it is left to whoever handles onRetry.
 */
package app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.data.store.AppSettings;

import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

public class NoConnectionFragment extends DialogFragment {

    public static final int DEFAULT_FLAGS = 0;
    public NoConnectionFragment.NoConnectionListener listener;
    public Context context;
    /**
     * This is a placeholder that onCreateView replaces with the models looked up for context.
     */
    public WordModels strings = new WordModels();
    /**
     * It defaults to empty text so the description view gets a string even when no message was
     * supplied.
     */
    public String message = "";

    public static NoConnectionFragment newInstance(Context context, String message) {
        NoConnectionFragment fragment = new NoConnectionFragment();
        fragment.context = context;
        fragment.message = message;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }

    public Button retryButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_connection, container, false);

        strings = AppSettings.getWordModels(context);
        noConnectionText = rootView.findViewById(R.id.txt_no_connection);
        checkNetworkText = rootView.findViewById(R.id.txt_check_network);

        noConnectionText.setText(strings.getNo_connection());
        checkNetworkText.setText(message);

        retryButton = rootView.findViewById(R.id.btn_retry);
        retryButton.setText(strings.getRetry());



        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only notifies the listener. It neither dismisses the dialog nor checks
                // connectivity itself.
                if (listener  != null) {
                    listener.onRetry();
                }
            }
        });

        retryButton.requestFocus();


        // Key events are taken on the dialog itself
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only a key-down of D-pad left is consumed, and it pulls focus back to Retry.
                // Every other key, Back included, returns false and keeps the dialog's default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        retryButton.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        return rootView;
    }

    public TextView noConnectionText;
    public TextView checkNetworkText;




    public interface NoConnectionListener {
        void onRetry();
    }

}
