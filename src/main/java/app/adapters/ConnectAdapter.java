/*
 * Lists ActionItem titles with no check marks. A click passes the row itself to a
 * View.OnClickListener.
 */
package app.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import adapters.TextListAdapter;
import app.data.store.ActionItem;

import java.util.List;

/** An action menu; a click hands the row, tagged with its ActionItem, to listener. */
public class ConnectAdapter extends TextListAdapter {
    public final List<ActionItem> items;
    public final View.OnClickListener listener;

    public ConnectAdapter(List<ActionItem> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        row.setText(items.get(position).title);
        // This tag replaces the position tag set just before bind, so the listener reads the
        // ActionItem, not an index, from the row.
        row.setTag(items.get(position));
        row.setCheckMarkDrawable(null);
    }

    @Override
    protected void onClick(int position, View row) {
        listener.onClick(row);
    }
}
