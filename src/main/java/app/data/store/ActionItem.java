package app.data.store;

/** One row of an action menu: its text, the action's id and its position in the menu. */
public class ActionItem {
    public final String title;
    public final int id, position;

    public ActionItem(String title, int id, int position) {
        this.title = title;
        this.id = id;
        this.position = position;
    }
}
