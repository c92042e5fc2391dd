/*
 * Carries out the savings plan wizard. execute turns the BudgetRow gathered by SavingsPageFragment
 * into budget rows for the plan, all under one new budget id and the plan name, and then stores
 * the goal itself. It steps month by month through the chosen term: interest is added to a running
 * amount each month, a recurring deposit is written every recurrence months, and accrued interest
 * is booked every twelfth month. If the goal insert fails, the rows written for the plan are
 * deleted, and getMessage reports the outcome. createFragment builds each wizard page, and
 * restoreState rebuilds the activity-scoped model from saved state.
 */
package app.equity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.ViewModelProvider;
import com.tornerel.bbudget.Datatypes.BudgetRow;
import com.tornerel.bbudget.R;
import com.tornerel.components.PercentageInput;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.SavingsGoal;
import util.DateFormats;
import app.pages.WizardFragment;
import app.resources.ResourceStrings;
import types.BudgetGroup;
import types.WizardStep;
import app.types.BudgetTypes;
import host.HostActivity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;

public class SavingsPlanTask extends WizardFragment<SavingsPageFragment, BudgetRow>
{
  private static final String TAG = SavingsPlanTask.class.toString();

  /**
   * Set by execute to the success or error text and returned by getMessage.
   */
  public String message = "";

  @Override
  public final boolean execute()
  {
    BudgetRow settings = model;
    Calendar calendar = (Calendar) settings.monthStart.clone();
    // The Setup title becomes a String.format pattern in which argument 1 is the month's Calendar
    // and argument 2 is the deposit number. MMM is replaced before MM; otherwise "yyyy MMM" would
    // become a numeric month followed by a stray M.
    String info = settings.title.replace("yyyy", "%1$tY").replace("MMM", "%1$tb").replace("MM", "%1$tm")
                                .replace("#NUM", "%2$s");
    // When history is not included, the plan starts one month after monthStart. A copy of the
    // Calendar is advanced, so monthStart stays.
    if (!settings.enabled)
    {
      calendar.add(Calendar.MONTH, 1);
    }
    // Every row of this plan shares this budget id and categoryName; the cleanup after a failed
    // goal insert finds the rows by group and category name.
    Integer budgetId = Budget.nextSequence(BudgetDatabase.getInstance(requireContext()).database);
    String categoryName = settings.settings.name;
    BudgetGroup group = BudgetGroup.Savings;
    boolean success = true;
    BigDecimal total = BudgetTypes.toDecimal(settings.settings.initial, 2, 2);
    int month = 0;
    int orderNo = 1;
    // Only a starting amount above 0.01 gets an "Initial deposit" row; exactly 0.01 writes none.
    if (total.doubleValue() > 0.01)
    {
      //deposit initial amount
      Budget record = new Budget(categoryName, group, budgetId, null, "", 0, 0.0, 0.0, 2);
      record.item = "Initial deposit";
      record.icon = ResourceStrings.getString(R.string.icon_coin);
      // orderNo counts up across all rows of the plan, so the rows keep the order in which they
      // are written.
      record.orderNo = orderNo++;
      record.income = BudgetTypes.toDouble(total, 2, RoundingMode.HALF_EVEN);
      if (!BudgetDatabase.getInstance(requireContext()).saveBudget(record))
      {
        success = false;
      }
    }
    BigDecimal recurringAmount = BudgetTypes.toDecimal(settings.settings.recurring, 2, 2);
    BigDecimal accruedInterest = BigDecimal.ZERO;
    int depositNo = 1;
    // With a time of 24, month takes the values 1 to 24 after the increment below, so deposit and
    // yearly interest checks use 1-based month numbers.
    while (month < settings.settings.time)
    {
      double startAmount = total.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
      BigDecimal rate = BudgetTypes.toDecimal(settings.settings.interest, 2, 2);
      // monthly interest on the current balance
      BigDecimal oneTwelth = rate.divide(BigDecimal.valueOf(1200L), MathContext.DECIMAL64);
      BigDecimal factor = BigDecimal.ONE.add(oneTwelth, MathContext.DECIMAL64)
                                        .pow(1, MathContext.DECIMAL64);
      BigDecimal scaledAmount = BigDecimal.valueOf(DateFormats.toScaledLong(startAmount, 2), 2);
      BigDecimal amtInterest = scaledAmount.multiply(factor, MathContext.DECIMAL64)
                                     .subtract(scaledAmount)
                                     .divide(BigDecimal.valueOf(1L, 0), MathContext.DECIMAL64)
                                     .setScale(2, RoundingMode.CEILING);
      // Interest is gathered here and joins total only when it is booked, so it earns no interest
      // itself until then.
      accruedInterest = accruedInterest.add(amtInterest);
      month++;
      // recurrence comes from the Welcome page's selector; with 3, deposits fall on months 3, 6, 9
      // and so on. A value of 0 would make this modulo throw ArithmeticException.
      if (month % settings.settings.recurrence == 0)
      {
        if (recurringAmount.doubleValue() > 0.01)
        {
          //deposit monthly saving amount
          String entryName = String.format(info, calendar, DateFormats.toText(depositNo++));
          Budget record = new Budget(categoryName, group, budgetId, null, "", 0, 0.0, 0.0, 2);
          record.item = entryName.concat(" deposit");
          record.icon = ResourceStrings.getString(R.string.icon_coin);
          record.orderNo = orderNo++;
          record.income = BudgetTypes.toDouble(recurringAmount, 2, RoundingMode.HALF_EVEN);
          if (!BudgetDatabase.getInstance(requireContext()).saveBudget(record))
          {
            success = false;
          }
          // total grows by deposits here, and by the interest once it is booked below.
          total = total.add(recurringAmount);
        }
      }
      if (month % 12 == 0) //every 12 months
      {
        // Yearly interest of 0.01 or less is not booked and stays accrued into the next year.
        if (accruedInterest.doubleValue() > 0.01)
        {
          //deposit interest amount
          Budget record = new Budget(categoryName, group, budgetId, null, "", 0, 0.0, 0.0, 2);
          record.item = "Interest (" + PercentageInput.formatValue(requireContext(), settings.settings.interest) + ")";
          record.icon = ResourceStrings.getString(R.string.icon_money);
          record.orderNo = orderNo++;
          record.income = BudgetTypes.toDouble(accruedInterest, 2, RoundingMode.HALF_EVEN);
          if (!BudgetDatabase.getInstance(requireContext()).saveBudget(record))
          {
            success = false;
          }
          total = total.add(accruedInterest);
          accruedInterest = BigDecimal.ZERO;
        }
      }
      // The copy advances once per loop, after the month's rows are written.
      calendar.add(Calendar.MONTH, 1);
    }
    if (!success)
    {
      message = "Oops! Something went wrong! Please try restarting the app.";
    }
    else
    {
      BudgetDatabase database = BudgetDatabase.getInstance(requireContext());
      // A return above 0 counts as success. Otherwise the rows written for this plan are deleted
      // by group and name, so no deposits are left without a goal.
      if (SavingsGoal.insert(database.database, settings.settings) > 0L)
      {
        message = BudgetTypes.appendAndBuild(new StringBuilder("Savings plan \""), settings.settings.name, "\" created!");
      }
      else
      {
        message = "Oops! Something went wrong! Please try restarting the app.";
        BudgetDatabase.getInstance(requireContext()).deleteBudgets(group, categoryName);
        success = false;
      }
    }
    return success;
  }

  @Override
  public final String getMessage()
  {
    return message;
  }

  @Override
  public final host.HostFragment createFragment(WizardFragment host, WizardStep page)
  {
    // The page is fixed at construction, and host is set so the page's confirm button can call
    // next or finish.
    SavingsPageFragment fragment = new SavingsPageFragment(page);

    fragment.host = host;

    return fragment;
  }

  @Override
  public final Parcelable restoreState(HostActivity activity, Parcelable state)
  {
    // The activity-scoped model is returned even when state is null, so the pages share it either
    // way.
    BudgetRow viewModel = new ViewModelProvider(activity).get(BudgetRow.class);

    if (state != null)
    {
      Parcel data = Parcel.obtain();

      if (state instanceof BudgetRow)
      {
        // The reads below expect BudgetRow to write its SavingsGoal first, then enabled as an int,
        // then title as a string; any other write order would misread them.
        state.writeToParcel(data, 0);
        data.setDataPosition(0);
        viewModel.settings = SavingsGoal.CREATOR.createFromParcel(data);
        viewModel.enabled = data.readInt() == 1;
        viewModel.title = data.readString();
      }
      // The Parcel is recycled for every non-null state, including one that is not a BudgetRow and
      // from which nothing was read.
      data.recycle();
    }
    return viewModel;
  }
}
