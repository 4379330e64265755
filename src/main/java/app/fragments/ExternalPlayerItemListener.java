/*
 * Records which external player row was clicked, but only when n is 0; every other n leaves the
 * click unrecorded.
 */
package app.fragments;

import adapters.ItemClickListener;

/** 0: a player clicked; OK reports it. */
public class ExternalPlayerItemListener implements ItemClickListener {
    public final Object owner;
    public final int n;

    public ExternalPlayerItemListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onItemClick(int position) {
        // The owner is cast only here, so n of 0 needs an ExternalPlayerFragment owner.
        if (n == 0) ((ExternalPlayerFragment) owner).selectedPosition = position;
    }
}
