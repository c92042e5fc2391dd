package widget;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public abstract class MenuView extends androidx.appcompat.widget.ActionMenuView {
    public MenuItemClickListener O;
    public popup.MenuModeCallback J;

    public MenuView(android.content.Context context) {
        super(context);
    }
}
