package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Stand-in for the ExoPlayer interface. */
public interface ExoPlayer extends Player {

    /** Collects the player's parts: media source factory, renderers factory, track selector. */
    class Builder {
        public final Context context;
        public DefaultMediaSourceFactory mediaSourceFactory;
        public Object renderersFactory;
        public DefaultTrackSelector trackSelector;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * These setters return nothing, where ExoPlayer's Builder returns itself for chaining;
         * build here may also run twice, which ExoPlayer rejects.
         */
        public void setMediaSourceFactory(DefaultMediaSourceFactory factory) {
            mediaSourceFactory = factory;
        }

        public void setRenderersFactory(Object factory) {
            renderersFactory = factory;
        }

        public void setTrackSelector(DefaultTrackSelector selector) {
            trackSelector = selector;
        }

        public ExoPlayer build() {
            return new ExoPlayerImpl(this);
        }
    }
}
