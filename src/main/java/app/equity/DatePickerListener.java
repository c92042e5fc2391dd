/*
 * Writes a date picked in a DatePickerDialog into the calendar of the screen that opened it, then
 * shows the formatted date on that screen's button. kind chooses the target at run time: 0 is an
 * EquityEntryFragment, 1 is an EntryFormDialog, and any other value is an EntryFormFragment whose
 * data field holds the Calendar.
 */
package app.equity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Calendar;

import app.pages.ViewVisibilityTracker;
import util.DateFormats;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    /**
     * Stored as its interface type and cast in onDateSet, so a kind that does not match the
     * target's class throws a ClassCastException.
     */
    public final ViewVisibilityTracker target;

    public DatePickerListener(ViewVisibilityTracker target, int kind) { this.kind = kind; this.target = target; }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        switch (kind) {
            case 0:
                EquityEntryFragment portfolio = (EquityEntryFragment)this.target;
                // DatePicker months run from 0 to 11, the same range as Calendar.MONTH, so month
                // is stored unchanged.
                portfolio.calendar.set(Calendar.YEAR, year);
                portfolio.calendar.set(Calendar.MONTH, month);
                portfolio.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                AppCompatButton dateButton = (portfolio.dateButton);
                dateButton.setText(DateFormats.formatDate(portfolio.calendar));

                break;
            case 1:
                EntryFormDialog dialog = (EntryFormDialog)this.target;
                dialog.calendar.set(Calendar.YEAR, year);
                dialog.calendar.set(Calendar.MONTH, month);
                dialog.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateButton = (dialog.dateButton);
                dateButton.setText(DateFormats.formatDate(dialog.calendar));

                break;
            default:
                EntryFormFragment fragment = (EntryFormFragment)this.target;
                ((Calendar) fragment.data).set(Calendar.YEAR, year);
                ((Calendar) fragment.data).set(Calendar.MONTH, month);
                ((Calendar) fragment.data).set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Reloads the log for the new date before the button text is updated.
                fragment.loadLog();
                ((AppCompatButton) fragment.selected).setText(DateFormats.formatDate((Calendar) fragment.data));
        }
    }
}
