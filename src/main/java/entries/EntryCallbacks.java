package entries;

import android.widget.EditText;

/**
 * Told when the user changed the value of an input.
 */
public interface EntryCallbacks {
    /**
     * input is the field that changed, so one listener can tell its fields apart.
     */
    void onValueChanged(EditText input);
}
