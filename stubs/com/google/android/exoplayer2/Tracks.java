package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's Tracks: only a parameter type of listener callbacks here. */
public class Tracks {
}
