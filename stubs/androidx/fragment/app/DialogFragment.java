package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for androidx DialogFragment (R8 name l_2). g0 registers the fragment under its tag,
 * runs C, makes the dialog m0, builds the view through D and shows it; c0 dismisses it.
 */
public class DialogFragment extends Fragment {
    /** The dialog; it exists before D runs, so D may set its key listener. */
    public Dialog m0;

    /** setStyle in the app: the plain dialog here needs nothing. */
    public void f0() {
    }

    /** onCreateView under its R8 name; subclasses override either. */
    public View D(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** show(manager, tag). */
    public void g0(FragmentManager fm, String tag) {
        manager = fm;
        this.tag = tag;
        fm.fragments.put(tag, this);
        C(null);
        m0 = new Dialog(fm.activity);
        m0.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m0.setOnDismissListener(d -> unregister());
        View view = D(LayoutInflater.from(fm.activity), null, null);
        if (view != null) m0.setContentView(view);
        m0.show();
    }

    /** dismissInternal(allowStateLoss, fromOnDismiss). */
    public void c0(boolean allowStateLoss, boolean fromOnDismiss) {
        if (m0 != null) m0.dismiss();
        unregister();
    }

    private void unregister() {
        if (manager != null && manager.fragments.get(tag) == this) {
            manager.fragments.remove(tag);
            N();
        }
    }
}
