package app.equity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.t_2;

import com.google.android.gms.internal.ads.mr;
import com.tornerel.bbudget.Datatypes.ItemViewModel;
import com.tornerel.bbudget.R;
import com.tornerel.components.PercentageInput;

import budget.Budget;
import app.budget.BudgetDatabase;
import budget.Stock;
import app.pages.WizardFragment;
import host.HostActivity;
import util.BudgetTypes;
import common.DateFormats;
import labels.ResourceStrings;
import types.BudgetGroup;
import types.WizardStep;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;

public class EquityPlanGenerator extends WizardFragment<EquityWizardFragment, ItemViewModel> {
    public String message = "";

    static {
        EquityPlanGenerator.class.toString();
    }

    public EquityPlanGenerator() { }

    @Override
    public final boolean createPlan() {
        // cursorDate is the model's own Calendar, so advancing it also moves the stored start
        // date.
        Calendar cursorDate = this.data.startDate;
        // Turns the chosen pattern into format arguments: 1 is the date, 2 is the number. "MMM" is
        // replaced before "MM" so the longer token survives.
        String formatString = this.data.nameFormat
                .replace("yyyy", "%1$tY")
                .replace("MMM", "%1$tb")
                .replace("MM", "%1$tm")
                .replace("#NUM", "%2$s");

        boolean result = true;

        // When the start month is excluded, the first entry falls one month after the chosen
        // start.
        if (!this.data.includeStartMonth) cursorDate.add(Calendar.MONTH, 1);

        Integer currentArrangement = Budget.nextArrangement(BudgetDatabase.getInstance(t()).db);

        BigDecimal investment = BudgetTypes.toBigDecimal(
                this.data.stock.initialInvestment, 2, 2);
        int count = 1;
        // Amounts of 0.01 or less produce no entry; the same threshold applies to contributions,
        // yield and dividend.
        if (investment.doubleValue() > 0.01) {
            Budget entry = new Budget(
                    this.data.stock.name, BudgetGroup.Equity, currentArrangement,
                    null, "", 0, 0.0, 0.0, 2
            );
            entry.item = "Initial investment";
            entry.category = ResourceStrings.get(R.string.budget_type_savings);
            entry.position = 1;
            entry.amount = BudgetTypes.toDouble(investment, 2, RoundingMode.HALF_EVEN);

            count++;

            if (!BudgetDatabase.getInstance(t()).insert(entry)) {
                result = false;
            }
        }

        BigDecimal yieldValue = BigDecimal.ZERO;
        BigDecimal contributionValue = BudgetTypes.toBigDecimal(
                this.data.stock.contribution, 2, 2);
        BigDecimal dividendValue = investment;

        int actualMonth = 1;
        for (int month = 0; month < this.data.stock.duration; month++) {

            //Accrue yield value of current month
            yieldValue = yieldValue.add(
                    BigDecimal.valueOf(DateFormats.scale(
                            investment.setScale(2, RoundingMode.HALF_EVEN).doubleValue(), 2), 2)
                    .multiply(
                            BigDecimal.ONE.add(
                                    BudgetTypes.toBigDecimal(
                                            this.data.stock.yieldRate, 2, 2)
                                            .divide(BigDecimal.valueOf(1200), MathContext.DECIMAL64),
                                    MathContext.DECIMAL64)
                                    .pow(1, MathContext.DECIMAL64),
                            MathContext.DECIMAL64
                    )
                    .subtract(
                            BigDecimal.valueOf(DateFormats.scale(
                                    investment.setScale(2, RoundingMode.HALF_EVEN).doubleValue(), 2), 2)
                    )
                    .divide(BigDecimal.valueOf(1), MathContext.DECIMAL64)
                    .setScale(2, RoundingMode.CEILING)
            );


            //Apply contribution
            if ((month + 1) % this.data.stock.contributionInterval == 0) {
                // actualMonth numbers the contributions for the #NUM placeholder and advances even
                // when a zero contribution is skipped.
                String title = String.format(formatString, cursorDate, DateFormats.formatNumber(actualMonth));
                if (contributionValue.doubleValue() > 0.01) {
                    Budget entry = new Budget(
                            this.data.stock.name, BudgetGroup.Equity, currentArrangement,
                            null, "", 0, 0.0, 0.0, 2
                    );
                    entry.item = title.concat(" investment");
                    entry.category = ResourceStrings.get(R.string.budget_type_savings);
                    entry.position = count;
                    entry.amount = BudgetTypes.toDouble(contributionValue, 2, RoundingMode.HALF_EVEN);
                    if (!BudgetDatabase.getInstance(t()).insert(entry)) {
                        result = false;
                    }

                    investment = investment.add(contributionValue);
                    count++;
                }
                actualMonth++;
            }

            //Apply yield
            if ((month + 1) % 12 == 0) {
                if (yieldValue.doubleValue() > 0.01) {
                    Budget entry = new Budget(
                            this.data.stock.name, BudgetGroup.Equity, currentArrangement,
                            null, "", 0, 0.0, 0.0, 2
                    );
                    entry.item = "Yield (" + PercentageInput.formatPercentage(t(), this.data.stock.yieldRate) + ")";
                    entry.category = ResourceStrings.get(R.string.budget_type_savings_plans);
                    entry.position = count;
                    entry.amount = BudgetTypes.toDouble(yieldValue, 2, RoundingMode.HALF_EVEN);

                    count++;

                    if (!BudgetDatabase.getInstance(t()).insert(entry)) {
                        result = false;
                    }

                    yieldValue = BigDecimal.ZERO;
                }

                //Apply dividend
                BigDecimal newDividend = BigDecimal.valueOf(DateFormats.scale(dividendValue.doubleValue(), 2), 2)
                        .multiply(
                                BigDecimal.ONE.add(
                                        BudgetTypes.toBigDecimal(
                                                this.data.stock.dividendRate, 2, 2
                                        ).divide(BigDecimal.valueOf(100), MathContext.DECIMAL64),
                                        MathContext.DECIMAL64
                                ),
                                MathContext.DECIMAL64
                        )
                        .subtract(
                                BigDecimal.valueOf(DateFormats.scale(dividendValue.doubleValue(), 2), 2)
                        )
                        .setScale(2, RoundingMode.CEILING);
                if (newDividend.doubleValue() > 0.01) {
                    Budget entry = new Budget(
                            this.data.stock.name, BudgetGroup.Equity, currentArrangement,
                            null, "", 0, 0.0, 0.0, 2
                    );
                    entry.item = "Dividend (" + PercentageInput.formatPercentage(t(), this.data.stock.dividendRate) + ")";
                    entry.category = ResourceStrings.get(R.string.budget_type_incomes);
                    entry.position = count;
                    entry.amount = BudgetTypes.toDouble(newDividend, 2, RoundingMode.HALF_EVEN);

                    count++;

                    if (!BudgetDatabase.getInstance(t()).insert(entry)) {
                        result = false;
                    }

                    dividendValue = investment;
                }
            }

            cursorDate.add(Calendar.MONTH, 1);
        }

        // Stock is saved only if every entry insert succeeded; if the stock insert fails, that
        // plan's budgets are deleted and the result is false.
        if (!result) {
            this.message = "Oops! Something went wrong! " +
                    "Please try restarting the app.";
        } else if (Stock.insert(
                BudgetDatabase.getInstance(t()).db, this.data.stock
        ) > 0L) {
            this.message = BudgetTypes.buildString(new StringBuilder("Equity savings plan \""),
                    this.data.stock.name, "\" created!");

        } else {
            this.message = "Oops! Something went wrong! " +
                    "Please try restarting the app.";
            BudgetDatabase.getInstance(t()).deleteBudgets(BudgetGroup.Equity, this.data.stock.name);
            return false;
        }

        return result;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final Parcelable restoreState(HostActivity activity, Parcelable state) {
        ItemViewModel model = (ItemViewModel) new mr(activity)
                .e(ItemViewModel.class);
        if (state != null) {
            Parcel parcel = Parcel.obtain();
            // Field order must match what ItemViewModel writes: stock, then the start-month flag
            // as an int, then the name format.
            if (state instanceof ItemViewModel) {
                state.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                model.stock = Stock.CREATOR.createFromParcel(parcel);
                model.includeStartMonth = parcel.readInt() == 1;
                model.nameFormat = parcel.readString();
            }
        }
        return model;
    }

    @Override
    public final t_2 createFragment(WizardFragment callback, WizardStep step) {
        EquityWizardFragment fragment = new EquityWizardFragment(step);
        fragment.callback = callback;
        return fragment;
    }
}
