/*
 * Base for the one-line lists. It inflates item_list as a CheckedTextView row and routes a click
 * on any row to onClick with that row's current adapter position. On each bind it tags the row
 * with its position, then hands the row to the subclass's bind.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.ibopro.R;

/** A list of one-line rows (item_list) whose check mark shows a row's state. */
public abstract class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.Holder> {

    public static class Holder extends RecyclerView.ViewHolder {
        public final CheckedTextView text;

        public Holder(View itemView) {
            super(itemView);
            // item_list must have a CheckedTextView as its root, or this cast throws.
            text = (CheckedTextView) itemView;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false));
        holder.itemView.setOnClickListener(v -> onClick(holder.getAdapterPosition(), v));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The tag is set before bind, so a subclass may overwrite it with its own object.
        holder.itemView.setTag(position);
        bind(holder.text, position);
    }

    protected abstract void bind(CheckedTextView row, int position);

    protected abstract void onClick(int position, View row);
}
