/*
 * Implements TextWatcher with empty callbacks, for places that need a watcher that reacts to
 * nothing.
 */
package app.pages;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that ignores all changes
 */
public final class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
