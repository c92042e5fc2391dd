package q2;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public abstract class q_2 {
    public i_2 s;
    public Menu q;

    public abstract void e();

    public interface Menu {
        boolean q(androidx.appcompat.view.menu.MenuItemImpl item, Object presenter, int flags);
    }
}
