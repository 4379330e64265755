package androidx.fragment.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for androidx FragmentManager: the shown dialogs by tag. */
public class FragmentManager {
    final Activity activity;
    final Map<String, Fragment> fragments = new HashMap<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public Fragment findFragmentByTag(String tag) {
        return fragments.get(tag);
    }
}
