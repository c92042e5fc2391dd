package q2;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public abstract class i_2 {
    public boolean t;

    public abstract void o(androidx.appcompat.view.menu.MenuItemImpl item);
}
