package android.support.v4.media;

import androidx.fragment.app.Fragment;

/** R8 outline of the app's own code, left in this package by the shrinker. */
public class a_2 {
    /** A dialog with the tag is already shown: the transaction takes it away instead. */
    public static void e(androidx.fragment.app.BackStackRecord transaction, Fragment existing) {
        transaction.remove(existing);
    }
}
