package widget;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public interface PopupCallback {
    void onItemHoverEnter(popup.MenuModel menu, popup.MenuEntry entry);

    void onItemHoverExit(popup.MenuModel menu, popup.MenuEntry entry);
}
