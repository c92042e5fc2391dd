package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.tornerel.bbudget.R;

import app.pages.DialogHelper;
import app.pages.ViewVisibilityTracker;

/**
 * Messages, the activity's add button and small view helpers shared by the screens.
 */
public final class DialogUtils {
    public static final String TAG = DialogUtils.class.toString();

    // The add button makes way while a list scrolls down and comes back when it scrolls up.
    public static final RecyclerView.OnScrollListener swipeListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The instanceof check also covers a layout without the button.
            View button = recyclerView.getRootView().findViewById(R.id.addButton);
            if (!(button instanceof FloatingActionButton)) return;
            // A dy of 0, as reported after a layout pass, leaves the button as it is.
            if (dy > 0) ((FloatingActionButton) button).hide();
            else if (dy < 0) ((FloatingActionButton) button).show();
        }
    };

    // The add button handles its own presses; touches go on to it.
    public static final View.OnTouchListener fabTouchListener = (view, event) -> false;

    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void linkFabToList(Activity activity, RecyclerView recyclerView) {
        // One listener instance is shared. Removing it first keeps repeated calls from registering
        // it twice, which would call it twice per scroll.
        recyclerView.removeOnScrollListener(swipeListener);
        recyclerView.addOnScrollListener(swipeListener);
    }

    // Shows the add button, which then runs the listener.
    public static void setAddButtonListener(Activity activity, View.OnClickListener listener) {
        FloatingActionButton button = activity.findViewById(R.id.addButton);
        // Layouts without the button are skipped.
        if (button == null) return;
        button.setOnClickListener(listener);
        button.show();
    }

    // Screens without an add action hide the button.
    public static void setupToolbar(Activity activity) {
        FloatingActionButton button = activity.findViewById(R.id.addButton);
        if (button != null) button.hide();
    }

    // Selects the entry that reads as value; others leave the selection as it is.
    public static void selectSpinnerValue(AppCompatSpinner spinner, String value) {
        SpinnerAdapter adapter = spinner.getAdapter();
        // The first item whose text equals value wins. Items are compared by String.valueOf, so a
        // null item reads "null".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    // Asks for a month; the tracker takes the month picked.
    public static void runWhenReady(Activity activity, ViewVisibilityTracker tracker) {
        DialogHelper.showDialog(activity, R.layout.dialog_month_picker, "Select month...", null, tracker, true, true, true);
    }

    public static int toPixels(int dp) {
        // Uses the system density: 16 dp at density 2.75 gives 44 pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
