/*
 * Records the clicked language row, but only when n is 1; every other n leaves the click
 * unrecorded.
 */
package app.fragments;

import adapters.ItemClickListener;

/** 1: a language clicked; OK applies it. */
public class LanguageItemListener implements ItemClickListener {
    public final Object owner;
    public final int n;

    public LanguageItemListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onItemClick(int position) {
        // The owner is cast only here, so n of 1 needs a LanguageFragment owner.
        if (n == 1) ((LanguageFragment) owner).selectedPosition = position;
    }
}
