package com.google.android.exoplayer2.trackselection;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for ExoPlayer's TrackSelectionParameters, built by its Builder. */
public class TrackSelectionParameters {
    public final Set<Integer> disabledTrackTypes;

    public TrackSelectionParameters(Builder builder) {
        disabledTrackTypes = Set.copyOf(builder.disabledTrackTypes);
    }

    public static class Builder {
        final Set<Integer> disabledTrackTypes = new HashSet<>();

        public Builder(Context context) {
        }

        /**
         * Returns nothing here, where ExoPlayer's Builder returns itself for chaining; the context
         * above is unused.
         */
        public void setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) disabledTrackTypes.add(trackType);
            else disabledTrackTypes.remove(trackType);
        }
    }
}
