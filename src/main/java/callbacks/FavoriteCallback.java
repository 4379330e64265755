package callbacks;

import app.utils.ResumeManager;

import com.fenvozo.livestore.activities.LiveChannelActivity;
import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;
import com.fenvozo.livestore.models.EPGChannel;

/**
 * A favourite (or lock) mark has been written: the channel's list row shows it. 0 and 1 are the
 * TV screen's list, 4 the phone's.
 */
public class FavoriteCallback implements ResumeManager.Callback {
    public final Object owner;
    public final int position, n;

    public FavoriteCallback(Object owner, int position, int n) {
        this.owner = owner;
        this.position = position;
        this.n = n;
    }

    @Override
    public void onDone(EPGChannel channel) {
        if (n == 4) ((LiveChannelMobileActivity) owner).epgAdapter.notifyItemChanged(position);
        else ((LiveChannelActivity) owner).channelAdapter.notifyItemChanged(position);
    }
}
