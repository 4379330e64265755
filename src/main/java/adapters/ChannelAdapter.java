/*
 * Renders live channels as rows showing number, name, a favourite star and a lock icon, with only
 * the row at index selected shown as checked. Clicks go straight to listener. setSelectedPosition
 * moves the check by redrawing just the old and new rows, and any row that gains focus is reported
 * through onItemFocus.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.fenvozo.livestore.models.EPGChannel;
import com.rainbow.ibopro.R;

import java.util.List;

/**
 * The live channel list: number, name and a star for favourites, a lock mark, the playing row
 * checked. Clicks and (on TV) focus go to listener.
 */
public class ChannelAdapter extends TextListAdapter {
    public List<EPGChannel> channels;
    public int selected;
    public final ItemClickListener listener;

    public ChannelAdapter(Context context, List<EPGChannel> channels, int selected, ItemClickListener listener) {
        this.channels = channels;
        this.selected = selected;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        int previous = selected;
        selected = position;
        // Both rows are redrawn so the old one loses its check and the new one gains it; moving
        // from 3 to 7, for example, rebinds rows 3 and 7 only.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnFocusChangeListener((v, focused) -> {
            // The position is read when focus arrives, not when the holder is made, because a
            // recycled holder shows different rows over time.
            if (focused) listener.onItemFocus(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        EPGChannel channel = channels.get(position);
        row.setText(channel.getNum() + "  " + channel.getName() + (channel.is_favorite() ? "  \u2605" : ""));
        row.setChecked(position == selected);
        row.setCheckMarkDrawable(null);
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, channel.is_locked() ? R.drawable.ic_locked : 0, 0);
    }

    @Override
    protected void onClick(int position, View row) {
        listener.onItemClick(position);
    }
}
