package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Stand-in for androidx Fragment, with the members the app calls. A
 * fragment here lives only as a dialog registered in its activity's FragmentManager.
 */
public class Fragment {
    FragmentManager manager;
    String tag;

    public void onCreate(Bundle savedInstanceState) {
    }

    public Context getContext() {
        return manager == null ? null : manager.activity;
    }

    public Context requireContext() {
        return manager.activity;
    }

    public Activity getActivity() {
        return manager == null ? null : manager.activity;
    }

    public Resources getResources() {
        return manager.activity.getResources();
    }

    public FragmentManager getParentFragmentManager() {
        return manager;
    }

    public void onDestroyView() {
    }
}
