/*
 * Holds a list of strings and one selected index. Binding checks only the row equal to selected
 * and hides the check-mark drawable. A click moves the selection, redraws both affected rows, then
 * tells listener.
 */
package adapters;

import android.view.View;
import android.widget.CheckedTextView;

import java.util.List;

/** A single-choice list of texts; the chosen row is checked. */
public class ResolutionAdapter extends TextListAdapter {
    public final List<String> items;
    public int selected;
    public final ItemClickListener listener;

    public ResolutionAdapter(List<String> items, int selected, ItemClickListener listener) {
        this.items = items;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        row.setText(items.get(position));
        row.setChecked(position == selected);
        row.setCheckMarkDrawable(null);
    }

    @Override
    protected void onClick(int position, View row) {
        // previous is kept so its row can be unchecked; clicking the row that is already chosen
        // simply redraws that row twice.
        int previous = selected;
        selected = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
        listener.onItemClick(position);
    }
}
