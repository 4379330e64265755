package androidx.constraintlayout.widget;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for androidx ConstraintSet, limited to guidelines.
 */
public class ConstraintSet {
    final Map<Integer, Float> percents = new HashMap<>();

    /**
     * The library's clone copies every child's constraints; this one records only the guideline
     * percents.
     */
    public void clone(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Guideline) percents.put(child.getId(), ((Guideline) child).percent);
        }
    }

    public void setGuidelinePercent(int guidelineId, float percent) {
        percents.put(guidelineId, percent);
    }

    public void applyTo(ConstraintLayout layout) {
        for (Map.Entry<Integer, Float> e : percents.entrySet()) {
            View v = layout.findViewById(e.getKey());
            if (v instanceof Guideline) ((Guideline) v).percent = e.getValue();
        }
        layout.requestLayout();
    }
}
