/*
 * A PIN dialog: newInstance stores the expected PIN, and onCreateView builds the labels and wires
 * OK and Cancel. The caller must set listener before OK can be pressed, because the click handler
 * calls it directly.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.data.store.AppSettings;

import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

/**
 * Asks for the PIN of a locked channel. OK with nothing typed calls onUnlock, a wrong PIN
 * onDismiss (the dialog stays for another try), the right one closes it and calls onReset.
 */
public class LockFragment extends DialogFragment {
    /**
     * Compared with String.equals against the typed text, so a null pinCode makes every non-empty
     * entry count as wrong.
     */
    public String pinCode;
    public LockListener listener;
    public EditText pinInput;

    public interface LockListener {
        void onUnlock();

        void onDismiss();

        void onReset();
    }

    public static LockFragment newInstance(String pinCode) {
        LockFragment fragment = new LockFragment();
        fragment.pinCode = pinCode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock, container, false);
        // Header and button texts come from the stored WordModels rather than from string
        // resources.
        WordModels words = AppSettings.getWordModels(getContext());
        ((TextView) view.findViewById(R.id.txt_header)).setText(words.getPut_pin_code());
        pinInput = view.findViewById(R.id.et_pin);
        Button ok = view.findViewById(R.id.btn_ok);
        ok.setText(words.getOk());
        ok.setOnClickListener(v -> {
            String pin = pinInput.getText().toString();
            // Empty input is checked first, so it reaches onUnlock even when pinCode is itself
            // empty.
            if (pin.isEmpty()) {
                listener.onUnlock();
            } else if (pin.equals(pinCode)) {
                dismissInternal(false, false);
                listener.onReset();
            } else {
                // Clearing the field lets the next try start from nothing.
                pinInput.setText("");
                listener.onDismiss();
            }
        });
        Button cancel = view.findViewById(R.id.btn_cancel);
        cancel.setText(words.getCancel());
        // Cancel closes the dialog without calling any listener method.
        cancel.setOnClickListener(v -> dismissInternal(false, false));
        pinInput.requestFocus();
        return view;
    }
}
