package w2;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's AnalyticsListener. Every callback is an empty default, as in
 * ExoPlayer; this stand-in sends only n0 (video size changed).
 */
public interface b_2 {

    /** AnalyticsListener.EventTime. */
    class a_2 {
    }

    /** AnalyticsListener.Events. */
    class b_3 {
    }

    default void A() {}
    default void A0(a_2 eventTime) {}
    default void B(a_2 eventTime, int value) {}
    default void B0() {}
    default void C() {}
    default void C0(a_2 eventTime, v2.e1_2 error) {}
    default void D(a_2 eventTime) {}
    default void D0(a_2 eventTime, int value) {}
    default void E(a_2 eventTime, q3.a_2 metadata) {}
    default void E0(a_2 eventTime) {}
    default void F() {}
    default void F0(a_2 eventTime, x2.d audioAttributes) {}
    default void G(a_2 eventTime, Exception error) {}
    default void G0() {}
    default void H(a_2 eventTime, Object output) {}
    default void H0(a_2 eventTime, z2.e_2 counters) {}
    default void I() {}
    default void I0() {}
    default void J(a_2 eventTime, v2.g1_2 parameters) {}
    default void J0(a_2 eventTime, v2.h1_2.d position1, v2.h1_2.d position2, int value) {}
    default void K() {}
    default void K0() {}
    default void L(a_2 eventTime, boolean flag) {}
    default void L0() {}
    default void M(a_2 eventTime, int value) {}
    default void M0() {}
    default void N(a_2 eventTime) {}
    default void N0(a_2 eventTime, v2.h0_2 format) {}
    default void O() {}
    default void P(a_2 eventTime, String text) {}
    default void Q() {}
    default void R() {}
    default void S(a_2 eventTime, boolean flag) {}
    default void T() {}
    default void U(a_2 eventTime, a4.q_2 loadData, IOException error) {}
    default void V(a_2 eventTime, int value) {}
    default void W() {}
    default void X() {}
    default void Y() {}
    default void Z(a_2 eventTime) {}
    default void a() {}
    default void a0() {}
    default void b0(a_2 eventTime) {}
    default void c0(v2.h1_2 player, b_3 events) {}
    default void d() {}
    default void d0(a_2 eventTime, boolean flag, int value) {}
    default void e0(a_2 eventTime, int value) {}
    default void f0() {}
    default void g() {}
    default void g0() {}
    default void h0(a_2 eventTime) {}
    default void i0(a_2 eventTime, int value, long time1, long time2) {}
    default void j0(a_2 eventTime, int value1, int value2) {}
    default void k() {}
    default void k0() {}
    default void l0(a_2 eventTime, v2.u1_2 tracks) {}
    default void m0(a_2 eventTime, int value) {}
    default void n0(a_2 eventTime, w4.s_2 videoSize) {}
    default void o0(a_2 eventTime, String text) {}
    default void p0() {}
    default void q0() {}
    default void r0(a_2 eventTime, int value) {}
    default void s0() {}
    default void t0() {}
    default void u0(a_2 eventTime, boolean flag) {}
    default void v0() {}
    default void w() {}
    default void w0(a_2 eventTime, String text) {}
    default void x(a_2 eventTime, a4.q_2 loadData) {}
    default void x0(a_2 eventTime, int value, long time) {}
    default void y(a_2 eventTime, String text) {}
    default void y0(a_2 eventTime, v2.h0_2 format) {}
    default void z(a_2 eventTime, a4.q_2 loadData) {}
    default void z0(a_2 eventTime, boolean flag) {}
}
