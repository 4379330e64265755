/*
 * Handles a click in one of two subtitle dialogs, chosen by n; any other n does nothing.
 */
package app.fragments;

import android.graphics.Color;

import adapters.ItemClickListener;

/** 1: a subtitle colour picked, saved and shown; 2: a subtitle track picked. Both close the dialog. */
public class SelectionCallback implements ItemClickListener {
    public final Object owner;
    public final int n;

    public SelectionCallback(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onItemClick(int position) {
        switch (n) {
            case 1: {
                SubtitleColorFragment f = (SubtitleColorFragment) owner;
                // textMode decides which palette the position indexes, so position must fall
                // inside that array.
                String color = f.textMode ? f.textColors[position] : f.backgroundColors[position];
                // Text mode writes subtitle_color, otherwise subtitle_bg_color; apply stores it
                // asynchronously.
                f.prefs.sharedPreferences.edit().putString(f.textMode ? "subtitle_color" : "subtitle_bg_color", color).apply();
                // Color.parseColor throws on an unparsable string, before the callback and the
                // dismiss run.
                if (f.textMode) f.subtitleView.setTextColor(Color.parseColor(color));
                else f.subtitleView.setBackgroundColor(Color.parseColor(color));
                f.callback.onColorPicked();
                f.dismissInternal(false, false);
                break;
            }
            case 2: {
                SubtitleTrackFragment f = (SubtitleTrackFragment) owner;
                f.listener.onSelected(position);
                f.dismissInternal(false, false);
                break;
            }
        }
    }
}
