package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.ListenerSet;


/** Stand-in for ExoPlayer's AnalyticsCollector (the player's field analyticsCollector). */
public class AnalyticsCollector {
    public final ListenerSet<AnalyticsListener> listeners = new ListenerSet<>();

    public void addListener(AnalyticsListener listener) {
        listeners.add(listener);
    }
}
