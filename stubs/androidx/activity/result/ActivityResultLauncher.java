package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for androidx ActivityResultLauncher: launch starts the activity for its result. */
public class ActivityResultLauncher {
    private final Activity activity;
    private final int requestCode;

    public ActivityResultLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void launch(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
