package androidx.fragment.app;

/** Stand-in for androidx BackStackRecord, the FragmentTransaction of a FragmentManager. */
public class BackStackRecord {
    public final FragmentManager manager;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** remove(fragment), committed at once: a shown dialog is dismissed. */
    public void remove(Fragment fragment) {
        if (fragment instanceof DialogFragment) ((DialogFragment) fragment).dismissInternal(false, false);
        else manager.fragments.values().remove(fragment);
    }
}
