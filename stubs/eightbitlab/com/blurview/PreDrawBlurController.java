package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * Stand-in for BlurView's PreDrawBlurController. Nothing is blurred: enabling it paints the view
 * with the overlay colour.
 */
public class PreDrawBlurController {
    public final BlurView view;
    public final int overlayColor;
    public Drawable frameClearDrawable;
    public RenderScriptBlur blurAlgorithm;
    public float blurRadius;
    public boolean hasFixedTransformationMatrix;

    public PreDrawBlurController(BlurView view, ViewGroup root, int overlayColor) {
        this.view = view;
        this.overlayColor = overlayColor;
    }

    public void setBlurAutoUpdate(boolean enabled) {
        view.setBackgroundColor(enabled ? overlayColor : 0);
    }

    public void destroy() {
    }
}
