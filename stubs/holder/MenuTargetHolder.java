package holder;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public class MenuTargetHolder implements widget.MenuItemClickListener {
    public Object target;
}
