package v2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import t4.DefaultHttpDataSource;
import t4.k_2;
import v4.ListenerSet;
import w2.AnalyticsCollector;

/**
 * Stand-in for ExoPlayerImpl, a renderer rather than a decoder: prepare (b) reads the media item's
 * URI on a background thread, and an answer that decodes as an image is the stream's picture (the
 * StyledPlayerView it is set on shows it). Events reach the listeners on the main looper; none
 * arrive after release (t0) or for a load that stop (B0) or a later prepare made stale.
 * l holds the Player.Listeners, r the AnalyticsListeners.
 */
public class b0_2 implements p_2 {
    /** Largest answer read: a picture is far smaller, an endless stream is cut here. */
    private static final int MAX_BYTES = 8 << 20;

    public final ListenerSet<h1_2.c_2> l = new ListenerSet<>();
    public final AnalyticsCollector r = new AnalyticsCollector();
    public r4.m_2 parameters;
    /** The decoded picture and its size, null until ready. */
    public Bitmap picture;
    public w4.s_2 videoSize;
    private final a4.j_2 mediaSourceFactory;
    private final r4.f_2 trackSelector;
    private final Handler main = new Handler(Looper.getMainLooper());
    private n0_2 mediaItem;
    private int state = 1;
    private boolean playWhenReady, released;
    private int load;

    b0_2(p_2.b_2 builder) {
        mediaSourceFactory = builder.mediaSourceFactory;
        trackSelector = builder.trackSelector;
    }

    /** Sets up audio focus in ExoPlayer; nothing to set up here. */
    public void x0() {
    }

    public void r(r4.m_2 parameters) {
        this.parameters = parameters;
    }

    public void z0(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void g() {
        z0(true);
    }

    /** isPlaying. */
    public boolean n() {
        return state == 3 && playWhenReady && !released;
    }

    public void f0(n0_2 item) {
        mediaItem = item;
    }

    /** prepare: loads the media item in the background. */
    public void b() {
        if (released || mediaItem == null) return;
        state = 2;
        int id = ++load;
        k_2.a_2 factory = mediaSourceFactory != null ? mediaSourceFactory.dataSourceFactory : null;
        k_2 source = (factory != null ? factory : new DefaultHttpDataSource.Factory()).createDataSource();
        android.net.Uri uri = mediaItem.uri;
        Thread thread = new Thread(() -> {
            Runnable result;
            try {
                byte[] data = source.read(uri, MAX_BYTES);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                result = bitmap != null ? () -> ready(bitmap)
                        : () -> fail(new e1_2("Not an image: " + uri, null, 3001));
            } catch (DefaultHttpDataSource.InvalidResponseCodeException e) {
                result = () -> fail(new e1_2(e.getMessage(), e, 2004));
            } catch (IOException | RuntimeException e) {
                result = () -> fail(new e1_2(String.valueOf(e), e, 2001));
            }
            Runnable run = result;
            main.post(() -> {
                if (!released && id == load) run.run();
            });
        }, "player-load");
        thread.setDaemon(true);
        thread.start();
    }

    private void ready(Bitmap bitmap) {
        picture = bitmap;
        videoSize = new w4.s_2(bitmap.getWidth(), bitmap.getHeight());
        state = 3;
        // A picture is one video track; there are no audio or text tracks.
        if (trackSelector != null) trackSelector.c = new r4.j_2.a_2(new int[] {3, 0, 0, 0});
        r.listeners.forEach(x -> x.n0(new w2.b_2.a_2(), videoSize));
        l.forEach(x -> x.e(videoSize));
        l.forEach(x -> x.W(3));
    }

    private void fail(e1_2 error) {
        state = 1;
        l.forEach(x -> x.V(error));
        l.forEach(x -> x.d0(error));
    }

    /** Names of this player's tracks of a type (2 video, 1 audio, 3 text). */
    public List<String> getTrackNames(int trackType) {
        return trackType == 2 && videoSize != null ? List.of(videoSize.k + "x" + videoSize.l) : List.of();
    }

    /** stop: a load in progress is dropped. */
    public void B0() {
        load++;
        state = 1;
    }

    /** release: no listener hears anything after it. */
    public void t0() {
        B0();
        released = true;
        l.release();
        r.listeners.release();
    }
}
