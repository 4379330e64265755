package app.fragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the playlist form (0): tells its dismiss listener, then closes it. */
public class DismissKeyListener implements DialogInterface.OnKeyListener {
    public final Object owner;
    public final int n;

    public DismissKeyListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (n != 0 || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        AddPlaylistFragment fragment = (AddPlaylistFragment) owner;
        fragment.dismissListener.onClose();
        fragment.c0(false, false);
        return true;
    }
}
