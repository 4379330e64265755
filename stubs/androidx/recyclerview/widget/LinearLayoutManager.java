package androidx.recyclerview.widget;

import android.content.Context;

/** Stand-in for androidx LinearLayoutManager: the list's orientation. */
public class LinearLayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    final int orientation;

    /** The R8-shrunk LinearLayoutManager(Context): the argument is the orientation. */
    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public LinearLayoutManager(Context context) {
        this(VERTICAL);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(orientation);
    }
}
