package callbacks;

import android.view.View;

/**
 * What a dialog's controller does: bind binds the content when the dialog shows, onClick is the OK
 * button (the dialog closes only on true), clearSelection runs when the dialog goes away.
 */
public interface ViewVisibilityCallback {
    void bind(View view);

    /**
     * Returning false keeps the dialog open, so the input can be corrected.
     */
    boolean onClick(View view);

    void onTouchOutside();

    void clearSelection();
}
