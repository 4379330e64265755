package v4;

import android.util.Log;

/** Stand-in for ExoPlayer's EventLogger: logs the video size, the one event this player sends. */
public class i_2 implements w2.b_2 {
    @Override
    public void n0(w2.b_2.a_2 eventTime, w4.s_2 videoSize) {
        Log.d("EventLogger", "videoSize " + videoSize.k + "x" + videoSize.l);
    }
}
