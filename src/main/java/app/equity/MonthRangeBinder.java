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
 * the host fragment's slider; mode 0 serves LoanWizardFragment, mode 1 LoanWizardFragment2.
 */
public final class MonthRangeBinder extends ViewVisibilityTracker {
    public final int mode;
    public final Fragment host;
    public final int monthOffset;
    public AppCompatButton startButton;
    public Calendar startMonth;
    public AppCompatButton endButton;
    public Calendar endMonth;
    public View root;
    public final View.OnClickListener clickListener;

    /**
     * Mode 1 with router code 10; the other constructor gives mode 0 with code 9, and mode must
     * match the host's real type or the casts in onClick fail.
     */
    public MonthRangeBinder(LoanWizardFragment2 host, int monthOffset) {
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

        // Both branches do the same work against their own host type.
        switch (mode) {
            case 0:
                Calendar m0 = (Calendar) startMonth.clone();

                // count the months between the start and end month, capped by the slider maximum
                int months0 = 0;
                LoanWizardFragment f0 = (LoanWizardFragment) host;
                // Counts whole months from start until end is reached, at least one and at most
                // the slider maximum, e.g. start 2024-01 and end 2024-04 gives 3; an end before
                // the start still gives 1.
                do {
                    m0.add(Calendar.MONTH, 1);
                    months0++;
                } while (months0 < f0.termSeekBar.getMax() && m0.compareTo(endMonth) < 0);

                // The label is updated from the slider's progress rather than the count, so a
                // clamped value is what gets shown.
                f0.termSeekBar.setProgress(months0);
                f0.updateTermLabel(f0.termSeekBar.getProgress());

                // Stores a clone so later changes to startMonth do not alter the loan's start.
                f0.loan.monthStart = (Calendar) startMonth.clone();
                break;
            default:
                Calendar m = (Calendar) startMonth.clone();

                int months = 0;
                LoanWizardFragment2 f = (LoanWizardFragment2) host;
                do {
                    m.add(Calendar.MONTH, 1);
                    months++;
                } while (months < f.termSeekBar.getMax() && m.compareTo(endMonth) < 0);

                f.termSeekBar.setProgress(months);
                f.showTerm(f.termSeekBar.getProgress());

                f.loan.monthStart = (Calendar) startMonth.clone();
                break;
        }
        return true;
    }

    @Override
    public final void bind(View view) {
        switch (mode) {
            case 0:
                // The range defaults to the first day of the current month through monthOffset
                // months later; both buttons share one router, which tells them apart by view.
                startMonth = MonthPicker.getFirstDayOfSystemMonth();
                endMonth = MonthPicker.addMonths(startMonth, monthOffset);

                ClickRouter router0 = ((ClickRouter) this.clickListener);

                startButton = view.findViewById(R.id.start_month_button);
                startButton.setText(MonthPicker.formatMonthYear(startMonth));
                startButton.setOnClickListener(router0);

                endButton = view.findViewById(R.id.end_month_button);
                endButton.setText(MonthPicker.formatMonthYear(endMonth));
                endButton.setOnClickListener(router0);

                // Root is kept so the picker listener can attach its messages to this view.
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

    public MonthRangeBinder(LoanWizardFragment loanWizardFragment, int monthOffset) {
        this.mode = 0;
        this.startButton = null;
        this.startMonth = null;
        this.endButton = null;
        this.endMonth = null;
        this.root = null;
        this.host = loanWizardFragment;
        this.monthOffset = monthOffset;
        this.clickListener = new ClickRouter(this, 9);
    }
}
