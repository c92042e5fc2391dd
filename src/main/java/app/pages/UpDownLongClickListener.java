/*
 * Starts the up or down repeater of the selector 50 ms after a long press on the matching button;
 * other view ids start nothing.
 */
package app.pages;

import android.view.View;

import com.tornerel.bbudget.R;
import com.tornerel.components.UpDownSelector;

public final class UpDownLongClickListener implements View.OnLongClickListener {
    public final UpDownSelector selector;

    public UpDownLongClickListener(UpDownSelector upDownSelector) {
        selector = upDownSelector;
    }

    @Override
    public final boolean onLongClick(View ourView) {
        int vid = ourView.getId();
        if (vid == R.id.SelectorUpButton) selector.handler.postDelayed(selector.upRepeater, 50);
        else if (vid == R.id.SelectorDownButton) selector.handler.postDelayed(selector.downRepeater, 50);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
