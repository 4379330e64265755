package eightbitlab.com.blurview;

import android.content.Context;

/** Stand-in for BlurView's RenderScriptBlur: no blur is drawn. */
public class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }
}
