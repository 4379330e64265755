/*
 * Lists channel names with a check mark that is the inverse of the parallel flags array, so a
 * false flag shows as checked. The flags are only read here. Clicks only reach listener, so any
 * change to a flag, and the redraw after it, is left to the listener. setItems replaces both
 * arrays' sources and redraws all rows.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import adapters.ItemClickListener;
import adapters.TextListAdapter;

import com.fenvozo.livestore.models.EPGChannel;

import java.util.List;

/** Channels to pick from: a row is checked when its flag is false (the channel is chosen). */
public class ChannelAdapter extends TextListAdapter {
    public List<EPGChannel> channels;
    public boolean[] flags;
    public final ItemClickListener listener;

    public ChannelAdapter(Context context, List<EPGChannel> channels, boolean[] flags, ItemClickListener listener) {
        this.channels = channels;
        this.flags = flags;
        this.listener = listener;
    }

    public void setItems(List<EPGChannel> channels, boolean[] flags) {
        this.channels = channels;
        this.flags = flags;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        row.setText(channels.get(position).getName());
        // flags must be at least as long as channels, or binding throws.
        row.setChecked(!flags[position]);
    }

    @Override
    protected void onClick(int position, View row) {
        listener.onItemClick(position);
    }
}
