package app.equity;

import android.view.View;

import com.tornerel.components.CurrencyInput;

/**
 * The name field of the equity form (kind 0): when it loses the focus, the holding of that name is
 * looked up again, so a sale is checked against what is held, and the totals are refreshed.
 */
public final class NameFocusListener implements View.OnFocusChangeListener {
    public final EquityEntryFragment form;
    public final int kind;

    public NameFocusListener(EquityEntryFragment form, int kind) {
        this.form = form;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only losing the focus acts, so the lookup runs once the name is complete, not each time
        // the field gains the focus.
        if (hasFocus) return;
        // Runs first: the sale check and both totals read the holding it loads.
        form.loadMatchingEntry();
        form.validateSellAmount(view.getRootView());
        form.unitValueLabel.setText(CurrencyInput.formatValue(form.portfolio.requireContext(), form.computeTotal()));
        form.amountLabel.setText(CurrencyInput.formatValue(form.portfolio.requireContext(), form.computeAmount()));
    }
}
