/*
 * Turns the loan settings in an AccountViewModel into a schedule of Loan-group Budget rows and
 * then stores the LoanTerm. execute derives a yearly rate when none was entered and saves a header
 * row. It then writes one payment row per regular month (plus interest and fee rows in split mode)
 * and an optional last-payment row, with monthlyPayment giving each month's interest. All rows
 * share one sequence number and the loan name. If a schedule row or the LoanTerm insert fails, the
 * Loan rows under that name are deleted and message holds an error. restoreState copies settings
 * and title from a saved model.
 */
package app.equity;

import com.tornerel.bbudget.R;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.LoanTerm;
import app.pages.WizardFragment;
import com.tornerel.bbudget.Datatypes.AccountViewModel;
import host.HostActivity;
import util.DateFormats;
import resources.ResourceNames;
import app.types.BudgetTypes;
import types.BudgetGroup;
import types.WizardStep;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;

public class LoanCreator extends WizardFragment<LoanEntryPageFragment, AccountViewModel>
{
    static
    {
        LoanCreator.class.toString();
    }

    /**
     * Result text of the last execute, either the created-loan notice or an error; it stays empty
     * if execute returns early because the header row failed to save.
     */
    public String message = "";

    @Override
    public final Fragment createFragment( final WizardFragment host, final WizardStep step )
    {
        final LoanEntryPageFragment fragment = new LoanEntryPageFragment( step );
        fragment.wizardListener = host;
        return fragment;
    }

    @Override
    public final String getMessage()
    {
        return this.message;
    }

    // Interest for one month on the given balance at the given yearly rate in percent, rounded up to cents.
    public static BigDecimal monthlyPayment( final double AmountBorrowed, final double loanInterest )
    {
        // Dividing by 1200 turns a yearly percent into a monthly fraction, so the interest is
        // balance × (1 + rate/1200) − balance. Example: 1000.00 at 6.00 gives factor 1.005 and
        // interest 5.00; 1234.56 at 5.00 gives about 5.144, which CEILING rounds up to 5.15.
        final BigDecimal mlvalue = BigDecimal.valueOf( DateFormats.toScaledLong( loanInterest, 2 ), 2 );
        final BigDecimal monthlyFactor = BigDecimal.ONE.add( mlvalue.divide( BigDecimal.valueOf( 1200L ), MathContext.DECIMAL64 ) );
        final BigDecimal mivalue = BigDecimal.valueOf( DateFormats.toScaledLong( AmountBorrowed, 2 ), 2 );
        return monthlyFactor.multiply( mivalue, MathContext.DECIMAL64 ).subtract( mivalue ).setScale( 2, RoundingMode.CEILING );
    }

    @Override
    public final boolean execute()
    {
        boolean successStatus = true;

        final double loanAmount = model.settings.amount;
        final int loanMonthCount = model.settings.length;
        final double lastPayment = model.settings.last;
        // A positive last payment takes the final month out of the loop and into the separate
        // last-payment step. Example: length 24 with last 500.00 gives 23 regular months; with
        // last 0 it stays 24.
        final int normalMonthCount = loanMonthCount - ( lastPayment > 0.0 ? 1 : 0 );
        final BigDecimal totalMonthlyPayment = BudgetTypes.toDecimal( model.settings.spare, 2, 2 );
        BigDecimal monthlyPaymentDetails = BigDecimal.ZERO;
        BigDecimal monthlyPaymentSum;
        BigDecimal totalMonthlyPaymentPlusFees = totalMonthlyPayment;
        BigDecimal invoicingFee = BudgetTypes.toDecimal( model.settings.invoicingFee, 2, 2 );

        // calculate interest rate if needed
        if ( model.settings.interest > 0.0 )
        {
            BigDecimal.valueOf( DateFormats.toScaledLong( model.settings.interest, 4 ), 4 );
        }
        else
        {
            // With no rate entered, the rate is estimated from how much the payment, less the fee,
            // exceeds straight principal repayment. Example: payment 110.00, fee 2.00, amount
            // 1200.00, no last payment, 12 months: 108.00 − 100.00 = 8.00 excess, average balance
            // 600.00, factor 608/600 − 1 ≈ 0.013333, rate 16.00.
            final BigDecimal monthlyPaymentInMonths = BigDecimal.valueOf( DateFormats.toScaledLong( totalMonthlyPayment.doubleValue(), 2 ), 2 );
            final BigDecimal invoicingFeeInMonths = BigDecimal.valueOf( DateFormats.toScaledLong( model.settings.invoicingFee, 2 ), 2 );
            final BigDecimal amountBorrowedInMonths = BigDecimal.valueOf( DateFormats.toScaledLong( loanAmount, 2 ), 2 ).subtract( BigDecimal.valueOf( DateFormats.toScaledLong( lastPayment, 2 ), 2 ) );
            final BigDecimal monthlyPayment = monthlyPaymentInMonths.subtract( invoicingFeeInMonths );
            // normalMonthCount must be non-zero here, because BigDecimal division by zero throws
            // ArithmeticException.
            final BigDecimal monthlyPaymentMinusFees = amountBorrowedInMonths.divide( BigDecimal.valueOf( normalMonthCount ), MathContext.DECIMAL64 );
            final BigDecimal excessPayment = monthlyPayment.subtract( monthlyPaymentMinusFees.setScale( 2, RoundingMode.HALF_EVEN ) ).setScale( 2, RoundingMode.CEILING );
            final BigDecimal averageBalance = amountBorrowedInMonths.divide( BigDecimal.valueOf( 2L ), MathContext.DECIMAL64 ).add( BigDecimal.valueOf( DateFormats.toScaledLong( lastPayment, 2 ), 2 ) );
            final BigDecimal rateFactor = excessPayment.add( averageBalance ).divide( averageBalance, MathContext.DECIMAL64 ).subtract( BigDecimal.ONE );
            final BigDecimal interestRate = rateFactor.multiply( BigDecimal.valueOf( 1200L ) ).setScale( 2, RoundingMode.HALF_EVEN );

            // Written back so the monthly loop and LoanTerm.insert both use the derived rate.
            model.settings.interest = interestRate.doubleValue();
        }

        final boolean shouldSplitPayment = model.settings.separated;

        final Integer sequence = Budget.nextSequence( BudgetDatabase.getInstance( requireContext() ).database );
        final String loanName = model.settings.name;

        final Budget budget = new Budget( loanName, BudgetGroup.Loan, sequence, null, "", 0, 0.0, 0.0, 2 );
        budget.icon = ResourceNames.getResourceIdName( R.mipmap.ic_bank );
        budget.item = "Loan";
        // The header row takes orderNo 1 and holds the whole loan as expense; schedule rows count
        // on from 2.
        budget.orderNo = 1;
        budget.expense = loanAmount;

        boolean saveStatus = BudgetDatabase.getInstance( requireContext() ).saveBudget( budget );
        if ( !saveStatus )
            return false;

        int orderNo = 2;
        BigDecimal amountBorrowed = BigDecimal.valueOf( DateFormats.toScaledLong( loanAmount, 2 ), 2 );

        final AccountViewModel vm = model;
        // Cloned so that advancing the schedule month leaves vm.monthStart unchanged.
        final Calendar date = (Calendar) vm.monthStart.clone();
        // Converts the title pattern into a String.format pattern where argument 1 is the calendar
        // and argument 2 the installment text. MMM is replaced before MM; otherwise MMM would
        // become a numeric month followed by a stray M. Example: "yyyy MMM #NUM" becomes "%1$tY
        // %1$tb %2$s".
        final String format = vm.title
                .replace( "yyyy", "%1$tY" )
                .replace( "MMM", "%1$tb" )
                .replace( "MM", "%1$tm" )
                .replace( "#NUM", "%2$s" );

        // When enabled is false, the schedule starts one month later; the model's monthStart stays.
        if ( !model.enabled )
            date.add( Calendar.MONTH, 1 );

        for ( int i = 0; i < normalMonthCount; ++i )
        {
            // Interest is computed on the balance rounded to cents, at the current rate, which may
            // be the one derived above.
            final BigDecimal interestPaymentPerPeriod = monthlyPayment( amountBorrowed.setScale( 2, RoundingMode.HALF_EVEN ).doubleValue(), model.settings.interest );

            monthlyPaymentSum = amountBorrowed.add( interestPaymentPerPeriod );
            // When the entered payment is more than balance plus interest, the payment is lowered
            // to that sum; the lowered value carries into later months because nothing resets it
            // before the final-month step.
            if ( totalMonthlyPayment.doubleValue() > monthlyPaymentSum.doubleValue() )
                totalMonthlyPaymentPlusFees = BigDecimal.valueOf( monthlyPaymentSum.setScale( 2, RoundingMode.HALF_EVEN ).doubleValue() );

            // The new balance is old balance + interest + fee − payment. Example: 1000.00 + 5.00 +
            // 2.00 − 110.00 = 897.00.
            amountBorrowed = monthlyPaymentSum.add( invoicingFee ).subtract( totalMonthlyPaymentPlusFees );

            final String item = String.format( format, date, DateFormats.toText( i + 1 ) );
            // In split mode, interest and fee get their own rows and the payment row's expense
            // stays zero, since monthlyPaymentDetails keeps its initial ZERO; otherwise interest
            // plus fee go into the payment row's expense.
            if ( shouldSplitPayment )
            {
                final Budget budgetInterest = new Budget( loanName, BudgetGroup.Loan, sequence, null, "", 0, 0.0, 0.0, 2 );

                budgetInterest.item = item + " interest";
                budgetInterest.icon = ResourceNames.getResourceIdName( R.mipmap.ic_interest );
                budgetInterest.orderNo = orderNo++;
                budgetInterest.expense = BudgetTypes.toDouble( interestPaymentPerPeriod, 2, RoundingMode.HALF_EVEN );

                saveStatus = BudgetDatabase.getInstance( requireContext() ).saveBudget( budgetInterest );
                if ( !saveStatus )
                    successStatus = false;

                if ( model.settings.invoicingFee > 0.0 )
                {
                    final Budget budgetFees = new Budget( loanName, BudgetGroup.Loan, sequence, null, "", 0, 0.0, 0.0, 2 );
                    budgetFees.item = item + " fee";
                    budgetFees.icon = ResourceNames.getResourceIdName( R.mipmap.ic_invoice );
                    budgetFees.orderNo = orderNo++;
                    budgetFees.expense = BudgetTypes.toDouble( invoicingFee, 2, RoundingMode.HALF_EVEN );

                    saveStatus = BudgetDatabase.getInstance( requireContext() ).saveBudget( budgetFees );
                    if ( !saveStatus )
                        successStatus = false;
                }
            }
            else
                monthlyPaymentDetails = interestPaymentPerPeriod.add( invoicingFee );

            // In the last regular month with no last payment, the remaining balance, which may be
            // negative, is added to that payment so the schedule clears it. Example: 3.27 left
            // turns a 110.00 payment into 113.27.
            if ( i+1 == normalMonthCount && model.settings.last < 0.01 )
                totalMonthlyPaymentPlusFees = totalMonthlyPaymentPlusFees.add( amountBorrowed );

            final Budget budgetPayment = new Budget( loanName, BudgetGroup.Loan, sequence, null, "", 0, 0.0, 0.0, 2 );
            budgetPayment.icon = ResourceNames.getResourceIdName( R.mipmap.ic_payment );
            budgetPayment.item = item + " payment";
            budgetPayment.orderNo = orderNo++;
            budgetPayment.income = BudgetTypes.toDouble( totalMonthlyPaymentPlusFees, 2, RoundingMode.HALF_EVEN );
            budgetPayment.expense = BudgetTypes.toDouble( monthlyPaymentDetails, 2, RoundingMode.HALF_EVEN );

            saveStatus = BudgetDatabase.getInstance( requireContext() ).saveBudget( budgetPayment );
            if ( !saveStatus )
                successStatus = false;

            // Advances the calendar one month per row; each row's label is built before this step.
            date.add( Calendar.MONTH, 1 );
        }

        // Runs only when a last payment was entered and a balance remains after the regular
        // months; it charges one more month's interest and the fee on that balance.
        if ( model.settings.last > 0.0 && amountBorrowed.doubleValue() > 0.0 )
        {
            final BigDecimal monthlyPayment = monthlyPayment( amountBorrowed.setScale( 2, RoundingMode.HALF_EVEN ).doubleValue(), model.settings.interest );

            // The last row's income is the remaining balance plus interest plus fee, not the
            // entered last amount. Example: 500.00 + 2.50 + 2.00 = 504.50.
            monthlyPaymentSum = amountBorrowed.add( monthlyPayment ).add( invoicingFee );

            if ( shouldSplitPayment )
            {
                final Budget budgetInterest = new Budget( loanName, BudgetGroup.Loan, sequence, null, "", 0, 0.0, 0.0, 2 );
                budgetInterest.item = "Last interest";
                budgetInterest.icon = ResourceNames.getResourceIdName( R.mipmap.ic_interest );
                budgetInterest.orderNo = orderNo++;
                budgetInterest.expense = BudgetTypes.toDouble( monthlyPayment, 2, RoundingMode.HALF_EVEN );

                saveStatus = BudgetDatabase.getInstance( requireContext() ).saveBudget( budgetInterest );
                if ( !saveStatus )
                    successStatus = false;

                if ( model.settings.invoicingFee > 0.0 )
                {
                    final Budget budgetFees = new Budget( loanName, BudgetGroup.Loan, sequence, null, "", 0, 0.0, 0.0, 2 );

                    budgetFees.item = "Last fee";
                    budgetFees.icon = ResourceNames.getResourceIdName( R.mipmap.ic_invoice );
                    budgetFees.orderNo = orderNo++;
                    budgetFees.expense = BudgetTypes.toDouble( invoicingFee, 2, RoundingMode.HALF_EVEN );

                    saveStatus = BudgetDatabase.getInstance( requireContext() ).saveBudget( budgetFees );
                    if ( !saveStatus )
                        successStatus = false;
                }
            }
            else
                monthlyPaymentDetails = monthlyPayment.add( invoicingFee );

            final Budget budgetPayment = new Budget( loanName, BudgetGroup.Loan, sequence, null, "", 0, 0.0, 0.0, 2 );
            budgetPayment.icon = ResourceNames.getResourceIdName( R.mipmap.ic_payment );
            budgetPayment.item = "Last payment";
            // No increment here, because this is the final row written.
            budgetPayment.orderNo = orderNo;
            budgetPayment.income = BudgetTypes.toDouble( monthlyPaymentSum, 2, RoundingMode.HALF_EVEN );
            budgetPayment.expense = BudgetTypes.toDouble( monthlyPaymentDetails, 2, RoundingMode.HALF_EVEN );

            saveStatus = BudgetDatabase.getInstance( requireContext() ).saveBudget( budgetPayment );
            if ( !saveStatus )
                successStatus = false;
        }

        // Row save failures are collected rather than stopping the loop. On failure the LoanTerm
        // is not inserted, and rows already written are removed.
        if ( !successStatus )
        {
            message = "Oops! Something went wrong! Please try restarting the app.";
            // Deletes by group and loan name, which removes the header row as well as any schedule
            // rows already saved.
            BudgetDatabase.getInstance( requireContext() ).deleteBudgets( BudgetGroup.Loan, loanName );
            return false;
        }

        final long newID = LoanTerm.insert( BudgetDatabase.getInstance( requireContext() ).database, model.settings );
        // A non-positive ID from LoanTerm.insert counts as failure and triggers the same cleanup
        // as a failed row.
        if ( newID > 0L )
            message = BudgetTypes.appendAndBuild( new StringBuilder( "Loan \"" ), model.settings.name, "\" created!" );
        else
        {
            message = "Oops! Something went wrong! Please try restarting the app.";
            BudgetDatabase.getInstance( requireContext() ).deleteBudgets( BudgetGroup.Loan, loanName );
            return false;
        }

        return successStatus;
    }

    /**
     * Builds the model for the activity and copies the loan settings and title from a saved model.
     *
     * @param parent        The controlling activity
     * @param state       the saved state
     */
    @Override
    public final Parcelable restoreState( final HostActivity parent, final Parcelable state )
    {
        final AccountViewModel loanModel = AccountViewModel.getViewModel( parent );
        if ( null != state )
        {
            final Parcel parcel = Parcel.obtain();
            // Only a saved AccountViewModel is copied; any other Parcelable leaves the model as it
            // is, and a null state returns it unchanged.
            if ( state instanceof AccountViewModel )
            {
                // The reads below take the LoanTerm fields first and then the title, so they
                // depend on writeToParcel writing in that order.
                state.writeToParcel( parcel, 0 );
                parcel.setDataPosition( 0 );
                loanModel.settings = LoanTerm.CREATOR.createFromParcel( parcel );
                loanModel.title = parcel.readString();
            }
            parcel.recycle();
        }

        return loanModel;
    }
}
