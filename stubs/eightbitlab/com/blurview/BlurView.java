package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Dimezis BlurView: a plain translucent overlay.
 */
public class BlurView extends FrameLayout {
    public int overlayColor = 0xB3000000;
    public PreDrawBlurController blurController;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blurController = new PreDrawBlurController(this, null, overlayColor);
    }
}
