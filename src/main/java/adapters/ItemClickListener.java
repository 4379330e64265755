package adapters;

/** Told which row of a list was clicked, and, for the live channel list, which was focused. */
public interface ItemClickListener {
    void onItemClick(int position);

    default void onItemFocus(int position) {
    }
}
