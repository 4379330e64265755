/*
 * Colors the episode dialog's see-all text while it is pressed. When the press ends, it finishes
 * the activity held by the fragment's EpisodeCallbackHandler and dismisses the dialog.
 */
package app.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.rainbow.ibopro.R;

import callbacks.EpisodeCallbackHandler;

public final class   SeeAllTouchListener implements View.OnTouchListener {
    public final EpisodeFragment fragment;

    public SeeAllTouchListener(EpisodeFragment fragment) {this.fragment = fragment;}
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        EpisodeFragment fragment = this.fragment;

        // A cancelled gesture only restores gray and then reaches the final return false.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.fragment.seeAllText.setTextColor(this.fragment.getResources().getColor(R.color.gray));
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.fragment.seeAllText.setTextColor(fragment.getResources().getColor(R.color.hover_color));
            // Returning true keeps the gesture coming to this view, so ACTION_UP arrives.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.fragment.seeAllText.setTextColor(fragment.getResources().getColor(R.color.gray));
            // The callback must be an EpisodeCallbackHandler: another type throws
            // ClassCastException here, and null passes the cast but throws NullPointerException at
            // handler.activity.
            EpisodeCallbackHandler handler = (EpisodeCallbackHandler) fragment.callback;
            // The hosting activity gets prepareToFinish before finish, and both happen before dismissInternal.
            handler.activity.prepareToFinish();
            handler.activity.finish();
            this.fragment.dismissInternal(false, false);
            return false;
        } else return false;
    }
}
