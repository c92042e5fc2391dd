package listeners;

import android.widget.EditText;

import app.equity.AmountInputsBinder;
import app.equity.EntryFormDialog;
import app.equity.EquityFragment;
import calc.Ratios;
import entries.EntryCallbacks;

/**
 * Keeps the inputs of a form in step as the user changes one, told apart by kind: 13 the equity
 * calculator (amount, unit value, pieces), 17 the cost form (total price, quantity, unit price).
 * Kind 14 (the equity edit form) has nothing to recompute.
 */
public final class InputListener implements EntryCallbacks {
    public final Object target;
    public final int kind;

    public InputListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onValueChanged(EditText input) {
        // Any other kind, 14 included, falls to default and does nothing.
        switch (kind) {
            case 13: {
                // target must be of the type its kind expects, or this cast throws.
                AmountInputsBinder binder = (AmountInputsBinder) target;
                // The pieces give the amount; the amount or the unit value give the pieces
                if (input == binder.pieceInput) {
                    // The fields are compared by identity, so only that exact input object takes
                    // this branch.
                    binder.currencyInput.setValue(EquityFragment.valueOfProductPlus(binder.pieceInput.getValue(), binder.valueInput.getValue(), 0));
                } else {
                    binder.pieceInput.setValue(Ratios.ratio(binder.currencyInput.getValue(), binder.valueInput.getValue(), 4));
                }
                break;
            }
            case 17: {
                EntryFormDialog form = (EntryFormDialog) target;
                // The unit price gives the quantity; the total or the quantity give the unit price
                if (input == form.extraInput) {
                    form.quantityInput.setValue(Ratios.ratio(form.priceInput.getValue(), form.extraInput.getValue(), 2));
                } else {
                    double quantity = form.quantityInput.getValue();
                    // A quantity below 0.01 counts as 1, so an empty quantity gives a unit price
                    // equal to the total: a total of 12 with quantity 0 divides 12 by 1.
                    form.extraInput.setValue(Ratios.ratio(form.priceInput.getValue(), quantity < 0.01 ? 1 : quantity, 3));
                }
                break;
            }
            default:
                break;
        }
    }
}
