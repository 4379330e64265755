package androidx.constraintlayout.widget;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for androidx ConstraintSet (R8 name b_2), limited to guidelines: c is clone(layout),
 * l is setGuidelinePercent(id, percent) and a is applyTo(layout).
 */
public class ConstraintSet {
    final Map<Integer, Float> percents = new HashMap<>();

    public void c(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Guideline) percents.put(child.getId(), ((Guideline) child).percent);
        }
    }

    public void l(int guidelineId, float percent) {
        percents.put(guidelineId, percent);
    }

    public void a(ConstraintLayout layout) {
        for (Map.Entry<Integer, Float> e : percents.entrySet()) {
            View v = layout.findViewById(e.getKey());
            if (v instanceof Guideline) ((Guideline) v).percent = e.getValue();
        }
        layout.requestLayout();
    }
}
