package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.rainbow.ibopro.R;

/** Stand-in for androidx Guideline: an invisible line at a fraction of its ConstraintLayout. */
public class Guideline extends View {
    float percent;

    public Guideline(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
        percent = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintGuide_percent, 0f);
        a.recycle();
        // The library makes a Guideline GONE; here it is INVISIBLE, so layout still places it.
        setVisibility(INVISIBLE);
    }

    public float getPercent() {
        return percent;
    }
}
