package com.fenvozo.livestore.activities;

import static com.fenvozo.livestore.TestSupport.*;
import static org.junit.Assert.*;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void subtitleSettingsOpen() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickRow(activity.getWindow().getDecorView(), com.rainbow.ibopro.R.id.recycler_settings, 7);
        DialogFragment d = dialog(activity, "fragment_subtitle");
        assertNotNull(d);
        assertTrue(showing(d));
    }
}
