/*
 * Verifies a parent-control PIN and, unless changeOnly is set, lets the user replace it.
 * onCreateView loads the stored PIN from ApiRepository, labels the views from the word models and
 * wires the buttons. OK checks the current PIN and then either dismisses (changeOnly) or posts the
 * change to the server, with this fragment as the ServerCall callback. onResponse stores the new
 * PIN locally and closes the dialog once the server reports success. changeOnly must be set before
 * the view is created, because it decides both the OK path and which fields are shown.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.data.store.AppConstants;
import app.network.ServerCall;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import org.json.JSONObject;

public class ParentPasswordFragment extends DialogFragment implements ServerCall.ServerCallback {

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parent, container, false);

        parentControlText = (TextView) rootView.findViewById(R.id.txt_name);
        passwordText = (TextView) rootView.findViewById(R.id.str_password);
        newPasswordText = (TextView) rootView.findViewById(R.id.str_new_password);
        confirmPasswordText = (TextView) rootView.findViewById(R.id.str_confirm_password);

        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        newPasswordInput = (EditText) rootView.findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.et_confirm_password);

        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        // This handler reads storedPassword and strings at click time; they are assigned further
        // down in this method. That order works because clicks can only arrive after the view is
        // returned.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current password must match; a change also needs two equal four-character
                // entries, and the backend keeps it.
                if (!passwordInput.getText().toString().equalsIgnoreCase(storedPassword)) {
                    passwordInput.setError(strings.getPass_incorrect());
                    return;
                }
                if (changeOnly) {
                    dismissInternal(false, false);
                    return;
                }
                String newPassword = newPasswordInput.getText().toString();
                // Only the new entry's length is checked, and the confirmation must equal it
                // exactly, case included, unlike the case-insensitive match on the current PIN.
                // For example, "1234" confirmed as "1234" passes, while "123", or "1234" confirmed
                // as "1243", is refused.
                if (newPassword.length() != 4 || !newPassword.equals(confirmPasswordInput.getText().toString())) {
                    confirmPasswordInput.setError(strings.getConfirm_pass_not_matched());
                    return;
                }
                // A bad playlistUrl or a JSON error is caught and dropped here, so such a click
                // shows nothing.
                try {
                    // The body carries the device MAC from the repository, the current stored PIN
                    // and the new one.
                    JSONObject change = new JSONObject().put("mac_address", preferences.getMacAddress())
                            .put("password", storedPassword).put("new_password", newPassword);
                    ServerCall call = new ServerCall(getContext(), 1000);
                    call.callback = ParentPasswordFragment.this;
                    // The endpoint is resolved relative to playlistUrl, so "parent_password"
                    // replaces the last path segment. A base path /x/y becomes /x/parent_password,
                    // while /x/y/ gives /x/y/parent_password.
                    call.post(change, new java.net.URL(new java.net.URL(AppConstants.playlistUrl), "parent_password").toString());
                } catch (Exception ignored) {
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInternal(false, false);
            }
        });

        preferences = new ApiRepository(getContext());
        preferences.load();
        // The stored PIN is read once per view creation. Both the OK handler and the text watcher
        // below compare against it.
        storedPassword = preferences.getParentControl();
        prefKey = preferences.getKeyPrefix() + "_" + LTVApp.keySuffix;

        strings = AppSettings.getWordModels(getContext());

        parentControlText.setText(strings.getParent_control());
        passwordText.setText(strings.getPassword());
        newPasswordText.setText(strings.getNet_pass());
        confirmPasswordText.setText(strings.getConfirm_password());

        okButton.setText(strings.getOk());
        cancelButton.setText(strings.getCancel());

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With stored "1234": "123" shows no error yet, "1235" and "12345" show one, and
                // "1234" passes. The comparison ignores case.
                int currentLength = s.toString().length();

                // Four digits must match the stored password; anything longer is always wrong
                boolean checkPassword = currentLength == 4 ? !s.toString().equalsIgnoreCase(storedPassword) : s.toString().length() > 4;

                if (checkPassword) {
                    passwordInput.setError(strings.getPass_incorrect());
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation is checked only when it reaches four characters, and case is
                // ignored here. The final OK check still compares case-sensitively.
                if (s.toString().length() == 4) {
                    if (!s.toString().equalsIgnoreCase(newPasswordInput.getText().toString())) {
                        confirmPasswordInput.setError(strings.getConfirm_pass_not_matched());
                    }
                }
            }
        });

        // Back on key-down closes the dialog and is consumed. Other keys fall through to default
        // handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissInternal(false, false);
                        return true;
                    }
                }
                return false;
            }
        });

        // In changeOnly mode the new-password rows are hidden, and D-pad focus links go straight
        // between the current-PIN field and the buttons. Otherwise they run through the new and
        // confirm fields.
        if (changeOnly) {
            newPasswordText.setVisibility(View.GONE);
            confirmPasswordText.setVisibility(View.GONE);
            newPasswordInput.setVisibility(View.GONE);
            confirmPasswordInput.setVisibility(View.GONE);

            cancelButton.setNextFocusUpId(R.id.et_password);
            okButton.setNextFocusUpId(R.id.et_password);
            passwordInput.setNextFocusDownId(R.id.btn_ok);
        } else {
            passwordInput.setNextFocusDownId(R.id.et_new_password);
            okButton.setNextFocusUpId(R.id.et_confirm_password);
            cancelButton.setNextFocusUpId(R.id.et_confirm_password);
            confirmPasswordInput.setNextFocusDownId(R.id.btn_ok);
        }

        return rootView;
    }

    public TextView parentControlText;
    public TextView passwordText;
    public TextView newPasswordText;
    public TextView confirmPasswordText;

    public EditText passwordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;

    public Button okButton;
    public Button cancelButton;

    public ApiRepository preferences;
    /**
     * This stays empty until onCreateView loads it from the repository.
     */
    public String storedPassword = "";
    public WordModels strings = new WordModels();
    public String prefKey = "";
    public ParentPasswordFragment.PasswordChangeListener callback;
    /**
     * When true, OK only verifies the current PIN and then dismisses; no server call is made and
     * the new-password fields are hidden.
     */
    public boolean changeOnly = false;

    @Override
    public final void onResponse(JSONObject jsonObject, int status_code) {
        try {
            if (jsonObject == null) return;

            if (jsonObject.getBoolean("status")) {
                // Keep the new, confirmed password locally: it is the PIN from now on
                SharedPreferences.Editor editor = preferences.sharedPreferences.edit();
                editor.putString("parent_control", newPasswordInput.getText().toString());
                editor.apply();
                Toast.makeText(getContext(), strings.getParent_pass_changed(), Toast.LENGTH_SHORT).show();

                passwordInput.setText("");
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");

                dismissInternal(false, false);
            }
        } catch (Exception ignored) {

        }
    }

    public interface PasswordChangeListener {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }
}
