package i7;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import eightbitlab.com.blurview.BlurView;

/**
 * Stand-in for BlurView's PreDrawBlurController. Nothing is blurred: enabling it paints the view
 * with the overlay colour. x is the frame-clear drawable, l the algorithm, k the radius.
 */
public class a_2 {
    public final BlurView view;
    public final int overlayColor;
    public Drawable x;
    public f_2 l;
    public float k;
    public boolean y;

    public a_2(BlurView view, ViewGroup root, int overlayColor) {
        this.view = view;
        this.overlayColor = overlayColor;
    }

    /** setBlurEnabled. */
    public void g(boolean enabled) {
        view.setBackgroundColor(enabled ? overlayColor : 0);
    }

    /** destroy. */
    public void a() {
    }
}
