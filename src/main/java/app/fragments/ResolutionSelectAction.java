package app.fragments;

import adapters.ItemClickListener;

/** 0: an entry of the track list picked: tell the listener and close. */
public class ResolutionSelectAction implements ItemClickListener {
    public final Object owner;
    public final int n;

    public ResolutionSelectAction(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onItemClick(int position) {
        if (n != 0) return;
        AudioTrackFragment f = (AudioTrackFragment) owner;
        f.listener.onSelected(position);
        f.dismissInternal(false, false);
    }
}
