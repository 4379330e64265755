package com.google.android.exoplayer2;

import android.net.Uri;

/** Stand-in for ExoPlayer's MediaItem, built by its Builder. */
public class MediaItem {
    /**
     * ExoPlayer keeps uri and mimeType in the item's localConfiguration, not on the item.
     */
    public final Uri uri;
    public final String mimeType;
    public final MediaMetadata mediaMetadata;

    MediaItem(Builder builder) {
        uri = builder.uri;
        mimeType = builder.mimeType;
        mediaMetadata = builder.mediaMetadata;
    }

    public static class Builder {
        public Uri uri;
        public String mimeType;
        public MediaMetadata mediaMetadata;

        public MediaItem build() {
            return new MediaItem(this);
        }
    }
}
