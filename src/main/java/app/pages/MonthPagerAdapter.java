/*
 * Supplies the pages of a month picker's ViewPager, one inflated picker_month layout per page
 * across 100 positions, and tracks which page is primary. When the pager sets a new primary page,
 * the previous selection is cleared, the picker's month buttons are bound to the new page and the
 * picker's year is moved by the page's distance from position 40. A primary page can be cached
 * with cachePrimaryView, so that instantiateItem reuses its view when that position is created
 * again.
 */
package app.pages;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tornerel.bbudget.R;
import com.tornerel.components.MonthPicker;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Calendar;

/**
 * A PagerAdapter for holding the non-interactive month layout views
 */
public final class MonthPagerAdapter extends PagerAdapter {
    public final MonthPicker picker;
    public final Context context;
    public final Calendar firstDayOfMonth = MonthPicker.getFirstDayOfSystemMonth();
    // -2 marks an unset position
    public int primaryPosition = -2;
    public RelativeLayout primaryView = null;  // Primary Selection

    public int cachedPosition = -2;
    public RelativeLayout cachedView = null;  // Secondary Selection

    /**
     * True until the first setPrimaryItem call, which binds buttons and refreshes the picker
     * instead of recomputing the year.
     */
    public boolean firstSelection = true;

    public MonthPagerAdapter(MonthPicker owner, Context context) {
        picker = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count is fixed. Because position 40 stands for the current year, pages reach 40
        // years back and 59 years ahead.
        return 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object t) {
        // Pages are the views themselves, so an identity check is enough.
        return view == t;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i(MonthPicker.TAG, "instantiateItem: position=" + String.valueOf(position));
        View root;

        // Only the cached position reuses a view, namely the one stored by cachePrimaryView.
        if (position == cachedPosition && cachedView != null) {
            // Reuse the cached page
            container.addView(cachedView);
            root = cachedView;

        } else {  // Initialize
            LayoutInflater inflater = LayoutInflater
                    .from(context)
            ;
            root = (RelativeLayout) inflater.inflate(
                    R.layout.picker_month, null, false);

            // The position string is stored in the tag to identify the page view.
            root.setTag(String.valueOf(position));
            container.addView(root);
        }

        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i(MonthPicker.TAG, "destroyItem: position=" + String.valueOf(position));
        // Destroying the primary page clears all month selections and forgets it, so no stale view
        // stays bound.
        if (position == primaryPosition) {
            resetPrimaryItem();
        }

        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int i, Object o) {
        // The pager calls this repeatedly for the same page, and repeat calls return early so the
        // bindings and year are not redone.
        if (primaryPosition == i)
            return;

        Log.i(MonthPicker.TAG, "setPrimaryItem: position=" + String.valueOf(i));

        // On first set from this scope, just set and bind logic
        MonthPicker picker = this.picker;
        if (firstSelection) {
            RelativeLayout view = (RelativeLayout) o;
            primaryPosition = i;
            primaryView = view;
            picker.bindButtons(view);
            picker.refresh();
            firstSelection = false;

        } else {
            if (primaryView != null)
                resetPrimaryItem();

            RelativeLayout view = (RelativeLayout) o;
            primaryPosition = i;
            primaryView = view;
            picker.bindButtons(view);
            // systemMonth is replaced with today's date and then shifted by whole years.
            Calendar calendar = picker.systemMonth = Calendar.getInstance();
            // Pager position of the current year
            final int currentYearPosition = 40;
            int offset = picker
                    .monthPager
                    .getCurrentItem();
            // Example: current item 42 gives offset 2 and the year two ahead, item 40 keeps the
            // current year, and a negative item leaves offset 0.
            if (offset < 0)
                offset = 0;
            else
                offset -= currentYearPosition;
            if (offset != 0)
                calendar.add(Calendar.YEAR, offset);

            // %1$tY formats the year of systemMonth as at least four digits for the label.
            String date = String.format("%1$tY", picker.systemMonth);
            picker.yearLabel.setText(date);
        }
    }

    /**
     * Clears the selection of every month and forgets the primary item
     */
    public void resetPrimaryItem() {
        // Clears the selection of all twelve months through the picker's month fields before
        // unsetting the primary position and view.
        MonthPicker picker = this.picker;
        picker.january.clearSelection();
        picker.february.clearSelection();
        picker.march.clearSelection();
        picker.april.clearSelection();

        picker.may.clearSelection();
        picker.june.clearSelection();
        picker.july.clearSelection();
        picker.august.clearSelection();

        picker.september.clearSelection();
        picker.october.clearSelection();
        picker.november.clearSelection();
        picker.december.clearSelection();

        this.primaryPosition = -2;
        this.primaryView = null;
    }

    /**
     * Clears the selected months of the cached layout and caches the primary layout instead
     */
    public void cachePrimaryView() {
        // A cached view that is also the primary page keeps its selection. Any other cached view
        // has all twelve month texts deselected before it is replaced.
        if (cachedPosition != -2 && cachedPosition != primaryPosition) {
            RelativeLayout view = cachedView;
            if (view != null) {
                // Clear selected months as we cycle through pages
                MonthPicker.deselectChild(view, R.id.january_text);
                MonthPicker.deselectChild(view, R.id.february_text);
                MonthPicker.deselectChild(view, R.id.march_text);
                MonthPicker.deselectChild(view, R.id.april_text);

                MonthPicker.deselectChild(view, R.id.may_text);
                MonthPicker.deselectChild(view, R.id.june_text);
                MonthPicker.deselectChild(view, R.id.july_text);
                MonthPicker.deselectChild(view, R.id.august_text);

                MonthPicker.deselectChild(view, R.id.september_text);
                MonthPicker.deselectChild(view, R.id.october_text);
                MonthPicker.deselectChild(view, R.id.november_text);
                MonthPicker.deselectChild(view, R.id.december_text);
            }
        }
        // The primary page becomes the cache even when primaryPosition is -2 and primaryView is
        // null.
        cachedPosition = primaryPosition;
        cachedView = primaryView;
    }
}
