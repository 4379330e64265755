package w2;

import v4.ListenerSet;

/** Stand-in for ExoPlayer's AnalyticsCollector (the player's field r): N is addListener. */
public class AnalyticsCollector {
    public final ListenerSet<b_2> listeners = new ListenerSet<>();

    public void N(b_2 listener) {
        listeners.a(listener);
    }
}
