package app.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import adapters.ItemClickListener;
import adapters.TextListAdapter;

/** Colour swatches, the chosen one checked. */
public class ColorAdapter extends TextListAdapter {
    public final String[] colors;
    public int selected;
    public final ItemClickListener listener;

    public ColorAdapter(String[] colors, int selected, ItemClickListener listener) {
        this.colors = colors;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        row.setBackgroundColor(Color.parseColor(colors[position]));
        row.setChecked(position == selected);
    }

    @Override
    protected void onClick(int position, View row) {
        int previous = selected;
        selected = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
        listener.onItemClick(position);
    }
}
