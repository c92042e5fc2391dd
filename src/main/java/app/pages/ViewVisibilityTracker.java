/*
 * Base tracker that a dialog consults. By default it lets every positive click close the dialog,
 * records the content view's on-screen rectangle when the dialog is shown, and does nothing on
 * outside touches or selection clearing. Subclasses override these hooks, and
 * DialogHelper.showDialog fills in the dialog field.
 */
package app.pages;

import androidx.appcompat.app.AlertDialog;
import callbacks.ViewVisibilityCallback;
import app.equity.ViewTouchListener;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public abstract class ViewVisibilityTracker implements ViewVisibilityCallback {
    public static final String TAG = ViewVisibilityTracker.class.toString();

    public final Rect visibleRect = new Rect();
    public final ViewTouchListener touchListener;
    public AlertDialog dialog;

    public ViewVisibilityTracker() {
        dialog = null;
        touchListener = new ViewTouchListener(this, 1);
    }

    @Override
    public boolean onClick(View view) {
        return true;
    }  // Can Dismiss: Always Yes

    @Override
    public void bind(View view) {
        Rect check = visibleRect;
        // Each bind overwrites visibleRect with the view's visible bounds in screen coordinates.
        view.getGlobalVisibleRect(check);

        Log.i(TAG, "getGlobalVisibleRect: left=" + check.left
                + ", top=" + check.top
                + ", right=" + check.right
                + ", bottom=" + check.bottom
        );
    }  // OnShowListener

    @Override
    public void onTouchOutside() { }

    @Override
    public void clearSelection() { }
}
