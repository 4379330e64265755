package com.google.android.exoplayer2.trackselection;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultTrackSelector. */
public class DefaultTrackSelector extends MappingTrackSelector {
    public TrackSelectionParameters parameters;

    /**
     * The context goes unused here, while ExoPlayer builds default parameters from it.
     */
    public DefaultTrackSelector(Context context) {
    }

    public void setParameters(TrackSelectionParameters parameters) {
        this.parameters = parameters;
    }
}
