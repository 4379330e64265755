package androidx.recyclerview.widget;

import android.content.Context;

/** Stand-in for androidx GridLayoutManager: a vertical grid of spanCount columns. */
public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(VERTICAL);
        this.spanCount = spanCount;
    }
}
