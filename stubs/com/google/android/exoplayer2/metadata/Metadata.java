package com.google.android.exoplayer2.metadata;

/** Stand-in for ExoPlayer's Metadata: only a parameter type of listener callbacks here. */
public class Metadata {
}
