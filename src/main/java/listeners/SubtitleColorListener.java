package listeners;

import android.graphics.Color;

import app.fragments.SubtitleColorFragment;
import app.fragments.SubtitleSettingsFragment;

import com.fenvozo.livestore.activities.LiveChannelActivity;
import com.fenvozo.livestore.models.EPGChannel;

import fragments.SearchFragment;

/**
 * 3: a channel picked in the TV screen's search dialog plays as if picked in its list. 9: a
 * subtitle colour was picked: the settings' swatches show the saved colours.
 */
public class SubtitleColorListener implements SubtitleColorFragment.ColorPickListener, SearchFragment.SearchListener {
    public final Object owner;
    public final int n;

    public SubtitleColorListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onChannelSelected(EPGChannel channel) {
        if (n != 3) return;
        LiveChannelActivity a = (LiveChannelActivity) owner;
        // The dialog lists the whole category: a list narrowed by the search field is widened.
        if (!a.channels.contains(channel)) a.searchEdit.setText("");
        callbacks.DeferredAction.playAt(a, a.channels.indexOf(channel));
    }

    @Override
    public void onColorPicked() {
        if (n != 9) return;
        SubtitleSettingsFragment f = (SubtitleSettingsFragment) owner;
        f.textColorSwatch.setBackgroundColor(Color.parseColor(f.prefs.getSubtitleColor()));
        f.bgColorSwatch.setBackgroundColor(Color.parseColor(f.prefs.getSubtitleBgColor()));
    }
}
