package app.fragments;

/** Back on a dialog: 0 and 2 close it, 1 hands the chosen channels back as the back button does. */
public class BackKeyListener extends KeyListener {
    public BackKeyListener(Object owner, int n) {
        super(owner, n);
    }

    @Override
    protected void back() {
        switch (n) {
            case 0:
                ((LanguageFragment) owner).dismissInternal(false, false);
                break;
            case 1:
                ((SearchChannelFragment) owner).onClick(((SearchChannelFragment) owner).btnBack);
                break;
            case 2:
                ((SubtitleColorFragment) owner).dismissInternal(false, false);
                break;
        }
    }
}
