package com.google.android.exoplayer2.util;

import android.util.Log;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.video.VideoSize;

/** Stand-in for ExoPlayer's EventLogger: logs the video size, the one event this player sends. */
public class EventLogger implements AnalyticsListener {
    @Override
    public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
        Log.d("EventLogger", "videoSize " + videoSize.width + "x" + videoSize.height);
    }
}
