/*
 * Handles menu rows by n, reading what a row stands for from its view tag. Case 9 expects an
 * ActionItem and case 10 an Integer position.
 */
package listeners;

import android.view.View;

import app.data.store.ActionItem;
import app.fragments.ConnectFragment;
import app.fragments.GroupFragment;

/** Menu rows: 9 a playlist action (connect, edit, delete), 10 a group picked. Both close the menu. */
public class ConnectClickHandler implements View.OnClickListener {
    public final Object owner;
    public final int n;

    public ConnectClickHandler(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void onClick(View row) {
        switch (n) {
            case 9: {
                ConnectFragment f = (ConnectFragment) owner;
                // Here the menu closes before the action runs, whereas case 10 stores the position
                // before dismissing.
                f.dismissInternal(false, false);
                f.listener.onAction(((ActionItem) row.getTag()).id);
                break;
            }
            case 10: {
                GroupFragment f = (GroupFragment) owner;
                // The tag must be an Integer, or the cast throws.
                f.selectedPosition = (Integer) row.getTag();
                f.dismissInternal(false, false);
                f.callback.onGroupSelected(f.selectedPosition);
                break;
            }
        }
    }
}
