/*
 * No player methods are declared here, unlike ExoPlayer's Player, which declares play, prepare,
 * release and many more.
 */
package com.google.android.exoplayer2;

import java.util.List;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

/** Stand-in for ExoPlayer's Player interface: only its nested types are used. */
public interface Player {

    /**
     * Events, Commands and PositionInfo are empty here; in ExoPlayer they carry event flags,
     * available commands and a playback position.
     */
    class Events {
    }

    class Commands {
    }

    class PositionInfo {
    }

    /**
     * Every callback is an empty default, as in ExoPlayer, so a listener overrides only what it
     * needs. This stand-in sends onVideoSizeChanged, onPlaybackStateChanged, V and d0 (error).
     */
    interface Listener {
        default void D(boolean playWhenReady, int state) {}
        default void E(int value) {}
        default void onDeviceInfoChanged(DeviceInfo deviceInfo) {}
        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}
        default void I(int value) {}
        default void J(MediaMetadata mediaMetadata) {}
        default void K(boolean value) {}
        default void L() {}
        default void onPlaybackParametersChanged(PlaybackParameters parameters) {}
        default void onTracksChanged(Tracks tracks) {}
        default void onAvailableCommandsChanged(Commands commands) {}
        default void onAudioAttributesChanged(AudioAttributes audioAttributes) {}
        default void onMediaItemTransition(MediaItem mediaItem, int reason) {}
        /** onPlayerErrorChanged. */
        default void V(PlaybackException error) {}
        /** 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void onPlaybackStateChanged(int state) {}
        default void X(boolean value, int reason) {}
        default void b(boolean value) {}
        default void d() {}
        /** onPlayerError. */
        default void d0(PlaybackException error) {}
        default void onVideoSizeChanged(VideoSize videoSize) {}
        default void e0(boolean value) {}
        default void g() {}
        default void g0(int width, int height) {}
        default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}
        default void k() {}
        default void m(List cues) {}
        default void onEvents(Events events) {}
        default void p0(int value, boolean flag) {}
        default void q0(boolean value) {}
        default void onMetadata(Metadata metadata) {}
        default void w(int value) {}
        default void onCues(CueGroup cueGroup) {}
    }
}
