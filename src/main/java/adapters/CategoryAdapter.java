/*
 * Shows a fixed array of names as checkable rows. The checked array is held by reference, not
 * copied, so every click's flip and every setAllChecked call write straight into the caller's
 * array before listener hears of it.
 */
package adapters;

import android.view.View;
import android.widget.CheckedTextView;

/** Names with check boxes; a click flips the row's flag in checked, which the caller shares. */
public class CategoryAdapter extends TextListAdapter {
    public final String[] names;
    public final boolean[] checked;
    public final ItemClickListener listener;

    public CategoryAdapter(String[] names, boolean[] checked, ItemClickListener listener) {
        this.names = names;
        this.checked = checked;
        this.listener = listener;
    }

    public void setAllChecked(boolean isChecked) {
        java.util.Arrays.fill(checked, isChecked);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        row.setText(names[position]);
        row.setChecked(checked[position]);
    }

    @Override
    protected void onClick(int position, View row) {
        // The flag is flipped and the row redrawn first, so the listener already reads the new
        // state when it is told.
        checked[position] = !checked[position];
        notifyItemChanged(position);
        listener.onItemClick(position);
    }
}
