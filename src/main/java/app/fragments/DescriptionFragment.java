/*
 * Shows subscription and description text with the device's MAC address and device key, in a
 * dialog with localized labels. The MAC address and device key come from an ApiRepository that is
 * built and loaded on each view creation. Nothing in this class assigns context, subscription,
 * description or state, so they must be set before the view is created. onCreateView reads them
 * once, so later changes are not shown. Continue goes to SubmitClickListener with code 6, and
 * Cancel goes to ButtonClickListener with code 3.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import listeners.ButtonClickListener;
import listeners.SubmitClickListener;
import app.data.store.ApiRepository;
import app.data.store.AppSettings;

public class DescriptionFragment extends DialogFragment {

    public TextView subscriptionText, macAddressText, deviceKeyText, descriptionText, deviceKeyLabel, macAddressLabel;
    public Button reloadButton,cancelButton;
    public String subscription,description;
    public ApiRepository settings;
    /**
     * Feeds both the repository and the word lookup in place of getContext(), so it must be
     * non-null when the view is built.
     */
    public Context context;
    /**
     * Only -1 is checked, in onCreateView, where it swaps the label of the continue button.
     */
    public int state=0;
    public WordModels words = new WordModels();
    public DescriptionCallback listener;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_description, container, false);
        settings = new ApiRepository(context);
        words = AppSettings.getWordModels(context);
        // Loaded before the MAC address and device key are read from it further down.
        settings.load();
        descriptionText = rootView.findViewById(R.id.txt_description);
        subscriptionText = rootView.findViewById(R.id.txt_subscription);
        macAddressText = rootView.findViewById(R.id.txt_mac_address);
        deviceKeyText = rootView.findViewById(R.id.txt_device_key);
        deviceKeyLabel = rootView.findViewById(R.id.str_device_key);
        reloadButton = rootView.findViewById(R.id.btn_reload);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        macAddressLabel = rootView.findViewById(R.id.str_mac_address);
        ImageView image = rootView.findViewById(R.id.image_qr);
        reloadButton.setText(words.getStr_continue());
        cancelButton.setText(words.getCancel());
        deviceKeyLabel.setText(words.getDevice_key());

        // With state -1, the continue label set above is replaced: OK on TV devices and the
        // open-website text elsewhere. Any other state keeps the continue label.
        if (state==-1){

            if (AppSettings.isTvDevice(context)){
                reloadButton.setText(words.getOk());
            }else {
                reloadButton.setText(words.getOpen_website());
            }
        }

        subscriptionText.setText(subscription);
        descriptionText.setText(description);
        macAddressText.setText(settings.getMacAddress());
        deviceKeyText.setText(settings.getDeviceKey());
        macAddressLabel.setText(words.getMac_address());

        reloadButton.setOnClickListener(new SubmitClickListener(this,6));

        cancelButton.setOnClickListener(new ButtonClickListener(this,3));
        // Focus starts on the continue button, so an immediate select press goes to the code 6
        // listener.
        reloadButton.requestFocus();

        return rootView;
    }


    public interface DescriptionCallback {

    }



}
