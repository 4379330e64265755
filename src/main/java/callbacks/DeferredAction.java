package callbacks;

import adapters.ItemClickListener;

import app.fragments.NoConnectionFragment;
import app.fragments.SearchChannelFragment;
import app.utils.ResumeManager;

/**
 * Merged callbacks, by n. As a Runnable, 5 runs SearchChannelFragment's search. As a list
 * callback, 14 chooses or drops a channel in SearchChannelFragment. As a retry, 12 sends the
 * playlist again.
 */
public class DeferredAction implements Runnable, ItemClickListener, NoConnectionFragment.NoConnectionListener {
    public final Object owner;
    public final int n;

    public DeferredAction(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void run() {
        if (n != 5) return;
        // The category's channels whose names hold the typed text; true marks one not chosen.
        SearchChannelFragment f = (SearchChannelFragment) owner;
        f.channels = ResumeManager.getInstance().getChannels(f.categories.get(f.categoryIndex), f.searchInput.getText().toString(), f.isM3u, 0);
        f.selected = new boolean[f.channels.size()];
        for (int i = 0; i < f.channels.size(); i++) f.selected[i] = !f.selectedNames.contains(f.channels.get(i).getName());
        f.adapter.setItems(f.channels, f.selected);
    }

    @Override
    public void onItemClick(int position) {
        if (n != 14) return;
        SearchChannelFragment f = (SearchChannelFragment) owner;
        String name = f.channels.get(position).getName();
        f.selected[position] = !f.selected[position];
        f.selectedNames.remove(name);
        if (!f.selected[position]) f.selectedNames.add(name);
        f.adapter.notifyItemChanged(position);
    }

    @Override
    public void onRetry() {
    }
}
