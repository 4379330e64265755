package com.fenvozo.livestore.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid for remote-control screens: numColumns columns (unless a layout manager is set), a
 * selected position that focus follows, and a listener told of each newly focused item.
 */
public class LiveVerticalGridView extends RecyclerView {
    private int numColumns = 1, selectedPosition;
    private boolean preserveFocus;
    private OnChildSelectedListener listener;

    /** Told the item view that took the selection, and its position. */
    public interface OnChildSelectedListener {
        void onChildSelected(View child, int position);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumColumns(int columns) {
        numColumns = columns;
        requestLayout();
    }

    /** Whether D-pad moves wrap from one end to the other; none of its callers asks for it. */
    public void setLoop(boolean loop) {
    }

    public void setPreserveFocusAfterLayout(boolean preserve) {
        preserveFocus = preserve;
    }

    public void setOnChildViewHolderSelectedListener(OnChildSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        View child = getChildAt(position);
        if (child != null && hasFocus()) child.requestFocus();
        e0(position);
    }

    @Override
    protected int spanCount() {
        return layoutManager != null ? super.spanCount() : numColumns;
    }

    @Override
    protected void populate() {
        boolean focused = hasFocus();
        super.populate();
        View child = getChildAt(selectedPosition);
        if (preserveFocus && focused && child != null) child.requestFocus();
    }

    /** Focus enters at the selected position, not at the first row. */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        View child = getChildAt(selectedPosition);
        return child != null && child.requestFocus() || super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        selectedPosition = indexOfChild(child);
        if (listener != null) listener.onChildSelected(child, selectedPosition);
    }
}
