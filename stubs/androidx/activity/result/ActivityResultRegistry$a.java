package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the launcher that ActivityResultRegistry.register returns; q is launch. */
public class ActivityResultRegistry$a {
    private final Activity activity;
    private final int requestCode;

    public ActivityResultRegistry$a(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void q(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
