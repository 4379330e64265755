package com.google.android.exoplayer2;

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
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;


/**
 * Stand-in for ExoPlayerImpl, a renderer rather than a decoder: prepare reads the media item's
 * URI on a background thread, and an answer that decodes as an image is the stream's picture (the
 * StyledPlayerView it is set on shows it). An answer that is an HLS master playlist names the
 * audio and subtitle tracks (#EXT-X-MEDIA TYPE and NAME), and its first variant's URI gives the
 * picture. Events reach the listeners on the main looper; none
 * arrive after release or for a load that stop or a later prepare made stale.
 */
public class ExoPlayerImpl implements ExoPlayer {
    /** Largest answer read: a picture is far smaller, an endless stream is cut here. */
    private static final int MAX_BYTES = 8 << 20;

    public final ListenerSet<Player.Listener> listeners = new ListenerSet<>();
    public final AnalyticsCollector analyticsCollector = new AnalyticsCollector();
    public TrackSelectionParameters parameters;
    /** The decoded picture and its size, null until ready. */
    public Bitmap picture;
    public VideoSize videoSize;
    /** The stream's audio and text track names, and the selected one of each (-1 with none). */
    public List<String> audioTracks = List.of(), textTracks = List.of();
    public int selectedAudio = -1, selectedText = -1;
    private final DefaultMediaSourceFactory mediaSourceFactory;
    private final DefaultTrackSelector trackSelector;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaItem mediaItem;
    private int state = 1;
    private boolean playWhenReady, released;
    private int load;

    ExoPlayerImpl(ExoPlayer.Builder builder) {
        mediaSourceFactory = builder.mediaSourceFactory;
        trackSelector = builder.trackSelector;
    }

    /** Sets up audio focus in ExoPlayer; nothing to set up here. */
    public void x0() {
    }

    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        this.parameters = parameters;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public boolean isPlaying() {
        return state == 3 && playWhenReady && !released;
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
    }

    /** Loads the media item in the background. */
    public void prepare() {
        if (released || mediaItem == null) return;
        state = 2;
        int id = ++load;
        DataSource.Factory factory = mediaSourceFactory != null ? mediaSourceFactory.dataSourceFactory : null;
        DataSource source = (factory != null ? factory : new DefaultHttpDataSource.Factory()).createDataSource();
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
                        : () -> fail(new PlaybackException("Not an image: " + uri, null, 3001));
            } catch (DefaultHttpDataSource.InvalidResponseCodeException e) {
                result = () -> fail(new PlaybackException(e.getMessage(), e, 2004));
            } catch (IOException | RuntimeException e) {
                result = () -> fail(new PlaybackException(String.valueOf(e), e, 2001));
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
        videoSize = new VideoSize(bitmap.getWidth(), bitmap.getHeight());
        audioTracks = audio;
        textTracks = text;
        selectedAudio = audio.isEmpty() ? -1 : 0;
        selectedText = text.isEmpty() ? -1 : 0;
        state = 3;
        // A picture is one video track; audio and text tracks are those the master playlist names.
        if (trackSelector != null)
            trackSelector.currentMappedTrackInfo = new MappingTrackSelector.MappedTrackInfo(new int[] {3, audio.isEmpty() ? 0 : 3, 0, text.isEmpty() ? 0 : 3});
        analyticsCollector.listeners.forEach(x -> x.onVideoSizeChanged(new AnalyticsListener.EventTime(), videoSize));
        listeners.forEach(x -> x.onVideoSizeChanged(videoSize));
        listeners.forEach(x -> x.onPlaybackStateChanged(3));
    }

    private void fail(PlaybackException error) {
        state = 1;
        listeners.forEach(x -> x.V(error));
        listeners.forEach(x -> x.d0(error));
    }

    /** Names of this player's tracks of a type (2 video, 1 audio, 3 text). */
    public List<String> getTrackNames(int trackType) {
        if (trackType == 1) return audioTracks;
        if (trackType == 3) return textTracks;
        return trackType == 2 && videoSize != null ? List.of(videoSize.width + "x" + videoSize.height) : List.of();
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

    /** A load in progress is dropped. */
    public void stop() {
        load++;
        state = 1;
    }

    /** No listener hears anything after it. */
    public void release() {
        stop();
        released = true;
        listeners.release();
        analyticsCollector.listeners.release();
    }
}
