/*
 * Drives a month-picker dialog for either the start or the end button of a MonthRangeBinder,
 * reached through a ClickRouter. bind runs first: it finds the picker in the dialog root and
 * presets it to the month held for the button that opened it. onClick then writes the picked month
 * back to that side of the range, updates the button text, and pushes the other side one month
 * away if the range would become empty or reversed. The binder's months and buttons are state
 * shared by both methods and the binder itself, so the binder must already be bound.
 */
package app.equity;

import com.tornerel.bbudget.R;

import android.util.Log;
import android.view.View;

import app.pages.ViewVisibilityTracker;
import com.tornerel.components.MonthPicker;
import app.util.DialogUtils;

import java.util.Calendar;

/**
 * Binds a month picker dialog to one of the two month buttons of a MonthRangeBinder; mode 0 logs
 * under LoanEntryPageFragment's tag and any other mode under LoanPlanPageFragment's, otherwise both
 * branches behave the same.
 */
public final class MonthPickerListener extends ViewVisibilityTracker {
    public final int mode;
    /**
     * Must be a ClickRouter whose target is a MonthRangeBinder, or the casts in bind and onClick
     * throw ClassCastException.
     */
    public final View.OnClickListener listener;
    /**
     * The button that opened the picker. It is compared by identity with the binder's start and
     * end buttons to decide which month is edited.
     */
    public final View view;
    /**
     * Null until bind runs, so onClick requires bind to have been called first.
     */
    public MonthPicker picker;

    public MonthPickerListener(View.OnClickListener listener, View view, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.view = view;
        this.picker = null;
    }

    @Override
    public final void bind(View root) {
        super.bind(root);

        switch (mode) {
            case 0:
                picker = root.findViewById(R.id.month_picker_value);

                MonthRangeBinder binder0 =
                        (MonthRangeBinder) ((ClickRouter) listener).target;

                // A view matching neither button leaves the picker's month as it was.
                if (view == binder0.startButton) {
                    picker.setCurrent(binder0.startMonth);
                } else if (view == binder0.endButton) {
                    picker.setCurrent(binder0.endMonth);
                }
                break;

            default:
                picker = root.findViewById(R.id.month_picker_value);

                MonthRangeBinder binder =
                        (MonthRangeBinder) ((ClickRouter) listener).target;

                if (view == binder.startButton) {
                    picker.setCurrent(binder.startMonth);
                } else if (view == binder.endButton) {
                    picker.setCurrent(binder.endMonth);
                }
                break;
        }
    }

    @Override
    public final boolean onClick(View view) {
        // Each click re-reads the picker. A view matching neither button leaves the range
        // untouched, yet the method still returns true.
        Calendar selection = picker.getCurrent();

        switch (mode) {
            case 0:
                MonthRangeBinder binder0 =
                        (MonthRangeBinder) ((ClickRouter) listener).target;

                if (this.view == binder0.startButton) {
                    binder0.startMonth = selection;
                    binder0.startButton.setText(MonthPicker.formatMonthYear(selection));

                    // Equal months count as a conflict too: with the end at May, picking May or
                    // June as the start moves the end to the month after the new start and shows a
                    // message.
                    if (binder0.endMonth.compareTo(binder0.startMonth) <= 0) {
                        binder0.endMonth = MonthPicker.addMonths(binder0.startMonth, 1);
                        binder0.endButton.setText(MonthPicker.formatMonthYear(binder0.endMonth));
                        DialogUtils.showMessage(binder0.root, "The ending month must be after the starting month");
                    }

                    // The log line shows the full timestamp as year-month-day, hour, minute and
                    // second.
                    Log.d(LoanEntryPageFragment.TAG, "Setting starting month to " + String.format("%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tS", binder0.startMonth));
                } else if (this.view == binder0.endButton) {
                    binder0.endMonth = selection;
                    binder0.endButton.setText(MonthPicker.formatMonthYear(selection));

                    // The same rule for the end: with the start at March, picking March or
                    // February as the end moves the start to the month before the new end.
                    if (binder0.startMonth.compareTo(binder0.endMonth) >= 0) {
                        binder0.startMonth = MonthPicker.addMonths(binder0.endMonth, -1);
                        binder0.startButton.setText(MonthPicker.formatMonthYear(binder0.startMonth));
                        DialogUtils.showMessage(binder0.root, "The starting month must be before the ending month");
                    }

                    Log.d(LoanEntryPageFragment.TAG, "Setting ending month to " + String.format("%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tS", binder0.endMonth));
                }
                break;

            default:
                MonthRangeBinder binder =
                        (MonthRangeBinder) ((ClickRouter) listener).target;

                if (this.view == binder.startButton) {
                    binder.startMonth = selection;
                    binder.startButton.setText(MonthPicker.formatMonthYear(selection));

                    if (binder.endMonth.compareTo(binder.startMonth) <= 0) {
                        binder.endMonth = MonthPicker.addMonths(binder.startMonth, 1);
                        binder.endButton.setText(MonthPicker.formatMonthYear(binder.endMonth));
                        DialogUtils.showMessage(binder.root, "The ending month must be after the starting month");
                    }

                    Log.d(LoanPlanPageFragment.TAG, "Setting starting month to " + String.format("%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tS", binder.startMonth));
                } else if (this.view == binder.endButton) {
                    binder.endMonth = selection;
                    binder.endButton.setText(MonthPicker.formatMonthYear(selection));

                    if (binder.startMonth.compareTo(binder.endMonth) >= 0) {
                        binder.startMonth = MonthPicker.addMonths(binder.endMonth, -1);
                        binder.startButton.setText(MonthPicker.formatMonthYear(binder.startMonth));
                        DialogUtils.showMessage(binder.root, "The starting month must be before the ending month");
                    }

                    Log.d(LoanPlanPageFragment.TAG, "Setting ending month to " + String.format("%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tS", binder.endMonth));
                }
                break;
        }

        return true;
    }
}
