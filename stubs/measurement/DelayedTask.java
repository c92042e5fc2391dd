package measurement;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public final class DelayedTask implements Runnable {
    public DelayedTask(Object owner, popup.MenuInfo next, popup.MenuEntry entry, popup.MenuModel menu, int kind) {
    }

    @Override
    public void run() {
    }
}
