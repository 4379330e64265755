package callbacks;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import adapters.ItemClickListener;

import app.utils.ResumeManager;

import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;

import java.util.List;

/**
 * The phone screen's channel list (as DeferredAction 5 is the TV's) and its return from the
 * search or catch-up screen (as ActivityCallback is the TV's).
 */
public class LiveChannelCallback implements ActivityResultCallback<ActivityResult>, ItemClickListener {
    public final LiveChannelMobileActivity activity;

    public LiveChannelCallback(Object activity) {
        this.activity = (LiveChannelMobileActivity) activity;
    }

    /** The channel named by a search result, found in list or among all stored; else current. */
    static EPGChannel picked(Intent data, List<EPGChannel> list, EPGChannel current) {
        String name = data == null ? null : data.getStringExtra("channel_name");
        if (name == null) return current;
        for (EPGChannel channel : list) if (channel.getName().equals(name)) return channel;
        for (EPGChannel channel : ResumeManager.getInstance().realm.where(EPGChannel.class).findAll())
            if (channel.getName().equals(name)) return channel;
        return current;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(ActivityResult result) {
        LiveChannelMobileActivity a = activity;
        // A catch-up pick plays its archive address; the screen stays on its channel.
        if (result.getData() != null && result.getData().hasExtra("catch_up_url")) {
            a.playUrl(result.getData().getStringExtra("catch_up_url"));
            return;
        }
        EPGChannel channel = picked(result.getData(), a.channels, a.currentEpg);
        if (channel == null) return;
        int position = a.channels.contains(channel) ? a.channels.indexOf(channel) : a.channelIndex;
        // A picked channel is behind the PIN as in the list; the current one plays meanwhile.
        if (channel != a.currentEpg && needsPin(a, channel)) {
            a.showLockDialog(channel, position, 0);
            channel = a.currentEpg;
        } else {
            a.channelIndex = position;
        }
        a.playChannel(channel);
        if (!a.repo.isM3u()) {
            a.handler.removeCallbacks(a.streamRunnable);
            a.loadStream(a.streamId);
        }
        a.nameText.setText(a.channelName);
    }

    /** The rules of zapping: an adult channel in "all_id", or a locked one outside "lock_id". */
    public static boolean needsPin(LiveChannelMobileActivity a, EPGChannel channel) {
        String category = ((CategoryModel) a.categories.get(a.categoryIndex)).getId();
        boolean adult = a.isAdultChannel(channel.getCategory_id(), channel.getCategory_name());
        return a.repo.isParentalControl() && (category.equalsIgnoreCase("all_id") && adult
                || !adult && !category.equalsIgnoreCase("lock_id") && channel.is_locked());
    }

    /** The playing channel goes fullscreen; another plays, behind the PIN by needsPin. */
    @Override
    public void onItemClick(int position) {
        LiveChannelMobileActivity a = activity;
        EPGChannel channel = (EPGChannel) a.channels.get(position);
        if (channel == a.currentEpg) {
            a.fullscreen = true;
            a.toggleControls();
            return;
        }
        if (needsPin(a, channel)) {
            a.showLockDialog(channel, position, 0);
            return;
        }
        a.channelIndex = position;
        a.playChannel(channel);
        if (!a.repo.isM3u()) {
            a.handler.removeCallbacks(a.streamRunnable);
            a.loadStream(channel.getStream_id());
        } else {
            a.setCatchUpList(null);
        }
        a.nameText.setText(a.channelName);
        a.updateChannelInfo(position);
        a.epgAdapter.setSelectedPosition(position);
    }
}
