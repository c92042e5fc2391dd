package app.pages;

import android.text.Editable;
import android.text.TextWatcher;

import com.tornerel.components.ValueInput;

/**
 * Reads a ValueInput's value as it is typed, and tells its listener, unless the input holds the
 * watcher back.
 */
public final class ValueTextWatcher implements TextWatcher {
    public final ValueInput input;
    public final int kind;

    public ValueTextWatcher(ValueInput input, int kind) {
        this.input = input;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // While the input holds the watcher back, its text changes are neither parsed nor
        // reported.
        if (input.watchSuppressed) return;
        // Parsed before the listener runs, so the listener reads the new value.
        input.parseText(s);
        if (input.eventsListener != null) input.eventsListener.onValueChanged(input);
    }
}
