package toolbar;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public class ToolbarWindow {
    public Wrapper callbackWrapper;

    public static class Wrapper {
        public android.view.Window.Callback windowCallback;
    }
}
