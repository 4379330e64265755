/*
 * Confirmation dialog whose title, message and button labels all come from newInstance, with no
 * localized word lookup. Cancel goes to ButtonClickListener with code 4, and OK goes to
 * ButtonClickHandler with code 8. A KeyListener with code 2 takes key presses for the dialog.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rainbow.ibopro.R;

import listeners.ButtonClickHandler;
import listeners.ButtonClickListener;

public class ExitFragment extends DialogFragment {

    public TextView quitText, descriptionText;
    public Button okButton, cancelButton;

    public String title, message, okText, cancelText;
    public ExitCallback listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }

    /**
     * The texts are kept in plain fields, not an arguments Bundle, so they live only on this
     * instance and are read once in onCreateView.
     */
    public static ExitFragment newInstance(String title, String message, String okText, String cancelText) {
        ExitFragment myFragment = new ExitFragment();
        myFragment.title = title;
        myFragment.message = message;
        myFragment.okText = okText;
        myFragment.cancelText = cancelText;
        return myFragment;
    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exit, container, false);
        quitText = rootView.findViewById(R.id.txt_quit);
        descriptionText = rootView.findViewById(R.id.txt_description);
        quitText.setText(title);
        descriptionText.setText(message);
        okButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new ButtonClickListener(this,4));
        okButton.setOnClickListener(new ButtonClickHandler(this,8));
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        mDialog.setOnKeyListener(new KeyListener(this,2));
        // Focus starts on Cancel, so a select press right after the dialog opens takes the cancel
        // path.
        cancelButton.requestFocus();

        return rootView;
    }


    public interface ExitCallback {
        void onConfirm();
        void onCancel();
    }
}
