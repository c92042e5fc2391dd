/*
 * The picker keeps two calendars. systemMonth sets the year whose page is shown, and current holds
 * the month picked. A MonthCell click or setCurrent replaces current, and refresh then colours the
 * cells. bindButtons attaches twelve cells to the views of one page and replaces the cells of any
 * page bound before, so the cell fields always refer to the last page bound.
 */
package com.tornerel.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tornerel.bbudget.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.pages.MonthPagerAdapter;

/**
 * Picks a month: the year above, and a page of the year's twelve months that swipes to the years
 * before and after (page 40 is this year).
 */
public class MonthPicker extends LinearLayout {
    public static final String TAG = MonthPicker.class.toString();
    /**
     * The index is the Calendar.MONTH value, 0 for January through 11 for December, and MonthCell
     * uses it to find its view.
     */
    private static final int[] MONTH_IDS = {R.id.january_text, R.id.february_text, R.id.march_text,
            R.id.april_text, R.id.may_text, R.id.june_text, R.id.july_text, R.id.august_text,
            R.id.september_text, R.id.october_text, R.id.november_text, R.id.december_text};

    // the first day of the year shown
    public Calendar systemMonth = Calendar.getInstance();
    // the month picked
    public Calendar current = getFirstDayOfSystemMonth();
    public final TextView yearLabel;
    public final ViewPager monthPager;
    /**
     * These stay null until bindButtons runs; refresh skips null cells.
     */
    public MonthCell january, february, march, april, may, june, july, august, september, october, november, december;

    /**
     * A month of the page shown.
     */
    public final class MonthCell implements View.OnClickListener {
        public final TextView view;
        public final int month;

        /**
         * The month must be in the range 0 to 11, or the MONTH_IDS lookup throws.
         */
        MonthCell(RelativeLayout page, int month) {
            this.view = page.findViewById(MONTH_IDS[month]);
            this.month = month;
            view.setOnClickListener(this);
        }

        public void clearSelection() {
            deselect(view);
        }

        @Override
        public void onClick(View clicked) {
            // Starting from the first day of this month at midnight means only the year and month
            // change: the day stays 1 and the time stays 00:00:00.000.
            current = getFirstDayOfSystemMonth();
            // The year comes from systemMonth, the year shown, not from the earlier pick, so
            // clicking March gives March 1 of the displayed year.
            current.set(Calendar.YEAR, systemMonth.get(Calendar.YEAR));
            current.set(Calendar.MONTH, month);
            refresh();
        }
    }

    public MonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        yearLabel = new TextView(context);
        yearLabel.setGravity(Gravity.CENTER);
        // %1$tY prints the four-digit year of systemMonth.
        yearLabel.setText(String.format("%1$tY", systemMonth));
        addView(yearLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthPager = new ViewPager(context);
        monthPager.setId(View.generateViewId());
        // The pager fills the width, and its height comes from a dimension resource.
        addView(monthPager, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.month_picker_height)));
        monthPager.setAdapter(new MonthPagerAdapter(this, context));
        // Page 40 stands for this year, so lower pages are earlier years.
        monthPager.setCurrentItem(40);
    }

    public static Calendar getFirstDayOfSystemMonth() {
        Calendar calendar = Calendar.getInstance();
        // This set overload covers year through second but leaves milliseconds alone, so the next
        // line clears them.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String formatMonthYear(Calendar month) {
        // Gives the full month name and the year, in the device locale's language.
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime());
    }

    public static String getSystemAsString() {
        return formatMonthYear(getFirstDayOfSystemMonth());
    }

    public static Calendar addMonths(Calendar month, int months) {
        // The clone leaves the argument unchanged, and add rolls over the year: December plus 1
        // gives January of the next year.
        Calendar result = (Calendar) month.clone();
        result.add(Calendar.MONTH, months);
        return result;
    }

    public static void deselectChild(View page, int id) {
        deselect(page.findViewById(id));
    }

    private static void deselect(View view) {
        view.setSelected(false);
        // Clears both the selected state and the highlight colour that refresh sets.
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    // The months of a page answer the picker
    public final void bindButtons(RelativeLayout page) {
        january = new MonthCell(page, 0);
        february = new MonthCell(page, 1);
        march = new MonthCell(page, 2);
        april = new MonthCell(page, 3);
        may = new MonthCell(page, 4);
        june = new MonthCell(page, 5);
        july = new MonthCell(page, 6);
        august = new MonthCell(page, 7);
        september = new MonthCell(page, 8);
        october = new MonthCell(page, 9);
        november = new MonthCell(page, 10);
        december = new MonthCell(page, 11);
        // Refreshes at once, so the new page marks the picked month if it falls in the year shown.
        refresh();
    }

    // Marks the month picked, on the page of its year
    public final void refresh() {
        MonthCell[] cells = {january, february, march, april, may, june, july, august, september, october, november, december};
        // A cell is highlighted only when the picked month's year equals systemMonth's year; in
        // any other year no cell is marked.
        boolean shown = current.get(Calendar.YEAR) == systemMonth.get(Calendar.YEAR);
        for (MonthCell cell : cells) {
            if (cell == null) continue;
            boolean picked = shown && cell.month == current.get(Calendar.MONTH);
            cell.view.setSelected(picked);
            cell.view.setBackgroundColor(picked ? getResources().getColor(R.color.colorEnabled) : Color.TRANSPARENT);
        }
    }

    public final void setCurrent(Calendar month) {
        // The clone keeps later changes to the caller's calendar from moving the pick.
        current = (Calendar) month.clone();
        // A month two years after this year moves the pager to page 42, and one a year before
        // moves it to page 39.
        monthPager.setCurrentItem(40 + current.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        refresh();
    }

    public final Calendar getCurrent() {
        // Returns a copy, so callers cannot change the pick without going through setCurrent and
        // refresh.
        return (Calendar) current.clone();
    }
}
