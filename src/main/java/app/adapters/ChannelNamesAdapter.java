/*
 * Shows a list of strings with no check mark and ignores clicks. setNames replaces the list by
 * reference and redraws everything. The list starts empty, so getItemCount works before the first
 * setNames.
 */
package app.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import adapters.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

/** The names chosen for a user group. */
public class ChannelNamesAdapter extends TextListAdapter {
    public List<String> names = new ArrayList<>();

    public void setNames(List<String> names) {
        this.names = names;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        row.setText(names.get(position));
        row.setCheckMarkDrawable(null);
    }

    @Override
    protected void onClick(int position, View row) {
    }
}
