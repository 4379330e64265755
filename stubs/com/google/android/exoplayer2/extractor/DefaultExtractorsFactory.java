package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer's DefaultExtractorsFactory; d holds the extractor flags. */
public class DefaultExtractorsFactory {
    public int d;
}
