package app.fragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on a dialog: 1 closes the episode list, 2 cancels the exit dialog, 3 closes without saving. */
public class KeyListener implements DialogInterface.OnKeyListener {
    public final Object owner;
    public final int n;

    public KeyListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    /** Back is taken on key-down; every other key goes on to the dialog. */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        back();
        return true;
    }

    protected void back() {
        switch (n) {
            case 1:
                ((EpisodeFragment) owner).dismissInternal(false, false);
                break;
            case 2:
                ((ExitFragment) owner).listener.onCancel();
                ((ExitFragment) owner).dismissInternal(false, false);
                break;
            case 3:
                ((HideCategoriesFragment2) owner).dismissInternal(false, false);
                break;
        }
    }
}
