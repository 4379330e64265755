package callbacks;

import com.fenvozo.livestore.activities.LiveChannelActivity;
import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;

/**
 * Loads a stream's now/next EPG once the channel has stayed for a second (loadMode / streamMode
 * 1), so zapping past channels asks the portal nothing: 0 on TV, 1 on the phone.
 */
public class StreamLoader implements Runnable {
    public final Object owner;
    public final String stream;
    public final int n;

    public StreamLoader(Object owner, String stream, int n) {
        this.owner = owner;
        this.stream = stream;
        this.n = n;
    }

    @Override
    public void run() {
        if (n == 0) {
            LiveChannelActivity a = (LiveChannelActivity) owner;
            if (a.loadMode-- > 0) a.handler.postDelayed(this, 1000);
            else a.fetchCatchUp(stream);
        } else if (n == 1) {
            LiveChannelMobileActivity a = (LiveChannelMobileActivity) owner;
            if (a.streamMode-- > 0) a.handler.postDelayed(this, 1000);
            else a.fetchCatchUp(stream);
        }
    }
}
