/*
 * Colour strings become swatches. Binding paints each row's background with Color.parseColor and
 * checks the selected one, while ResolutionAdapter's click handling moves the selection.
 */
package app.adapters;

import android.graphics.Color;
import android.widget.CheckedTextView;

import adapters.ItemClickListener;
import adapters.ResolutionAdapter;

import java.util.Arrays;

/** Colour swatches, the chosen one checked. */
public class ColorAdapter extends ResolutionAdapter {
    public ColorAdapter(String[] colors, int selected, ItemClickListener listener) {
        super(Arrays.asList(colors), selected, listener);
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        row.setBackgroundColor(Color.parseColor(items.get(position)));
        row.setChecked(position == selected);
    }
}
