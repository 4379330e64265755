package app.fragments;

import android.view.View;

import callbacks.ChannelSelectListener;

/** The selected-item highlight of a grid, as ChannelSelectListener keeps it. */
public class ChannelFocusListener extends ChannelSelectListener {
    public ChannelFocusListener(View[] last) {
        super(last);
    }
}
