package app.fragments;

/** Back on the playlist form (0): tells its dismiss listener, then closes it. */
public class DismissKeyListener extends KeyListener {
    public DismissKeyListener(Object owner, int n) {
        super(owner, n);
    }

    @Override
    protected void back() {
        if (n != 0) return;
        AddPlaylistFragment fragment = (AddPlaylistFragment) owner;
        fragment.dismissListener.onClose();
        fragment.dismissInternal(false, false);
    }
}
