package v2;

import java.util.List;

/** Stand-in for ExoPlayer's Player interface: only its nested types are used. */
public interface h1_2 {

    /** Player.Events. */
    class a_2 {
    }

    /** Player.Commands. */
    class b_2 {
    }

    /** Player.PositionInfo. */
    class d {
    }

    /**
     * Player.Listener. Every callback is an empty default, as in ExoPlayer, so a listener overrides
     * only what it needs. This stand-in sends e (video size), W (playback state), V and d0 (error).
     */
    interface c_2 {
        default void D(boolean playWhenReady, int state) {}
        default void E(int value) {}
        default void F(n_2 deviceInfo) {}
        default void H(d oldPosition, d newPosition, int reason) {}
        default void I(int value) {}
        default void J(o0_2 mediaMetadata) {}
        default void K(boolean value) {}
        default void L() {}
        default void O(g1_2 parameters) {}
        default void Q(u1_2 tracks) {}
        default void R(b_2 commands) {}
        default void S(x2.d audioAttributes) {}
        default void U(n0_2 mediaItem, int reason) {}
        /** onPlayerErrorChanged. */
        default void V(e1_2 error) {}
        /** onPlaybackStateChanged: 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void W(int state) {}
        default void X(boolean value, int reason) {}
        default void b(boolean value) {}
        default void d() {}
        /** onPlayerError. */
        default void d0(e1_2 error) {}
        /** onVideoSizeChanged. */
        default void e(w4.s_2 videoSize) {}
        default void e0(boolean value) {}
        default void g() {}
        default void g0(int width, int height) {}
        default void h0(r4.m_2 parameters) {}
        default void k() {}
        default void m(List cues) {}
        default void m0(a_2 events) {}
        default void p0(int value, boolean flag) {}
        default void q0(boolean value) {}
        default void s(q3.a_2 metadata) {}
        default void w(int value) {}
        default void z(h4.c_2 cueGroup) {}
    }
}
