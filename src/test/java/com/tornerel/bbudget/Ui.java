package com.tornerel.bbudget;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A user's hands on the app: starts it, picks screens from the drawer, taps, types and reads.
 */
final class Ui {
    /**
     * Kept so tests can pause and resume the activity.
     */
    final org.robolectric.android.controller.ActivityController<MainActivity> controller;
    final MainActivity activity;

    Ui() {
        AppStart.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // A message an earlier test left on show never times out, and one queued behind it is
        // held only weakly, so a GC could lose it: the app starts with no message pending
        Snackbar pending = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_SHORT);
        pending.show();
        // A second lets the message show; after dismiss, a second more lets it leave.
        idleFor(1000);
        pending.dismiss();
        idleFor(1000);
    }

    // Lets the app run until it waits for the user, a frame of layout included
    static void idle() {
        ShadowLooper.idleMainLooper();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    Ui drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        return this;
    }

    // Picks a tab of the tabbed screen on show
    Ui tab(int position) {
        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
        return this;
    }

    Ui fab() {
        activity.findViewById(R.id.addButton).performClick();
        idle();
        return this;
    }

    Ui menu(int id) {
        options().performIdentifierAction(id, 0);
        idle();
        return this;
    }

    // Taps a row's menu and picks an item of it
    static void popup(View menuView, int itemId) {
        menuView.performClick();
        idle();
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    // The page of the tabbed screen on show
    static View page(android.app.Activity activity) {
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.pager);
        // ViewPager2's first child is the list of its pages; the page must be laid out, or this
        // throws.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    // The options menu as the toolbar shows it
    android.view.Menu options() {
        // The menu is rebuilt first, so it matches the screen on show.
        activity.invalidateOptionsMenu();
        idle();
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    String title() {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    // The app's dialog on show, else the last one shown
    static AlertDialog dialog() {
        // A showing dialog wins over one that is gone, and among equals the later one wins. If A
        // shows, then B shows and is dismissed, A is returned. Null when no AlertDialog was shown.
        AlertDialog last = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (!(shown instanceof AlertDialog)) continue;
            if (last == null || !last.isShowing() || shown.isShowing()) last = (AlertDialog) shown;
        }
        return last;
    }

    static String dialogTitle() {
        return String.valueOf(((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    static void type(int id, String text) {
        EditText input = dialog().findViewById(id);
        // Focus is given and taken away, so any handler on focus change runs as when the user
        // leaves the field.
        input.requestFocus();
        input.setText(text);
        input.clearFocus();
    }

    static void ok() {
        // a message on show, in a dialog gone too, times out first, for the same reason
        idleFor(3000);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idleFor(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    // The message shown last
    String message() {
        idle();
        View bar = shown();
        // a message waits for the one before it to leave
        for (int wait = 0; (bar == null || bar == lastMessage) && wait < 8; wait++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            bar = shown();
        }
        lastMessage = bar;
        return bar == null ? null : String.valueOf(((SnackbarContentLayout) bar).getMessageView().getText());
    }

    /**
     * Per Ui: the message read last, not counted as new.
     */
    private View lastMessage;

    // The message in the dialog on show, else in the activity
    private View shown() {
        AlertDialog dialog = dialog();
        // A message shown over a dialog sits in the dialog's window.
        if (dialog != null && dialog.isShowing()) return find(dialog.getWindow().getDecorView(), SnackbarContentLayout.class);
        return find(activity.getWindow().getDecorView(), SnackbarContentLayout.class);
    }

    // The rows of the list on screen, each as its texts
    static java.util.List<String> rows(RecyclerView list) {
        // A fixed 1000 by 5000 layout binds the rows; a row that falls outside it has no holder
        // and is left out.
        list.forceLayout();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) rows.add(texts(holder.itemView));
        }
        return rows;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each visible text is followed by "|", an empty one too, as in "EQUITY|". Only the
        // TextView's own visibility is checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Goes from the last child back, so the view drawn on top is found first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
