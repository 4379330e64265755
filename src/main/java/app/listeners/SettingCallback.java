package app.listeners;

import app.fragments.UpdateFragment;

import com.fenvozo.livestore.activities.SettingActivity;

/** The update dialog's link to the settings screen that opened it. */
public class SettingCallback implements UpdateFragment.UpdateListener {
    public final SettingActivity activity;

    public SettingCallback(SettingActivity activity) {
        this.activity = activity;
    }
}
