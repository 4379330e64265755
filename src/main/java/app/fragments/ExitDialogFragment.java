/*
 * Asks the user whether to exit or play the next item, under a caller-supplied title and
 * description, and reports the choice through ExitListener. newInstance fills the fields, and
 * onCreateView later copies them into the views. hidePlayNext removes the second choice. Each
 * button notifies the listener first and then closes the dialog.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rainbow.ibopro.R;

public class ExitDialogFragment extends DialogFragment {

    /**
     * When true, the Play Next button is hidden and initial focus goes to Exit instead.
     */
    public boolean hidePlayNext = false;
    public ExitDialogFragment.ExitListener listener;
    public String title;
    public String description;

    public static ExitDialogFragment newInstance(String title, String description, boolean hidePlayNext) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.title = title;
        fragment.description = description;
        fragment.hidePlayNext = hidePlayNext;
        return fragment;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View exitView = inflater.inflate(R.layout.fragment_exit, container, false);

        titleText = exitView.findViewById(R.id.txt_quit);
        descriptionText = exitView.findViewById(R.id.txt_description);
        titleText.setText(title);
        descriptionText.setText(description);


        exitButton = exitView.findViewById(R.id.btn_ok);
        playNextButton = exitView.findViewById(R.id.btn_cancel);

        // These labels are fixed English text, unlike the word-model strings used by the other
        // dialogs in this package.
        exitButton.setText("Exit");
        playNextButton.setText("Play Next");
        titleText.setAllCaps(true);


        // Focus starts on Play Next when it is shown and on Exit otherwise, so the hidden button
        // never gets focus.
        if (hidePlayNext) {
            playNextButton.setVisibility(View.GONE);
            exitButton.requestFocus();
        } else {
            playNextButton.requestFocus();
        }

        playNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached the click does nothing and the dialog stays open. With
                // a listener, it is notified before the dialog is dismissed.
                if (listener != null) {
                    listener.onPlayNext();
                    dismissInternal(false, false);
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as Play Next: a null listener leaves the dialog open, and onExit runs
                // before dismissal.
                if (listener != null) {
                    listener.onExit();
                    dismissInternal(false, false);
                }
            }
        });

        return exitView;
    }




    public TextView titleText;
    public TextView descriptionText;
    public Button exitButton;
    public Button playNextButton;




    public interface ExitListener {
        void onExit();
        void onPlayNext();
    }

}
