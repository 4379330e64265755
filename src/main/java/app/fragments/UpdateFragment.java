/*
 * A two-button update prompt whose description and button texts are public strings set before the
 * dialog is created. Cancel only closes. OK also closes when updateAvailable is false; when it is
 * true the dialog stays open, and either a direct download starts in the settings activity or the
 * app's store page is opened. listener must be a SettingCallback whenever updateAvailable is true,
 * because OK casts it to reach the activity.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvozo.livestore.activities.SettingActivity;
import com.rainbow.ibopro.R;

import app.data.store.AppConstants;
import app.listeners.SettingCallback;
import utils.DeviceStore;

import java.util.Objects;

public class UpdateFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * Shown as given, so any left empty leave the text view or buttons blank.
     */
    public String descriptionText = "";
    public String okText = "";
    public String cancelText = "";
    public UpdateListener listener;
    public boolean updateAvailable = false;
    public TextView descriptionView;
    public Button okButton, cancelButton;

    @Override
    public final void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        f0();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);

        descriptionView = view.findViewById(R.id.txt_description);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        descriptionView.setText(descriptionText);
        okButton.setText(okText);
        cancelButton.setText(cancelText);

        return view;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                dismissInternal(false, false);
                break;
            }
            case R.id.btn_ok: {
                if (updateAvailable) {
                    // The cast throws ClassCastException for any other listener type, and
                    // requireNonNull throws if the callback holds no activity.
                    SettingActivity activity = ((SettingCallback) listener).activity;
                    Objects.requireNonNull(activity);
                    // With direct download on, a download task inside the activity is started with
                    // the update URL, and no store page is opened.
                    if (DeviceStore.useDirectDownload()) {
                        activity.new DownloadTask().execute(new String[]{AppConstants.updateUrl});
                        break;
                    }
                    // open the store listing, falling back to the web page
                    String packageName = activity.getPackageName();
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the market scheme, the same package id is opened as
                        // a web address instead.
                        activity.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                } else {
                    dismissInternal(false, false);
                }
                break;
            }
        }
    }

    /**
     * Declares no methods; it only types the listener field, which OK casts to SettingCallback.
     */
    public interface UpdateListener {
    }
}
