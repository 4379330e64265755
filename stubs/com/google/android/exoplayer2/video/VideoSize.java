package com.google.android.exoplayer2.video;

/** Stand-in for ExoPlayer's VideoSize, in pixels. */
public class VideoSize {
    public final int width, height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
