/*
 * Tints the episode dialog's close button while it is pressed, and dismisses the dialog when the
 * press ends.
 */
package app.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.rainbow.ibopro.R;

public final class CloseButtonTouchListener implements View.OnTouchListener {
    public final EpisodeFragment fragment;

    public CloseButtonTouchListener(EpisodeFragment fragment) {this.fragment = fragment;}
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        EpisodeFragment fragment = this.fragment;

        // A cancelled gesture only clears the tint and then reaches the final return false, since
        // it matches neither branch below.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            fragment.closeButton.setColorFilter(this.fragment.getResources().getColor(R.color.trans_parent));
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.hover_color));
            // Returning true for the press makes the view send the rest of the gesture here,
            // including the ACTION_UP that closes the dialog.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.trans_parent));
            this.fragment.dismissInternal(false, false);
            return false;
        } else return false;
    }
}
