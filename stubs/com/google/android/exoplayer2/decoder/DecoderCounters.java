package com.google.android.exoplayer2.decoder;

/** Stand-in for ExoPlayer's DecoderCounters: only a parameter type of listener callbacks here. */
public class DecoderCounters {
}
