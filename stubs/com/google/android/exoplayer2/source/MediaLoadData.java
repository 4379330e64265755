package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's MediaLoadData: only a parameter type of listener callbacks here. */
public class MediaLoadData {
}
