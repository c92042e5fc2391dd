/*
 * Handles taps on a dialog's buttons. Kind 0 asks the tracker whether the content may close and
 * dismisses only on yes, while any other kind cancels the dialog.
 */
package app.pages;

import android.view.View;

/**
 * Click handler for the dialog's positive and negative buttons
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogShowListener holder;

    public DialogButtonClickListener(
            DialogShowListener holder
            , int kind
    ) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                DialogHelper helper = holder.helper;
                // A false return from the tracker leaves the dialog showing.
                if (helper.listener.onClick(helper.contentView)) {
                    helper.dialog.dismiss();
                }
            }
            break;
            default:
                // Cancelling, unlike dismissing, also runs the dialog's cancel listener.
                holder.helper.dialog.cancel();
                break;
        }
    }
}
