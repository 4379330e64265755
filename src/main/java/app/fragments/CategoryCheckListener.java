package app.fragments;

import adapters.ItemClickListener;

/**
 * A row of a checkable list clicked: 0 keeps or drops a resume entry, 1 plays an episode, 2 hides
 * or shows a category. The adapter has already flipped the row's check.
 */
public class CategoryCheckListener implements ItemClickListener {
    public final Object owner;
    public final int n;

    public CategoryCheckListener(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(int position) {
        switch (n) {
            case 0: {
                // A checked row is cleared on OK, so it leaves the names to keep.
                HideCategoriesFragment f = (HideCategoriesFragment) owner;
                f.selectedNames.remove(f.categoryNames[position]);
                if (!f.checkedStates[position]) f.selectedNames.add(f.categoryNames[position]);
                break;
            }
            case 1: {
                EpisodeFragment f = (EpisodeFragment) owner;
                f.callback.onEpisodeSelected(position);
                f.dismissInternal(false, false);
                break;
            }
            case 2: {
                HideCategoriesFragment2 f = (HideCategoriesFragment2) owner;
                f.selectedIds.remove(f.ids[position]);
                if (f.checked[position]) f.selectedIds.add(f.ids[position]);
                break;
            }
        }
    }
}
