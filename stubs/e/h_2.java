package e;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultRegistry$a;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for appcompat's AppCompatActivity (R8 name h_2): r is registerForActivityResult and s
 * getSupportFragmentManager.
 */
public class h_2 extends Activity {
    private final List<ActivityResultCallback<ActivityResult>> callbacks = new ArrayList<>();
    private FragmentManager fragments;

    @SuppressWarnings("unchecked")
    public final Object r(c.c_2 contract, Object callback) {
        callbacks.add((ActivityResultCallback<ActivityResult>) callback);
        return new ActivityResultRegistry$a(this, callbacks.size() - 1);
    }

    public final FragmentManager s() {
        if (fragments == null) fragments = new FragmentManager(this);
        return fragments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0 && requestCode < callbacks.size())
            callbacks.get(requestCode).onActivityResult(new ActivityResult(resultCode, data));
    }
}
