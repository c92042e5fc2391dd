package budget;

import host.HostFragment;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public class BudgetDraft {
    public Object view;

    public host.HostFragment findFragment(String who) {
        return null;
    }
}
