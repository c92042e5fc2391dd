/*
 * Keeps a start month and an end month behind two buttons and turns the span between them into a
 * term on the host page. bind must run first: it sets the start to the first day of the current
 * month, sets the end monthOffset months later, and routes both buttons' clicks through
 * clickListener. onClick then counts the months, moves the host's slider and label, and copies the
 * start into the host's loan. MonthPickerListener edits startMonth and endMonth directly, so
 * onClick reads whatever months the pickers left.
 */
package app.equity;

import com.tornerel.bbudget.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.pages.ViewVisibilityTracker;
import com.tornerel.components.MonthPicker;

import java.util.Calendar;

/**
 * Holds the start and end month buttons of a loan page and turns the chosen range into a term on
 * the host fragment's slider; mode 0 serves LoanEntryPageFragment, mode 1 LoanPlanPageFragment.
 */
public final class MonthRangeBinder extends ViewVisibilityTracker {
    public final int mode;
    public final Fragment host;
    /**
     * The number of months between the initial start and end; for example, 12 opens the range with
     * the end one year after the start month.
     */
    public final int monthOffset;
    public AppCompatButton startButton;
    public Calendar startMonth;
    public AppCompatButton endButton;
    public Calendar endMonth;
    /**
     * The bound view; MonthPickerListener shows its range messages on it.
     */
    public View root;
    /**
     * A ClickRouter targeting this binder, which MonthPickerListener casts back to reach the
     * months and buttons.
     */
    public final View.OnClickListener clickListener;

    public MonthRangeBinder(LoanPlanPageFragment host, int monthOffset) {
        this.mode = 1;
        this.startButton = null;
        this.startMonth = null;
        this.endButton = null;
        this.endMonth = null;
        this.root = null;
        this.host = host;
        this.monthOffset = monthOffset;
        this.clickListener = new ClickRouter(this, 10);
    }

    @Override
    public final boolean onClick(View v) {

        switch (mode) {
            case 0:
                // Cloning keeps the loop from advancing startMonth itself.
                Calendar entryMonth = (Calendar) startMonth.clone();

                // count the months between the start and end month, capped by the slider maximum
                int entryMonths = 0;
                LoanEntryPageFragment entryPage = (LoanEntryPageFragment) host;
                // The do-while counts at least one month, then stops once the end is reached or
                // the count hits the slider maximum. January to April steps through February,
                // March and April and gives 3; an end at or before the start gives 1.
                do {
                    entryMonth.add(Calendar.MONTH, 1);
                    entryMonths++;
                } while (entryMonths < entryPage.termSeekBar.getMax() && entryMonth.compareTo(endMonth) < 0);

                // Requires termSeekBar, which the entry page assigns only on its Welcome step. The
                // label is then refreshed from the bar's progress after any clamping by
                // setProgress.
                entryPage.termSeekBar.setProgress(entryMonths);
                entryPage.updateTermLabel(entryPage.termSeekBar.getProgress());

                // A clone, so later picker edits to startMonth do not change the loan's month.
                entryPage.loan.monthStart = (Calendar) startMonth.clone();
                break;
            default:
                Calendar planMonth = (Calendar) startMonth.clone();

                int planMonths = 0;
                LoanPlanPageFragment planPage = (LoanPlanPageFragment) host;
                do {
                    planMonth.add(Calendar.MONTH, 1);
                    planMonths++;
                } while (planMonths < planPage.termSeekBar.getMax() && planMonth.compareTo(endMonth) < 0);

                planPage.termSeekBar.setProgress(planMonths);
                planPage.showTerm(planPage.termSeekBar.getProgress());

                planPage.loan.monthStart = (Calendar) startMonth.clone();
                break;
        }
        return true;
    }

    @Override
    public final void bind(View view) {
        switch (mode) {
            case 0:
                // Each bind resets both months, discarding any earlier choice.
                startMonth = MonthPicker.getFirstDayOfSystemMonth();
                endMonth = MonthPicker.addMonths(startMonth, monthOffset);

                ClickRouter router0 = ((ClickRouter) this.clickListener);

                startButton = view.findViewById(R.id.start_month_button);
                startButton.setText(MonthPicker.formatMonthYear(startMonth));
                startButton.setOnClickListener(router0);

                endButton = view.findViewById(R.id.end_month_button);
                endButton.setText(MonthPicker.formatMonthYear(endMonth));
                endButton.setOnClickListener(router0);

                root = view;
                break;
            default:
                startMonth = MonthPicker.getFirstDayOfSystemMonth();
                endMonth = MonthPicker.addMonths(startMonth, monthOffset);

                ClickRouter router = ((ClickRouter) this.clickListener);

                startButton = view.findViewById(R.id.start_month_button);
                startButton.setText(MonthPicker.formatMonthYear(startMonth));
                startButton.setOnClickListener(router);

                endButton = view.findViewById(R.id.end_month_button);
                endButton.setText(MonthPicker.formatMonthYear(endMonth));
                endButton.setOnClickListener(router);

                root = view;
                break;
        }

    }

    public MonthRangeBinder(LoanEntryPageFragment loanWizardFragment, int monthOffset) {
        this.mode = 0;
        this.startButton = null;
        this.startMonth = null;
        this.endButton = null;
        this.endMonth = null;
        this.root = null;
        this.host = loanWizardFragment;
        this.monthOffset = monthOffset;
        // Mode 0 with router code 9 ties this binder to the entry page; the other constructor uses
        // mode 1 with code 10.
        this.clickListener = new ClickRouter(this, 9);
    }
}
