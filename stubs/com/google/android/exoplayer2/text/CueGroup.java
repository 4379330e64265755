package com.google.android.exoplayer2.text;

/** Stand-in for ExoPlayer's CueGroup: only a parameter type of listener callbacks here. */
public class CueGroup {
}
