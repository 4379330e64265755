/*
 * Lists category names with no check mark. A click passes the row view itself to a plain
 * View.OnClickListener, which can read the row's position from the tag that TextListAdapter sets
 * at bind time.
 */
package adapters;

import android.view.View;
import android.widget.CheckedTextView;

import com.fenvozo.livestore.models.CategoryModel;

import java.util.List;

/** Categories by name; a click hands the row, tagged with its position, to listener. */
public class GroupAdapter extends TextListAdapter {
    public final List<CategoryModel> categories;
    public final View.OnClickListener listener;

    public GroupAdapter(List<CategoryModel> categories, View.OnClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        row.setText(categories.get(position).getName());
        row.setCheckMarkDrawable(null);
    }

    @Override
    protected void onClick(int position, View row) {
        // The position argument is dropped here, so the listener has to take the position from the
        // row's tag.
        listener.onClick(row);
    }
}
