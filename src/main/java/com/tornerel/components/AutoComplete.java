/*
 * An autocomplete text field whose suggestion list, once shown, stays open through ordinary
 * dismiss requests until an item is picked or focus is cleared. The dismissAllowed flag carries
 * this: showDropDown clears it, while the constructor, clearFocus and onItemClick set it again.
 * Every dismiss request through this class hides the soft keyboard, but the list itself closes
 * only while the flag is set.
 */
package com.tornerel.components;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import app.util.DialogUtils;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class AutoComplete extends AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener {

    public boolean dismissAllowed;

    public AutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.dismissAllowed = true;
        this.setOnItemClickListener(this);
    }

    @Override
    public final void clearFocus() {
        this.dismissAllowed = true;
        super.clearFocus();
    }

    @Override
    public final void dismissDropDown() {
        String tag = DialogUtils.TAG;

        // hide the soft keyboard
        InputMethodManager inputManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            IBinder windowToken = this.getApplicationWindowToken();
            if (windowToken != null) {
                inputManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }

        if (this.dismissAllowed) {
            super.dismissDropDown();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dismissAllowed = true;
        // Calls the superclass directly, so picking an item closes the list without hiding the
        // keyboard.
        super.dismissDropDown();
    }

    @Override
    public final void showDropDown() {
        super.showDropDown();
        this.dismissAllowed = false;
    }

}
