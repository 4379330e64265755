package androidx.fragment.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for androidx FragmentManager (R8 name w_2): the shown dialogs by tag. */
public class FragmentManager {
    final Activity activity;
    final Map<String, Fragment> fragments = new HashMap<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    /** findFragmentByTag. */
    public Fragment F(String tag) {
        return fragments.get(tag);
    }
}
