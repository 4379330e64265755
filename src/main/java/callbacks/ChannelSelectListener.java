package callbacks;

import android.view.View;

import com.fenvozo.livestore.view.LiveVerticalGridView;

/** Moves the selected highlight to the newly selected item; last[0] holds the one before. */
public class ChannelSelectListener implements LiveVerticalGridView.OnChildSelectedListener {
    public final View[] last;

    public ChannelSelectListener(View[] last) {
        this.last = last;
    }

    @Override
    public void onChildSelected(View child, int position) {
        if (last[0] != null) last[0].setSelected(false);
        child.setSelected(true);
        last[0] = child;
    }
}
