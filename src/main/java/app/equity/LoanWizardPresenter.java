package app.equity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.LoanTerm;
import host.HostActivity;
import app.types.BudgetTypes;
import types.BudgetGroup;
import types.WizardStep;
import app.pages.WizardFragment;
import app.resources.ResourceStrings;
import util.DateFormats;
import com.tornerel.bbudget.Datatypes.AccountViewModel;
import com.tornerel.bbudget.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;

public class LoanWizardPresenter extends WizardFragment<LoanPlanPageFragment, AccountViewModel> {
  private static final String TAG = LoanWizardPresenter.class.toString();

  public static final int DEFAULT_VALUE = 0;

  public String message = "";

  /*
   * Monthly interest calculation, from principal and annual interest rate.
   */
  public static BigDecimal monthlyInterest(double balance, double interest) {
    // The annual percentage is divided by 1200 (12 months times 100): a 6% rate gives 0.005 per
    // month.
    BigDecimal monthinterest = BigDecimal.valueOf(DateFormats.toScaledLong(interest, 2), 2).divide(BigDecimal.valueOf(1200), MathContext.DECIMAL64);

    // Interest is (1 + r) * balance - balance, rounded up to whole cents; a balance of 1000.00 at
    // 6% gives 5.00.
    return BigDecimal.ONE.add(monthinterest)
      .multiply(BigDecimal.valueOf(DateFormats.toScaledLong(balance, 2), 2), MathContext.DECIMAL64)
      .subtract(BigDecimal.valueOf(DateFormats.toScaledLong(balance, 2), 2))
      .setScale(2, RoundingMode.CEILING);
  }

  /*
   * Create the budget items for monthly amortization schedule.
   */
  @Override
  public final boolean execute() {
    // A trailing last payment takes one month out of the regular schedule, so a 12-month loan with
    // a last payment yields 11 regular payments plus the last one.
    int loanLength = this.model.settings.length - ((this.model.settings.last > 0) ? 1 : 0);

    // Use the PMT formula to calculate the monthly payment: (amount - last) * (r * (1 + r)^n) / ((1 + r)^n - 1).
    BigDecimal monthlyPayment =
      BigDecimal.valueOf(DateFormats.toScaledLong(this.model.settings.amount, 2), 2).subtract(BigDecimal.valueOf(DateFormats.toScaledLong(this.model.settings.last, 2), 2))
        .multiply(
          BigDecimal.valueOf(DateFormats.toScaledLong(this.model.settings.interest, 4), 4).divide(BigDecimal.valueOf(1200), MathContext.DECIMAL64)
            .multiply(
              BigDecimal.ONE.add(BigDecimal.valueOf(DateFormats.toScaledLong(this.model.settings.interest, 4), 4).divide(BigDecimal.valueOf(1200), MathContext.DECIMAL64)).pow(loanLength, MathContext.DECIMAL64)
              , MathContext.DECIMAL64)
          , MathContext.DECIMAL64)
          .divide(
            BigDecimal.ONE.add(BigDecimal.valueOf(DateFormats.toScaledLong(this.model.settings.interest, 4), 4).divide(BigDecimal.valueOf(1200), MathContext.DECIMAL64)).pow(loanLength, MathContext.DECIMAL64).subtract(BigDecimal.ONE)
            , MathContext.DECIMAL64)
        .setScale(2, RoundingMode.HALF_EVEN);
    // The PMT division has a zero denominator when the rate is zero, so an interest of 0 fails
    // here; the rate input keeps values at 0.1 or above.
    BigDecimal monthlyInterest;
    BigDecimal expense = BigDecimal.ZERO;
    String title;
    Budget budgetItem;
    boolean result = true;

    // The regular payment only amortizes amount minus last, so it also has to cover the monthly
    // interest on the part kept back for the last payment.
    if (this.model.settings.last > 0) {
      // Add the interest of the last payment.
      monthlyPayment = monthlyPayment.add(monthlyInterest(this.model.settings.last, this.model.settings.interest));
    }

    // The fee is added once to every regular payment; in the separated mode it also gets its own
    // expense item each month.
    BigDecimal invoicingFee = BudgetTypes.toDecimal(this.model.settings.invoicingFee, 2, 2);
    BigDecimal paymentTotal = monthlyPayment.add(invoicingFee);

    // One sequence number is shared by all budget items of the loan.
    Integer budgetSequence = Budget.nextSequence(BudgetDatabase.getInstance(this.requireContext()).database);

    // Create the main loan budget item.
    Budget loanItem = new Budget(this.model.settings.name, BudgetGroup.Loan, budgetSequence, null, "", 0, 0.0, 0.0, 2);
    // The loan item holds the whole principal as its expense and always takes order number 1, so
    // the schedule rows start at 2.
    loanItem.icon = ResourceStrings.getString(R.string.ic_loan);
    loanItem.item = "Loan";
    loanItem.orderNo = 1;
    loanItem.expense = model.settings.amount;

    // Nothing has been written yet at this point, so a failure here can return without any
    // cleanup.
    if (!BudgetDatabase.getInstance(this.requireContext()).saveBudget(loanItem)) {return false;}

    // Break down loan details.
    BigDecimal loanBalance = BudgetTypes.toDecimal(this.model.settings.amount, 2, 2);

    int orderNo = 2;

    // The month in which the amortization schedule starts.
    Calendar startMonth = (Calendar) this.model.monthStart.clone();

    // Format the item title.
    title = this.model.title.replace("yyyy", "%1$tY").replace("MMM", "%1$tb").replace("MM", "%1$tm").replace("#NUM", "%2$s");

    // A copy of the model's month calendar is advanced, so the model's start month stays.
    if (!this.model.enabled) {
      // Start the schedule at the next calendar month.
      startMonth.add(Calendar.MONTH, 1);
    }

    // Create budget items (loop through the amortization loan elements).
    for (int i = 0; i < loanLength; i++) {
      // The interest is computed on the balance rounded to cents, which keeps every month's figure
      // in step with what the items show.
      monthlyInterest = monthlyInterest(loanBalance.setScale(2, RoundingMode.HALF_EVEN).doubleValue(), this.model.settings.interest);
      loanBalance = loanBalance.add(monthlyInterest).subtract(monthlyPayment);

      // Interest is either a separate budget item or part of the monthly payment budget item.
      if (this.model.settings.separated) {
        // Add a budget item for the monthly interest, and monthly invoicing fee.
        budgetItem = new Budget(this.model.settings.name, BudgetGroup.Loan, budgetSequence, null, "", 0, 0.0, 0.0, 2);
        // The title pattern takes the month calendar as argument 1 and the payment number as
        // argument 2, matching the placeholders substituted above.
        budgetItem.item = String.format(title, startMonth, DateFormats.toText(i + 1)).concat(" interest");
        budgetItem.icon = ResourceStrings.getString(R.string.ic_loanI);
        budgetItem.orderNo = orderNo++;
        budgetItem.expense = BudgetTypes.toDouble(monthlyInterest, 2, RoundingMode.HALF_EVEN);

        // A failed save is noted but the loop carries on, so the later items are still written.
        if (!BudgetDatabase.getInstance(this.requireContext()).saveBudget(budgetItem)) {result = false;}

        // If there is an invoicing fee, add a budget item.
        if (this.model.settings.invoicingFee > 0) {
          budgetItem = new Budget(this.model.settings.name, BudgetGroup.Loan, budgetSequence, null, "", 0, 0.0, 0.0, 2);
          budgetItem.item = String.format(title, startMonth, DateFormats.toText(i + 1)).concat(" fee");
          budgetItem.icon = ResourceStrings.getString(R.string.ic_loanF);
          budgetItem.orderNo = orderNo++;
          budgetItem.expense = BudgetTypes.toDouble(invoicingFee, 2, RoundingMode.HALF_EVEN);

          if (!BudgetDatabase.getInstance(this.requireContext()).saveBudget(budgetItem)) {result = false;}
        }
      }
      else
      {
        // In the combined mode the payment item carries interest plus fee as its expense; in the
        // separated mode expense stays zero.
        expense = monthlyInterest.add(invoicingFee);
      }

      // Without a last payment, the remaining balance is added to the final monthly payment.
      if (i + 1 == loanLength && this.model.settings.last < 0.01) {paymentTotal = paymentTotal.add(loanBalance);}

      // Add the payment budget item.
      budgetItem = new Budget(this.model.settings.name, BudgetGroup.Loan, budgetSequence, null, "", 0, 0.0, 0.0, 2);
      budgetItem.icon = ResourceStrings.getString(R.string.ic_loanP);
      budgetItem.item = String.format(title, startMonth, DateFormats.toText(i + 1)).concat(" payment");
      budgetItem.orderNo = orderNo++;
      budgetItem.income = BudgetTypes.toDouble(paymentTotal, 2, RoundingMode.HALF_EVEN);
      budgetItem.expense = BudgetTypes.toDouble(expense, 2, RoundingMode.HALF_EVEN);

      if (!BudgetDatabase.getInstance(this.requireContext()).saveBudget(budgetItem)) {result = false;}

      // Move to the next month.
      startMonth.add(Calendar.MONTH, 1);
    }

    // Last payment.
    if (this.model.settings.last > 0) {
      // Calculate actual amounts for the final (extra) Loan payment.
      monthlyInterest = monthlyInterest(loanBalance.setScale(2, RoundingMode.HALF_EVEN).doubleValue(), this.model.settings.interest);
      // The last payment settles whatever balance remains, plus one month of interest and the fee.
      monthlyPayment = loanBalance.add(monthlyInterest).add(invoicingFee);

      if (this.model.settings.separated) {
        // Add a budget item for the monthly interest.
        budgetItem = new Budget(this.model.settings.name, BudgetGroup.Loan, budgetSequence, null, "", 0, 0.0, 0.0, 2);
        budgetItem.item = "Last interest";
        budgetItem.icon = ResourceStrings.getString(R.string.ic_loanI);
        budgetItem.orderNo = orderNo++;
        budgetItem.expense = BudgetTypes.toDouble(monthlyInterest, 2, RoundingMode.HALF_EVEN);

        if (!BudgetDatabase.getInstance(this.requireContext()).saveBudget(budgetItem)) {result = false;}

        // If there is an invoicing fee, add a budget item for this too.
        if (this.model.settings.invoicingFee > 0) {
          budgetItem = new Budget(this.model.settings.name, BudgetGroup.Loan, budgetSequence, null, "", 0, 0.0, 0.0, 2);
          budgetItem.item = "Last fee";
          budgetItem.icon = ResourceStrings.getString(R.string.ic_loanF);
          budgetItem.orderNo = orderNo++;
          budgetItem.expense = BudgetTypes.toDouble(invoicingFee, 2, RoundingMode.HALF_EVEN);

          if (!BudgetDatabase.getInstance(this.requireContext()).saveBudget(budgetItem)) {result = false;}
        }
      }
      else
      {
        expense = monthlyInterest.add(invoicingFee);
      }

      // Add the final payment item.
      budgetItem = new Budget(this.model.settings.name, BudgetGroup.Loan, budgetSequence, null, "", 0, 0.0, 0.0, 2);
      budgetItem.icon = ResourceStrings.getString(R.string.ic_loanP);
      budgetItem.item = "Last payment";
      // This is the final item, so the order counter is not advanced.
      budgetItem.orderNo = orderNo;
      budgetItem.income = BudgetTypes.toDouble(monthlyPayment, 2, RoundingMode.HALF_EVEN);
      budgetItem.expense = BudgetTypes.toDouble(expense, 2, RoundingMode.HALF_EVEN);

      if (!BudgetDatabase.getInstance(this.requireContext()).saveBudget(budgetItem)) {result = false;}
    }

    // Report any errors and cleanup.
    if (!result) {
      this.message = "Oops! Something went wrong! Please try restarting the app.";
      // the items already saved are removed with the rest of the schedule
      BudgetDatabase.getInstance(this.requireContext()).deleteBudgets(BudgetGroup.Loan, this.model.settings.name);
    }
    else
    {
      // Also create the loan item in the database.
      if (LoanTerm.insert(BudgetDatabase.getInstance(this.requireContext()).database, this.model.settings) > 0L)
      {
        this.message = "Loan \"" + this.model.settings.name + "\" created!";
      }
      else
      {
        // Something went wrong, cancel the schedule.
        this.message = "Oops! Something went wrong! Please try restarting the app.";

        // Every item of the loan shares the loan group and name, so deleting by those two keys
        // removes the whole schedule.
        BudgetDatabase.getInstance(this.requireContext()).deleteBudgets(BudgetGroup.Loan, this.model.settings.name);

        result = false;
      }
    }

    return result;
  }

  /*
   * Wizard loan message, to display any schedule errors or successes.
   */
  @Override
  public final String getMessage() {return this.message;}

  /*
   * Recreate the instance state.
   */
  @Override
  public final Parcelable restoreState(HostActivity activity, Parcelable state) {
    AccountViewModel viewModel = AccountViewModel.getViewModel(activity);

    // The parcel written by the view model is read back in the same order: the settings come
    // first, then the title.
    if (state != null) {
      Parcel parcel = Parcel.obtain();

      if (state instanceof AccountViewModel) {
        state.writeToParcel(parcel, 0);

        parcel.setDataPosition(0);

        viewModel.settings = LoanTerm.CREATOR.createFromParcel(parcel);
        viewModel.title = parcel.readString();
      }
      parcel.recycle();
    }

    return viewModel;
  }

  /*
   * Create the step fragment.
   */
  @Override
  public final Fragment createFragment(WizardFragment host, WizardStep step) {
    LoanPlanPageFragment fragment = new LoanPlanPageFragment(step);
    fragment.listener = host;

    return fragment;
  }
}
