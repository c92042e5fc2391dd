package widget;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public abstract class ToolbarState extends androidx.appcompat.widget.Toolbar {
    public Providers U;
    public MenuListener W;
    public popup.MenuBuilderCallback f0;
    public MenuHost o;
    public m.U0_2 d0;

    public ToolbarState(android.content.Context context) {
        super(context);
    }

    public static class Providers {
        public java.util.concurrent.CopyOnWriteArrayList q;
    }

    public static class MenuHost {
        public OverflowPresenter H;
    }
}
