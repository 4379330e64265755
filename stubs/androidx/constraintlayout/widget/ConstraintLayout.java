package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rainbow.ibopro.R;

/**
 * Stand-in for androidx ConstraintLayout. Each side of a child may be tied to the parent (0), a
 * Guideline, or a sibling placed before it; the child fills the space between its ties (0dp or
 * match_parent) or is centred there (wrap_content). Its attributes are declared in
 * res/values/attrs.xml, because a library's resources come with the library.
 */
public class ConstraintLayout extends ViewGroup {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The library sizes a wrap_content ConstraintLayout to its children; this stub always
        // takes the full size the spec offers, whatever the spec's mode.
        int width = MeasureSpec.getSize(widthSpec), height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);
        place(width, height, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, b - t, true);
    }

    private void place(int width, int height, boolean layout) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams p = (LayoutParams) child.getLayoutParams();
            // Only the left, right, top and bottom ties are read, so a side tied with the
            // library's start/end attributes falls back to the parent's edge. In the measure pass,
            // a sibling tie reads the sibling's position from the last layout, so the first
            // measure sees zeros.
            int left = edge(p.left, width, false, true), right = edge(p.right, width, false, false);
            int top = edge(p.top, height, true, true), bottom = edge(p.bottom, height, true, false);
            int w = Math.max(0, right - left - p.leftMargin - p.rightMargin);
            int h = Math.max(0, bottom - top - p.topMargin - p.bottomMargin);
            if (!layout) {
                child.measure(MeasureSpec.makeMeasureSpec(w, p.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, p.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY));
                continue;
            }
            int x = left + p.leftMargin + (w - child.getMeasuredWidth()) / 2;
            int y = top + p.topMargin + (h - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    /** Position of a tie: [id, side] where side 0 is the target's start edge and 1 its end. */
    private int edge(int[] tie, int size, boolean vertical, boolean start) {
        if (tie == null || tie[0] == 0) return start ? 0 : size;
        View target = findViewById(tie[0]);
        if (target instanceof Guideline) return (int) (((Guideline) target).percent * size);
        if (target == null || target.getParent() != this) return start ? 0 : size;
        if (vertical) return tie[1] == 0 ? target.getTop() : target.getBottom();
        return tie[1] == 0 ? target.getLeft() : target.getRight();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        int[] left, top, right, bottom;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            left = tie(a, R.styleable.ConstraintLayout_Layout_layout_constraintLeft_toLeftOf, R.styleable.ConstraintLayout_Layout_layout_constraintLeft_toRightOf);
            right = tie(a, R.styleable.ConstraintLayout_Layout_layout_constraintRight_toLeftOf, R.styleable.ConstraintLayout_Layout_layout_constraintRight_toRightOf);
            top = tie(a, R.styleable.ConstraintLayout_Layout_layout_constraintTop_toTopOf, R.styleable.ConstraintLayout_Layout_layout_constraintTop_toBottomOf);
            bottom = tie(a, R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toTopOf, R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toBottomOf);
            a.recycle();
        }

        private static int[] tie(TypedArray a, int toStart, int toEnd) {
            if (a.hasValue(toStart)) return new int[]{a.getResourceId(toStart, a.getInt(toStart, 0)), 0};
            if (a.hasValue(toEnd)) return new int[]{a.getResourceId(toEnd, a.getInt(toEnd, 0)), 1};
            return null;
        }
    }
}
