package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's Format: only a parameter type of listener callbacks here. */
public class Format {
}
