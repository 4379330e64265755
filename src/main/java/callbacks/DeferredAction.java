package callbacks;

import adapters.ItemClickListener;

import app.fragments.AddPlaylistFragment;
import app.fragments.NoConnectionFragment;
import app.fragments.SearchChannelFragment;
import app.utils.ResumeManager;

import com.fenvozo.livestore.activities.LiveChannelActivity;
import com.fenvozo.livestore.models.EPGChannel;

/**
 * Merged callbacks, by n. As a Runnable, 5 runs SearchChannelFragment's search. As a list
 * callback, 5 is LiveChannelActivity's channel list and 14 chooses or drops a channel in
 * SearchChannelFragment. As a retry, 12 sends the playlist again.
 */
public class DeferredAction implements Runnable, ItemClickListener, NoConnectionFragment.NoConnectionListener {
    public final Object owner;
    public final int n;

    public DeferredAction(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void run() {
        if (n != 5) return;
        // The category's channels whose names hold the typed text; true marks one not chosen.
        SearchChannelFragment f = (SearchChannelFragment) owner;
        f.channels = ResumeManager.getInstance().getChannels(f.categories.get(f.categoryIndex), f.searchInput.getText().toString(), f.isM3u, 0);
        f.selected = new boolean[f.channels.size()];
        for (int i = 0; i < f.channels.size(); i++) f.selected[i] = !f.selectedNames.contains(f.channels.get(i).getName());
        f.adapter.setItems(f.channels, f.selected);
    }

    @Override
    public void onItemClick(int position) {
        if (n == 5) {
            playAt((LiveChannelActivity) owner, position);
            return;
        }
        if (n != 14) return;
        SearchChannelFragment f = (SearchChannelFragment) owner;
        String name = f.channels.get(position).getName();
        f.selected[position] = !f.selected[position];
        f.selectedNames.remove(name);
        if (!f.selected[position]) f.selectedNames.add(name);
        f.adapter.notifyItemChanged(position);
    }

    /** The row under focus is the one the favourite key and button act on. */
    @Override
    public void onItemFocus(int position) {
        if (n != 5) return;
        LiveChannelActivity a = (LiveChannelActivity) owner;
        a.focusedChannelIndex = position;
        a.updateFavoriteText(a.channels.get(position).is_favorite());
    }

    /** The rules of zapping: an adult channel in "all_id", or a locked one outside "lock_id". */
    public static boolean needsPin(LiveChannelActivity a, EPGChannel channel) {
        String category = a.categories.get(a.categoryIndex).getId();
        boolean adult = a.isAdultCategory(channel.getCategory_id(), channel.getCategory_name());
        return a.session.isParentalControl() && (category.equalsIgnoreCase("all_id") && adult
                || !adult && !category.equalsIgnoreCase("lock_id") && channel.is_locked());
    }

    /** The playing channel goes fullscreen; another plays, behind the PIN by needsPin. */
    public static void playAt(LiveChannelActivity a, int position) {
        EPGChannel channel = a.channels.get(position);
        if (channel == a.currentChannel) {
            a.fullscreen = true;
            a.toggleControlsLayout();
            return;
        }
        if (needsPin(a, channel)) {
            a.requestChannelPin(channel, position, 0);
            return;
        }
        a.channelIndex = position;
        a.playChannel(channel);
        if (!a.session.isM3u()) {
            a.handler.removeCallbacks(a.streamLoadRunnable);
            a.loadStream(a.streamId);
        } else {
            a.updateEpgGuide(null);
        }
        a.updateChannelInfo(position);
        a.channelNameText.setText(a.channelName);
        a.channelAdapter.setSelectedPosition(position);
    }

    @Override
    public void onRetry() {
        if (n != 12) return;
        AddPlaylistFragment f = (AddPlaylistFragment) owner;
        ((NoConnectionFragment) f.getParentFragmentManager().findFragmentByTag("no_connection")).dismissInternal(false, false);
        f.savePlaylist(f.playlistId);
    }
}
