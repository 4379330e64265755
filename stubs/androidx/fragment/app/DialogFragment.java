package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for androidx DialogFragment. show registers the fragment under its tag, runs onCreate,
 * makes the dialog mDialog, builds the view through onCreateView and shows it; dismissInternal
 * dismisses it.
 */
public class DialogFragment extends Fragment {
    /** The dialog; it exists before onCreateView runs, so that may set its key listener. */
    public Dialog mDialog;

    /** setStyle in the app: the plain dialog here needs nothing. */
    public void f0() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void show(FragmentManager fm, String tag) {
        manager = fm;
        this.tag = tag;
        fm.fragments.put(tag, this);
        onCreate(null);
        mDialog = new Dialog(fm.activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setOnDismissListener(d -> unregister());
        View view = onCreateView(LayoutInflater.from(fm.activity), null, null);
        if (view != null) mDialog.setContentView(view);
        mDialog.show();
    }

    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (mDialog != null) mDialog.dismiss();
        unregister();
    }

    private void unregister() {
        if (manager != null && manager.fragments.get(tag) == this) {
            manager.fragments.remove(tag);
            onDestroyView();
        }
    }
}
