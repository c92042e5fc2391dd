package androidx.fragment.app;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public class L_2 {
    public java.util.ArrayDeque D = new java.util.ArrayDeque();
    public budget.BudgetDraft c;
}
