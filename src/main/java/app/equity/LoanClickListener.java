/*
 * Handles clicks on the loan entry page, with the behaviour chosen by an action code fixed at
 * construction. Action 0 runs the fragment's focus-loss check on the term field, parses the term
 * and opens the loan-length dialog. Any other code queues a PendingAction through
 * DialogUtils.runWhenReady.
 */
package app.equity;

import com.tornerel.bbudget.R;
import android.view.View;

import app.pages.DialogHelper;
import app.util.DialogUtils;
import settings.PendingAction;

public final class LoanClickListener implements View.OnClickListener
{
    public final LoanEntryPageFragment fragment;
    public final int action;

    public LoanClickListener( final LoanEntryPageFragment fragment, final int action )
    {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick( final View view )
    {
        switch ( this.action )
        {
            default:
                DialogUtils.runWhenReady( fragment.requireHostActivity(), new PendingAction( this, 2 ) );
                break;

            case 0:
                // The term is checked as focus loss checks it first, so an empty field counts as 1.
                fragment.onFocusChange( fragment.termInput, false );
                final int viewValue = Integer.valueOf( fragment.termInput.getText().toString() );
                // The parsed term seeds MonthRangeBinder, so the loan-length dialog opens at the
                // month count the field now holds.
                DialogHelper.showDialog( fragment.requireHostActivity(), R.layout.dialog_loan_length, "Calculate loan length", null, new MonthRangeBinder( fragment, viewValue ), true, false, true );
                break;
        }
    }
}
