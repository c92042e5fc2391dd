package popup;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public interface MenuModeCallback {
    void onMenuModeChange(MenuModel menu);
}
