package f;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public class f_2 {
    public android.view.View i, l, o;
    public android.os.Message k, n, q;
    public android.os.Handler F;
    public Object b;
}
