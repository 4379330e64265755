package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Dimezis BlurView: a plain translucent overlay. k is its blur controller and l the
 * overlay colour.
 */
public class BlurView extends FrameLayout {
    public int l = 0xB3000000;
    public i7.a_2 k;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        k = new i7.a_2(this, null, l);
    }
}
