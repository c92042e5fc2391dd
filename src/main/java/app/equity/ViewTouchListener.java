package app.equity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tornerel.components.AutoComplete;

import app.pages.ViewVisibilityTracker;

/**
 * Touches on a dialog's form. Kind 0 is a name field, which shows its suggestions when touched.
 * Kind 1 is the space beside the inputs: a touch there takes the focus off the field being
 * edited, so its value is read, and tells the dialog's controller.
 */
public final class ViewTouchListener implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public ViewTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only the press acts, and moves and releases pass through. Returning false leaves every
        // touch to the view's own handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
        switch (kind) {
            case 0:
                ((AutoComplete) view).showDropDown();
                break;
            default: {
                // The focus is searched across the whole window, so whichever field is being
                // edited loses it, not just the touched view.
                View focused = view.getRootView().findFocus();
                if (focused != null) {
                    focused.clearFocus();
                    InputMethodManager keyboard = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
                ((ViewVisibilityTracker) owner).onTouchOutside();
            }
        }
        return false;
    }
}
