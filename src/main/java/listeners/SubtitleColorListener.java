package listeners;

import android.graphics.Color;

import app.fragments.SubtitleColorFragment;
import app.fragments.SubtitleSettingsFragment;

/** 9: a subtitle colour was picked: the settings' swatches show the saved colours. */
public class SubtitleColorListener implements SubtitleColorFragment.ColorPickListener {
    public final Object owner;
    public final int n;

    public SubtitleColorListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onColorPicked() {
        if (n != 9) return;
        SubtitleSettingsFragment f = (SubtitleSettingsFragment) owner;
        f.textColorSwatch.setBackgroundColor(Color.parseColor(f.prefs.getSubtitleColor()));
        f.bgColorSwatch.setBackgroundColor(Color.parseColor(f.prefs.getSubtitleBgColor()));
    }
}
