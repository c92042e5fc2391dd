/*
 * Runs once the dialog is shown, when its buttons exist. It attaches DialogButtonClickListener to
 * the positive button as kind 0 and to the negative button as kind 1, then lets the tracker bind
 * to the content view.
 */
package app.pages;

import android.content.DialogInterface;
import android.widget.Button;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final DialogHelper helper;
    public final boolean hasPositive, hasNegative;

    public DialogShowListener(
            DialogHelper helper
            , boolean hasPositive
            , boolean hasNegative
    ) {
        this.helper = helper;
        this.hasPositive = hasPositive;
        this.hasNegative = hasNegative;
    }

    @Override
    public void onShow(final DialogInterface dlg) {
        // Set Positive Button on click listener
        DialogHelper helper = this.helper;
        if (hasPositive) {
            // getButton returns the dialog's buttons only after the dialog has been shown, so the
            // wiring happens here rather than in showDialog.
            Button positiveBtn = helper.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setOnClickListener(new DialogButtonClickListener(this, 0));
        }
        // Set Negative Button on click listener
        if (hasNegative) {
            Button negativeBtn = helper.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeBtn.setOnClickListener(new DialogButtonClickListener(this, 1));
        }
        // Binding after show lets the tracker measure the content view's on-screen rectangle.
        helper.listener.bind(helper.contentView);
    }
}
