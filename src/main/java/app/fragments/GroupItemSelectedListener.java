package app.fragments;

import android.view.View;

import callbacks.ChannelSelectListener;

/** The selected-item highlight of a grid, as ChannelSelectListener keeps it. */
public class GroupItemSelectedListener extends ChannelSelectListener {
    public GroupItemSelectedListener(View[] last) {
        super(last);
    }
}
