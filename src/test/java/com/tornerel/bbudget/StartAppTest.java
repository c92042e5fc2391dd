/*
 * Starts MainActivity as the launcher would, after AppStart.start(), and checks top-level
 * behaviour. The first test prints the title, the drawer items and the visible text tree to
 * standard output, then checks that the Budgets screen comes first. The other tests check that Up
 * opens the drawer on a top screen but returns from an inner one, and that a tap outside a focused
 * field drops both the focus and the soft keyboard.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, as the launcher starts it: prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsOnTheBudgetsScreen() {
        AppStart.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup before the title and views are read.
        ShadowLooper.idleMainLooper();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        StringBuilder items = new StringBuilder();
        // Joins the drawer titles with ", " and no leading separator.
        for (int i = 0; i < drawer.size(); i++) items.append(i > 0 ? ", " : "").append(drawer.getItem(i).getTitle());
        System.out.println("Drawer: " + items);
        print(activity.findViewById(android.R.id.content), "");
        assertEquals("Budgets", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void upOpensTheDrawerOnATopScreenAndLeavesAnInnerOne() {
        Ui ui = new Ui();
        androidx.drawerlayout.widget.DrawerLayout drawer = ui.activity.findViewById(R.id.drawer_layout);
        ui.activity.onSupportNavigateUp();
        // the drawer slides in frame by frame
        for (int frame = 0; frame < 60; frame++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertEquals(true, drawer.isDrawerOpen(ui.activity.findViewById(R.id.navigation_view)));
        // Closes the drawer before navigating from it to the next screen.
        drawer.closeDrawers();
        ui.drawer(R.id.categoriesFragment);
        assertEquals("Categories", ui.title());
        // Saving the new budget opens its own screen titled "Budget March". Up from there is
        // expected to land on Budgets, not open the drawer.
        ui.drawer(R.id.budgetsFragment).fab();
        Ui.type(R.id.budgetNameEditText, "March");
        Ui.ok();
        assertEquals("Budget March", ui.title());
        ui.activity.onSupportNavigateUp();
        Ui.idle();
        assertEquals("Budgets", ui.title());
    }

    @Test
    public void aTapOutsideAFocusedFieldClearsItsFocus() {
        Ui ui = new Ui();
        ui.fab();
        Ui.type(R.id.budgetNameEditText, "March");
        Ui.ok();
        androidx.recyclerview.widget.RecyclerView rows = ui.activity.findViewById(R.id.recyclerView);
        // Forces a layout so that view holders exist before one is looked up by position.
        Ui.rows(rows);
        android.widget.EditText income = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.amount_value);
        income.requestFocusFromTouch();
        android.view.inputmethod.InputMethodManager keyboard = ui.activity.getSystemService(android.view.inputmethod.InputMethodManager.class);
        keyboard.showSoftInput(income, 0);
        // Robolectric tracks the activity's focus apart from the views'
        org.robolectric.Shadows.shadowOf(ui.activity).setCurrentFocus(income);
        // An ACTION_DOWN at (-10, -10) lies outside every view's bounds.
        ui.activity.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, -10, -10, 0));
        assertEquals(false, income.hasFocus());
        assertEquals(false, org.robolectric.Shadows.shadowOf(keyboard).isSoftInputVisible());
    }

    // The texts on screen, by the views that hold them
    static void print(View view, String indent) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children of a RecyclerView are indented two more spaces, so each list's rows stand
            // apart in the printout.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
        }
    }
}
