package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for appcompat's AppCompatActivity: a launcher started with registerForActivityResult
 * hands its result to the callback, and getSupportFragmentManager holds the shown dialogs.
 */
public class AppCompatActivity extends Activity {
    private final List<ActivityResultCallback<ActivityResult>> callbacks = new ArrayList<>();
    private FragmentManager fragments;

    /**
     * The androidx class throws if an owner registers after it is STARTED; this stub accepts
     * registration at any time, and the request code is the callback's index in the list.
     */
    public final ActivityResultLauncher registerForActivityResult(ActivityResultContracts.StartActivityForResult contract,
                                                                  ActivityResultCallback<ActivityResult> callback) {
        callbacks.add(callback);
        return new ActivityResultLauncher(this, callbacks.size() - 1);
    }

    public final FragmentManager getSupportFragmentManager() {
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
