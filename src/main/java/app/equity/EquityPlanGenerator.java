/*
 * Turns the wizard's saved equity settings into a month-by-month series of Budget income entries,
 * then records the plan itself. execute walks the plan length one month at a time. It accrues
 * monthly yield on the invested sum and saves a contribution entry every recurrence months. On
 * each twelfth month it saves the accrued yield and an annual dividend. Every entry shares one
 * arrangement number and takes the next running order number. The Stock row is inserted only when
 * all saves succeed, and if that insert fails the plan's entries are deleted again. restoreState
 * refills the activity-scoped EntryHolder, and createFragment builds the page for a wizard step.
 */
package app.equity;

import android.os.Parcel;
import android.os.Parcelable;


import androidx.lifecycle.ViewModelProvider;
import com.tornerel.bbudget.Datatypes.EntryHolder;
import com.tornerel.bbudget.R;
import com.tornerel.components.PercentageInput;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.Stock;
import app.pages.WizardFragment;
import host.HostActivity;
import host.HostFragment;
import app.types.BudgetTypes;
import util.DateFormats;
import app.resources.ResourceStrings;
import types.BudgetGroup;
import types.WizardStep;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;

public class EquityPlanGenerator extends WizardFragment<EquityWizardFragment, EntryHolder> {
    /**
     * Result text shown by the wizard; it stays empty until execute runs, and getMessage returns
     * it.
     */
    public String message = "";

    static {
        EquityPlanGenerator.class.toString();
    }

    public EquityPlanGenerator() { }

    @Override
    public final boolean execute() {
        // cursorDate is a copy of the model's Calendar, so the stored start date stays as chosen.
        Calendar cursorDate = (Calendar) this.model.monthStart.clone();
        // MMM must be replaced before MM, or "yyyy MMM" would become "%1$tY %1$tmM". The spinner's
        // "yyyy/MM" becomes "%1$tY/%1$tm", filled from cursorDate, while "#NUM" becomes "%2$s",
        // filled with the text of the contribution counter.
        String formatString = this.model.title
                .replace("yyyy", "%1$tY")
                .replace("MMM", "%1$tb")
                .replace("MM", "%1$tm")
                .replace("#NUM", "%2$s");

        boolean result = true;

        // The flag comes from the setup page's checkbox; when it is clear, the first dated title
        // falls one month after the chosen start month.
        if (!this.model.enabled) cursorDate.add(Calendar.MONTH, 1);

        // One sequence value is reused for every entry saved in this run, so all of them share an
        // arrangement.
        Integer currentArrangement = Budget.nextSequence(BudgetDatabase.getInstance(requireContext()).database);

        BigDecimal investment = BudgetTypes.toDecimal(
                this.model.settings.initial, 2, 2);
        // Order numbers run from 1. The initial investment takes 1 when it is saved; otherwise the
        // first contribution does.
        int count = 1;
        // Amounts of 0.01 or less, zero included, produce no entry; the same threshold guards
        // contributions, yield and dividend below.
        if (investment.doubleValue() > 0.01) {
            Budget entry = new Budget(
                    this.model.settings.name, BudgetGroup.Equity, currentArrangement,
                    null, "", 0, 0.0, 0.0, 2
            );
            entry.item = "Initial investment";
            entry.icon = ResourceStrings.getString(R.string.budgettype_savings);
            entry.orderNo = 1;
            entry.income = BudgetTypes.toDouble(investment, 2, RoundingMode.HALF_EVEN);

            count++;

            // A failed save only clears result; the loop still tries every later entry.
            if (!BudgetDatabase.getInstance(requireContext()).saveBudget(entry)) {
                result = false;
            }
        }

        // Monthly yield is the invested sum rounded to cents, times rate/1200 (an annual percent
        // spread over 12 months), rounded up to the cent: 1000.00 at 1.0 gives 0.8333…, held as
        // 0.84. It accrues on investment before this month's contribution is added and is never
        // added to investment, so it does not compound.
        BigDecimal yieldValue = BigDecimal.ZERO;
        BigDecimal contributionValue = BudgetTypes.toDecimal(
                this.model.settings.recurring, 2, 2);
        // The first year's dividend base is the initial investment alone; contributions count from
        // the second year on.
        BigDecimal dividendValue = investment;

        // Counts contribution slots from 1 for the "#NUM" title, and advances even when the
        // contribution is too small to save.
        int actualMonth = 1;
        // time is the plan length in months. recurrence must be at least 1 for the modulo check,
        // which the selector's minimum of 1 keeps. With recurrence 3, contributions fall on loop
        // months 2, 5 and 8, that is, every third month.
        for (int month = 0; month < this.model.settings.time; month++) {

            //Accrue yield value of current month
            yieldValue = yieldValue.add(
                    BigDecimal.valueOf(DateFormats.toScaledLong(
                            investment.setScale(2, RoundingMode.HALF_EVEN).doubleValue(), 2), 2)
                    .multiply(
                            BigDecimal.ONE.add(
                                    BudgetTypes.toDecimal(
                                            this.model.settings.yieldRate, 2, 2)
                                            .divide(BigDecimal.valueOf(1200), MathContext.DECIMAL64),
                                    MathContext.DECIMAL64)
                                    .pow(1, MathContext.DECIMAL64),
                            MathContext.DECIMAL64
                    )
                    .subtract(
                            BigDecimal.valueOf(DateFormats.toScaledLong(
                                    investment.setScale(2, RoundingMode.HALF_EVEN).doubleValue(), 2), 2)
                    )
                    .divide(BigDecimal.valueOf(1), MathContext.DECIMAL64)
                    .setScale(2, RoundingMode.CEILING)
            );


            //Apply contribution
            if ((month + 1) % this.model.settings.recurrence == 0) {
                String title = String.format(formatString, cursorDate, DateFormats.toText(actualMonth));
                if (contributionValue.doubleValue() > 0.01) {
                    Budget entry = new Budget(
                            this.model.settings.name, BudgetGroup.Equity, currentArrangement,
                            null, "", 0, 0.0, 0.0, 2
                    );
                    entry.item = title.concat(" investment");
                    entry.icon = ResourceStrings.getString(R.string.budgettype_savings);
                    entry.orderNo = count;
                    entry.income = BudgetTypes.toDouble(contributionValue, 2, RoundingMode.HALF_EVEN);
                    if (!BudgetDatabase.getInstance(requireContext()).saveBudget(entry)) {
                        result = false;
                    }

                    // investment grows only by saved contributions, so later yield and the next
                    // dividend base include them.
                    investment = investment.add(contributionValue);
                    count++;
                }
                actualMonth++;
            }

            //Apply yield
            if ((month + 1) % 12 == 0) {
                // Yield of 0.01 or less is not saved. Because the reset sits inside this branch,
                // that yield carries into the next year's total. A negative rate keeps the total
                // below the threshold every year.
                if (yieldValue.doubleValue() > 0.01) {
                    Budget entry = new Budget(
                            this.model.settings.name, BudgetGroup.Equity, currentArrangement,
                            null, "", 0, 0.0, 0.0, 2
                    );
                    entry.item = "Yield (" + PercentageInput.formatValue(requireContext(), this.model.settings.yieldRate) + ")";
                    entry.icon = ResourceStrings.getString(R.string.budget_type_savings_plans);
                    entry.orderNo = count;
                    entry.income = BudgetTypes.toDouble(yieldValue, 2, RoundingMode.HALF_EVEN);

                    count++;

                    if (!BudgetDatabase.getInstance(requireContext()).saveBudget(entry)) {
                        result = false;
                    }

                    yieldValue = BigDecimal.ZERO;
                }

                //Apply dividend
                BigDecimal newDividend = BigDecimal.valueOf(DateFormats.toScaledLong(dividendValue.doubleValue(), 2), 2)
                        .multiply(
                                BigDecimal.ONE.add(
                                        BudgetTypes.toDecimal(
                                                this.model.settings.dividend, 2, 2
                                        ).divide(BigDecimal.valueOf(100), MathContext.DECIMAL64),
                                        MathContext.DECIMAL64
                                ),
                                MathContext.DECIMAL64
                        )
                        .subtract(
                                BigDecimal.valueOf(DateFormats.toScaledLong(dividendValue.doubleValue(), 2), 2)
                        )
                        .setScale(2, RoundingMode.CEILING);
                // The dividend is the base rounded to cents, times dividend/100, rounded up to the
                // cent: a base of 1000.00 at 1.0 gives 10.00.
                if (newDividend.doubleValue() > 0.01) {
                    Budget entry = new Budget(
                            this.model.settings.name, BudgetGroup.Equity, currentArrangement,
                            null, "", 0, 0.0, 0.0, 2
                    );
                    entry.item = "Dividend (" + PercentageInput.formatValue(requireContext(), this.model.settings.dividend) + ")";
                    entry.icon = ResourceStrings.getString(R.string.budget_type_incomes);
                    entry.orderNo = count;
                    entry.income = BudgetTypes.toDouble(newDividend, 2, RoundingMode.HALF_EVEN);

                    count++;

                    if (!BudgetDatabase.getInstance(requireContext()).saveBudget(entry)) {
                        result = false;
                    }
                }
                // the next year's dividend is paid on what is invested by now, paid out or not
                dividendValue = investment;
            }

            // The date advances every loop month, not only on contributions, so a dated title
            // shows the month its contribution falls in.
            cursorDate.add(Calendar.MONTH, 1);
        }

        // Yield accrued after the last twelfth month, when time is not a multiple of 12, is never
        // saved. After any failed save, the Stock row is not inserted and false is returned.
        if (!result) {
            this.message = "Oops! Something went wrong! " +
                    "Please try restarting the app.";
        } else if (Stock.insert(
                BudgetDatabase.getInstance(requireContext()).database, this.model.settings
        ) > 0L) {
            this.message = BudgetTypes.appendAndBuild(new StringBuilder("Equity savings plan \""),
                    this.model.settings.name, "\" created!");

        } else {
            this.message = "Oops! Something went wrong! " +
                    "Please try restarting the app.";
            // The Stock insert returned 0 or less, so the entries already saved under this plan
            // name are removed and none stay without their plan.
            BudgetDatabase.getInstance(requireContext()).deleteBudgets(BudgetGroup.Equity, this.model.settings.name);
            return false;
        }

        return result;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    /**
     * The holder comes from the activity's ViewModelProvider, so it is the instance the wizard
     * pages of that activity share. Its fields are overwritten from state and the same instance is
     * returned. A null state, or one that is not an EntryHolder, leaves it as it was.
     */
    @Override
    public final Parcelable restoreState(HostActivity activity, Parcelable state) {
        EntryHolder model = new ViewModelProvider(activity)
                .get(EntryHolder.class);
        if (state != null) {
            Parcel parcel = Parcel.obtain();
            // Field order must match what EntryHolder writes: stock, then the start-month flag
            // as an int, then the name format.
            if (state instanceof EntryHolder) {
                state.writeToParcel(parcel, 0);
                // Rewinds so the fields written above are read back from the start.
                parcel.setDataPosition(0);

                model.settings = Stock.CREATOR.createFromParcel(parcel);
                model.enabled = parcel.readInt() == 1;
                model.title = parcel.readString();
            }
            // Recycled whether or not anything was written into it.
            parcel.recycle();
        }
        return model;
    }

    @Override
    public final HostFragment createFragment(WizardFragment callback, WizardStep step) {
        // The callback lets the page's Next button call next or finish on this wizard.
        EquityWizardFragment fragment = new EquityWizardFragment(step);
        fragment.callback = callback;
        return fragment;
    }
}
