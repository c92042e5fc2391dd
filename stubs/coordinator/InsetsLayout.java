package coordinator;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public abstract class InsetsLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public insets.WindowInsetsState B_3;
    public boolean C_3;

    public InsetsLayout(android.content.Context context) {
        super(context);
    }
}
