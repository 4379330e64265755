package v2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import t4.DefaultHttpDataSource;
import t4.k_2;
import v4.ListenerSet;
import w2.AnalyticsCollector;

/**
 * Stand-in for ExoPlayerImpl, a renderer rather than a decoder: prepare (b) reads the media item's
 * URI on a background thread, and an answer that decodes as an image is the stream's picture (the
 * StyledPlayerView it is set on shows it). An answer that is an HLS master playlist names the
 * audio and subtitle tracks (#EXT-X-MEDIA TYPE and NAME), and its first variant's URI gives the
 * picture. Events reach the listeners on the main looper; none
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
    /** The stream's audio and text track names, and the selected one of each (-1 with none). */
    public List<String> audioTracks = List.of(), textTracks = List.of();
    public int selectedAudio = -1, selectedText = -1;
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
                List<String> audio = new ArrayList<>(), text = new ArrayList<>();
                String playlist = new String(data, StandardCharsets.UTF_8);
                String variant = playlist.startsWith("#EXTM3U") ? readMaster(playlist, audio, text) : null;
                if (variant != null) data = source.read(android.net.Uri.parse(URI.create(uri.toString()).resolve(variant).toString()), MAX_BYTES);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                result = bitmap != null ? () -> ready(bitmap, audio, text)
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

    /** The master playlist's audio and subtitle names into audio and text; the first variant's URI. */
    static String readMaster(String playlist, List<String> audio, List<String> text) {
        String variant = null;
        boolean streamInf = false;
        for (String line : playlist.split("\\r?\\n")) {
            if (line.startsWith("#EXT-X-MEDIA:")) {
                String type = attribute(line, "TYPE"), name = attribute(line, "NAME");
                if ("AUDIO".equals(type)) audio.add(name);
                if ("SUBTITLES".equals(type)) text.add(name);
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) streamInf = true;
            else if (streamInf && variant == null && !line.isBlank() && !line.startsWith("#")) variant = line.trim();
        }
        return variant;
    }

    private static String attribute(String line, String key) {
        Matcher m = Pattern.compile("[:,]" + key + "=(\"[^\"]*\"|[^,]*)").matcher(line);
        return m.find() ? m.group(1).replace("\"", "") : null;
    }

    private void ready(Bitmap bitmap, List<String> audio, List<String> text) {
        picture = bitmap;
        videoSize = new w4.s_2(bitmap.getWidth(), bitmap.getHeight());
        audioTracks = audio;
        textTracks = text;
        selectedAudio = audio.isEmpty() ? -1 : 0;
        selectedText = text.isEmpty() ? -1 : 0;
        state = 3;
        // A picture is one video track; audio and text tracks are those the master playlist names.
        if (trackSelector != null)
            trackSelector.c = new r4.j_2.a_2(new int[] {3, audio.isEmpty() ? 0 : 3, 0, text.isEmpty() ? 0 : 3});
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
        if (trackType == 1) return audioTracks;
        if (trackType == 3) return textTracks;
        return trackType == 2 && videoSize != null ? List.of(videoSize.k + "x" + videoSize.l) : List.of();
    }

    /** The selected track of a type, -1 with none (the one video track is always selected). */
    public int getSelectedTrack(int trackType) {
        return trackType == 1 ? selectedAudio : trackType == 3 ? selectedText : videoSize != null ? 0 : -1;
    }

    /** Selects a track of a type by its position in getTrackNames. */
    public void selectTrack(int trackType, int index) {
        if (trackType == 1) selectedAudio = index;
        if (trackType == 3) selectedText = index;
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
