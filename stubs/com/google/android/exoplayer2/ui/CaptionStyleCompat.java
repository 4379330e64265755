/*
 * No DEFAULT style or EDGE_TYPE_ constants here, unlike ExoPlayer's CaptionStyleCompat.
 */
package com.google.android.exoplayer2.ui;

import android.graphics.Typeface;

/** Stand-in for ExoPlayer's CaptionStyleCompat: the subtitle colours, edge and typeface. */
public class CaptionStyleCompat {
    public final int foregroundColor, backgroundColor, windowColor, edgeType, edgeColor;
    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
               Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }
}
