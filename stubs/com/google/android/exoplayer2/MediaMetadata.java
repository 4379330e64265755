package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's MediaMetadata, built from its Builder. */
public class MediaMetadata {
    public final CharSequence title;

    public MediaMetadata(Builder builder) {
        title = builder.title;
    }

    public static class Builder {
        public CharSequence title;
    }
}
