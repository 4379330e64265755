package callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.utils.ResumeManager;

import com.fenvozo.livestore.activities.LiveChannelActivity;
import com.fenvozo.livestore.models.EPGChannel;

/**
 * The TV screen's return from the search or catch-up screen, which released the player: the
 * programme picked in catch-up or the channel picked in search plays, else the current one again. Also the stored state of a started
 * channel, whose lock mark the lock icon shows.
 */
public class ActivityCallback implements ActivityResultCallback<ActivityResult>, ResumeManager.Callback {
    public final LiveChannelActivity activity;

    public ActivityCallback(Object activity) {
        this.activity = (LiveChannelActivity) activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        LiveChannelActivity a = activity;
        // A catch-up pick plays its archive address; the screen stays on its channel.
        if (result.getData() != null && result.getData().hasExtra("catch_up_url")) {
            a.playUrl(result.getData().getStringExtra("catch_up_url"));
            return;
        }
        EPGChannel channel = LiveChannelCallback.picked(result.getData(), a.channels, a.currentChannel);
        if (channel == null) return;
        int position = a.channels.contains(channel) ? a.channels.indexOf(channel) : a.channelIndex;
        // A picked channel is behind the PIN as in the list; the current one plays meanwhile.
        if (channel != a.currentChannel && DeferredAction.needsPin(a, channel)) {
            a.requestChannelPin(channel, position, 0);
            channel = a.currentChannel;
        } else {
            a.channelIndex = position;
        }
        a.playChannel(channel);
        if (!a.session.isM3u()) {
            a.handler.removeCallbacks(a.streamLoadRunnable);
            a.loadStream(a.streamId);
        }
        a.channelNameText.setText(a.channelName);
    }

    @Override
    public void onDone(EPGChannel channel) {
        activity.updateLockIcon(channel.is_locked());
    }
}
