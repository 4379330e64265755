package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Stand-in for ExoPlayer's SubtitleView: the line of cue text at the foot of the player, styled
 * by setStyle and sized by a (in sp). The player's text tracks carry no cues, so the line stays empty.
 */
public class SubtitleView extends TextView {
    public boolean applyEmbeddedStyles = true;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setApplyEmbeddedStyles(boolean apply) {
        applyEmbeddedStyles = apply;
    }

    public void a(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setStyle(CaptionStyleCompat style) {
        setTextColor(style.foregroundColor);
        setBackgroundColor(style.backgroundColor);
        if (style.typeface != null) setTypeface(style.typeface);
    }
}
