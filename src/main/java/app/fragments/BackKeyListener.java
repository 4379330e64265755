package app.fragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on a dialog: 0 and 2 close it, 1 hands the chosen channels back as the back button does. */
public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final Object owner;
    public final int n;

    public BackKeyListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (n) {
            case 0:
                ((LanguageFragment) owner).c0(false, false);
                break;
            case 1:
                ((SearchChannelFragment) owner).onClick(((SearchChannelFragment) owner).btnBack);
                break;
            case 2:
                ((SubtitleColorFragment) owner).c0(false, false);
                break;
        }
        return true;
    }
}
