package I1;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public final class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }
}
