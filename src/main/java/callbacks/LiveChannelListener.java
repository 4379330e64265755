package callbacks;

import app.utils.ResumeManager;

import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;
import com.fenvozo.livestore.models.EPGChannel;

import fragments.SearchFragment;

/**
 * The phone screen's search dialog result (the channel is played as if picked in the list), and
 * the stored state of a started channel, whose lock mark the lock icon shows.
 */
public class LiveChannelListener implements SearchFragment.SearchListener, ResumeManager.Callback {
    public final LiveChannelMobileActivity activity;

    public LiveChannelListener(Object activity) {
        this.activity = (LiveChannelMobileActivity) activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChannelSelected(EPGChannel channel) {
        // The dialog lists the whole category: a list narrowed by the search field is widened.
        if (!activity.channels.contains(channel)) activity.searchEdit.setText("");
        new LiveChannelCallback(activity).onItemClick(activity.channels.indexOf(channel));
    }

    @Override
    public void onDone(EPGChannel channel) {
        activity.updateLockIcon(channel.is_locked());
    }
}
