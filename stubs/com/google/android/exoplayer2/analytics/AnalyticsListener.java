/*
 * No EVENT_ flag constants are declared here, unlike ExoPlayer's AnalyticsListener.
 */
package com.google.android.exoplayer2.analytics;

import java.io.IOException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Stand-in for ExoPlayer's AnalyticsListener. Every callback is an empty default, as in
 * ExoPlayer; this stand-in sends only onVideoSizeChanged.
 */
public interface AnalyticsListener {

    /**
     * EventTime carries no fields here; ExoPlayer's holds the event's realtime, timeline, window
     * index and playback position.
     */
    class EventTime {
    }

    /**
     * Events is empty here; ExoPlayer's holds the flags of the events that fired, read with
     * contains and size.
     */
    class Events {
    }

    default void A() {}
    default void A0(EventTime eventTime) {}
    default void B(EventTime eventTime, int value) {}
    default void B0() {}
    default void C() {}
    default void C0(EventTime eventTime, PlaybackException error) {}
    default void D(EventTime eventTime) {}
    default void D0(EventTime eventTime, int value) {}
    default void onMetadata(EventTime eventTime, Metadata metadata) {}
    default void E0(EventTime eventTime) {}
    default void F() {}
    default void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {}
    default void G(EventTime eventTime, Exception error) {}
    default void G0() {}
    default void H(EventTime eventTime, Object output) {}
    default void H0(EventTime eventTime, DecoderCounters counters) {}
    default void I() {}
    default void I0() {}
    default void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters parameters) {}
    default void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo position1, Player.PositionInfo position2, int value) {}
    default void K() {}
    default void K0() {}
    default void L(EventTime eventTime, boolean flag) {}
    default void L0() {}
    default void M(EventTime eventTime, int value) {}
    default void M0() {}
    default void N(EventTime eventTime) {}
    default void N0(EventTime eventTime, Format format) {}
    default void O() {}
    default void P(EventTime eventTime, String text) {}
    default void Q() {}
    default void R() {}
    default void S(EventTime eventTime, boolean flag) {}
    default void T() {}
    /**
     * ExoPlayer's onLoadError also takes a LoadEventInfo and a wasCanceled flag; this one takes
     * neither.
     */
    default void onLoadError(EventTime eventTime, MediaLoadData loadData, IOException error) {}
    default void V(EventTime eventTime, int value) {}
    default void W() {}
    default void X() {}
    default void Y() {}
    default void Z(EventTime eventTime) {}
    default void a() {}
    default void a0() {}
    default void b0(EventTime eventTime) {}
    default void onEvents(Player player, Events events) {}
    default void d() {}
    default void d0(EventTime eventTime, boolean flag, int value) {}
    default void e0(EventTime eventTime, int value) {}
    default void f0() {}
    default void g() {}
    default void g0() {}
    default void h0(EventTime eventTime) {}
    default void i0(EventTime eventTime, int value, long time1, long time2) {}
    default void j0(EventTime eventTime, int value1, int value2) {}
    default void k() {}
    default void k0() {}
    default void onTracksChanged(EventTime eventTime, Tracks tracks) {}
    default void m0(EventTime eventTime, int value) {}
    default void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {}
    default void o0(EventTime eventTime, String text) {}
    default void p0() {}
    default void q0() {}
    default void r0(EventTime eventTime, int value) {}
    default void s0() {}
    default void t0() {}
    default void u0(EventTime eventTime, boolean flag) {}
    default void v0() {}
    default void w() {}
    default void w0(EventTime eventTime, String text) {}
    default void x(EventTime eventTime, MediaLoadData loadData) {}
    default void x0(EventTime eventTime, int value, long time) {}
    default void y(EventTime eventTime, String text) {}
    default void y0(EventTime eventTime, Format format) {}
    default void z(EventTime eventTime, MediaLoadData loadData) {}
    default void z0(EventTime eventTime, boolean flag) {}
}
