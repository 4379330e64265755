package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Stand-in for androidx Fragment (R8 name m_2), with the short member names the app calls. A
 * fragment here lives only as a dialog registered in its activity's FragmentManager.
 */
public class Fragment {
    FragmentManager manager;
    String tag;

    /** onCreate. */
    public void C(Bundle savedInstanceState) {
    }

    /** getContext. */
    public Context m() {
        return manager == null ? null : manager.activity;
    }

    /** requireContext. */
    public Context V() {
        return manager.activity;
    }

    /** getActivity. */
    public Activity h() {
        return manager == null ? null : manager.activity;
    }

    /** getResources. */
    public Resources v() {
        return manager.activity.getResources();
    }

    /** getParentFragmentManager. */
    public FragmentManager k() {
        return manager;
    }

    /** onDestroyView. */
    public void N() {
    }
}
