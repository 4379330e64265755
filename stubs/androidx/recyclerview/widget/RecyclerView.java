package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx RecyclerView. It shows every item of its adapter, without recycling, as
 * a vertical or horizontal list or a grid, and scrolls to keep a position or the focused item in
 * view. e0 is scrollToPosition and i0 smoothScrollToPosition under their R8 names.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    Adapter adapter;
    protected LinearLayoutManager layoutManager;
    final List<ViewHolder> holders = new ArrayList<>();
    private int pendingPosition = -1;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.owner = this;
        populate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    /**
     * Ignored here; the library uses the flag to skip relayout of the RecyclerView itself on
     * adapter changes.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    /**
     * Every item has a holder here, so any position in range gives one; the library gives null for
     * items that are not laid out.
     */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public void e0(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /**
     * This jumps at once, where the library animates the scroll.
     */
    public void i0(int position) {
        e0(position);
    }

    /** Columns of a grid; a list has one. */
    protected int spanCount() {
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 1;
    }

    private boolean horizontal() {
        return layoutManager != null && layoutManager.orientation == HORIZONTAL;
    }

    @SuppressWarnings("unchecked")
    protected void populate() {
        removeAllViews();
        holders.clear();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type is always 0: unlike the library, this stub never asks getItemViewType,
            // so one adapter gives only one kind of item view.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    @SuppressWarnings("unchecked")
    void rebind(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) adapter.onBindViewHolder(holder, position);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec), height = MeasureSpec.getSize(heightSpec);
        int span = spanCount(), extent = 0, line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontal()) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                extent += child.getMeasuredWidth();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width / span, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                line = Math.max(line, child.getMeasuredHeight());
                if (i % span == span - 1 || i == getChildCount() - 1) {
                    extent += line;
                    line = 0;
                }
            }
        }
        setMeasuredDimension(horizontal() ? resolveSize(extent, widthSpec) : width,
                horizontal() ? height : resolveSize(extent, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int span = spanCount(), offset = 0, line = 0, cell = (r - l) / span;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (horizontal()) {
                child.layout(offset, 0, offset + w, h);
                offset += w;
            } else {
                int x = (i % span) * cell;
                child.layout(x, offset, x + w, offset + h);
                line = Math.max(line, h);
                if (i % span == span - 1) {
                    offset += line;
                    line = 0;
                }
            }
        }
        if (pendingPosition >= 0 && pendingPosition < getChildCount()) scrollToChild(getChildAt(pendingPosition));
        pendingPosition = -1;
    }

    /** Scrolls the least distance that brings child wholly into view. */
    void scrollToChild(View child) {
        if (horizontal()) {
            int max = Math.max(0, contentEnd(true) - getWidth());
            int x = getScrollX();
            if (child.getLeft() < x) x = child.getLeft();
            else if (child.getRight() > x + getWidth()) x = child.getRight() - getWidth();
            scrollTo(Math.min(Math.max(0, x), max), 0);
        } else {
            int max = Math.max(0, contentEnd(false) - getHeight());
            int y = getScrollY();
            if (child.getTop() < y) y = child.getTop();
            else if (child.getBottom() > y + getHeight()) y = child.getBottom() - getHeight();
            scrollTo(0, Math.min(Math.max(0, y), max));
        }
    }

    private int contentEnd(boolean horizontal) {
        int end = 0;
        for (int i = 0; i < getChildCount(); i++)
            end = Math.max(end, horizontal ? getChildAt(i).getRight() : getChildAt(i).getBottom());
        return end;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        scrollToChild(child);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        scrollToChild(child);
        return true;
    }

    /** The item list's data; notify rebuilds the shown items. */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView owner;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (owner != null) owner.populate();
        }

        public final void notifyItemChanged(int position) {
            if (owner != null) owner.rebind(position);
        }
    }

    /** One item's view and its position in the adapter. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Returns the position set when the items were built; the library gives NO_POSITION for an
         * item that has been removed.
         */
        public final int getAdapterPosition() {
            return position;
        }
    }
}
