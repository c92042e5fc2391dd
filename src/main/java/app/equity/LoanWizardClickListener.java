/*
 * Handles the loan wizard's page buttons according to action. Action 0 opens the loan-length
 * dialog, seeded with the current term, and any other value hands a PendingAction to DialogUtils
 * to run once the host activity is ready.
 */
package app.equity;

import com.tornerel.bbudget.R;
import android.view.View;

import app.pages.DialogHelper;
import app.util.DialogUtils;
import settings.PendingAction;

public final class LoanWizardClickListener implements View.OnClickListener {
  public final int action;
  public final LoanPlanPageFragment fragment;

  public LoanWizardClickListener(LoanPlanPageFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (this.action) {
      case 0:
        {
          LoanPlanPageFragment fragment = this.fragment;
          // The term is checked as focus loss checks it first, so an empty field counts as 1.
          fragment.onFocusChange(fragment.termInput, false);
          // After normalisation the text always parses, and the resulting month count becomes the
          // dialog's starting value.
          int monthNumber = Integer.valueOf(fragment.termInput.getText().toString());
          DialogHelper.showDialog(fragment.requireHostActivity(), R.layout.dialog_loan_length, "Calculate loan length", null, new MonthRangeBinder(fragment, monthNumber), true, false, true);
          return;
        }
      default:
        DialogUtils.runWhenReady(this.fragment.requireHostActivity(), new PendingAction(this, 3));
        return;
    }
  }
}
