package com.google.android.exoplayer2.audio;

/** Stand-in for ExoPlayer's AudioAttributes. */
public class AudioAttributes {
    public static final AudioAttributes DEFAULT = new AudioAttributes();
}
