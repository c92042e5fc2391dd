/*
 * Builds an AlertDialog around an inflated content layout, links it to a ViewVisibilityTracker and
 * shows it centered. The returned helper holds the dialog, the content view and the tracker.
 * DialogShowListener wires the buttons once the dialog is shown, and DialogButtonClickListener
 * then consults the tracker before closing. Dismissal and, when there is a negative button,
 * cancellation both clear the tracker's selection.
 */
package app.pages;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * Builds and shows dialogs around a content layout
 */
public final class DialogHelper {
    public static final String TAG = DialogHelper.class.toString();

    public View contentView;
    public AlertDialog dialog;
    public ViewVisibilityTracker listener;

    /**
     * Returns null when activity is null. The listener must not be null, because it is
     * dereferenced.
     */
    public static DialogHelper showDialog(Activity activity,
                                          int contentId,
                                          String title, String msg,
                                          ViewVisibilityTracker listener,
                                          boolean hasPositive,
                                          boolean hasNegative,
                                          boolean cancelable
    ) {
        if (activity == null) {
            Log.w(TAG, "doDialog failed due to missing activity!");
            return null;
        }

        View dialogContent = activity.getLayoutInflater().inflate(contentId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogContent);

        if (title != null)
            builder.setTitle(title);
        if (msg != null)
            builder.setMessage(msg);

        if (hasPositive) {
            // Buttons get no listener here. Their click listeners are replaced after show, which
            // lets the positive button keep the dialog open when the tracker refuses.
            builder.setPositiveButton("OK", null);
        }
        if (hasNegative) {
            builder.setNegativeButton("Cancel", null);
        }

        AlertDialog dialog = builder.create();
        DialogHelper helper = new DialogHelper();
        helper.dialog = dialog;
        helper.contentView = dialogContent;
        helper.listener = listener;
        listener.dialog = dialog;

        // Touches on the dialog window's decor view go to the tracker's touch listener.
        dialog.getWindow().getDecorView().setOnTouchListener(listener.touchListener);
        dialog.setOnShowListener(new DialogShowListener(helper, hasPositive, hasNegative));

        dialog.setOnDismissListener(closed -> listener.clearSelection());
        if (hasNegative) {
            // Cancelling also dismisses the dialog, so with a negative button clearSelection runs
            // from both listeners.
            dialog.setOnCancelListener(cancelled -> listener.clearSelection());
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Center Screen
            window.setGravity(Gravity.CENTER);
        }
        // Any exception from showing is swallowed and the helper is still returned.
        try {
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
        } catch (Exception ignored) {
        }
        return helper;
    }

    /**
     * Shows a dialog with only an OK button that is cancelled on touch outside
     */
    public static void showOkDialog(Activity activity,
                                    int contentId,
                                    String title, String msg,
                                    ViewVisibilityTracker listener
    ) {
        showDialog(activity, contentId, title, msg, listener, true, false, true);
    }
}
