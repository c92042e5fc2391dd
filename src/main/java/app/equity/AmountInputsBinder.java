/*
 * Wires a bound view's three amount fields (a currency box, a currency value box and a pieces box)
 * to one shared InputListener, with fixed value types and ranges. It then sizes a spacing layout
 * to the container's measured size and sends touches on it to the inherited touch listener. The
 * listener field must be assigned before bind runs, because bind hands it to every input.
 */
package app.equity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import listeners.InputListener;
import app.pages.UnitType;
import app.pages.ValueTextWatcher;
import app.pages.ViewVisibilityTracker;
import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.ValueInput;

public final class AmountInputsBinder extends ViewVisibilityTracker {

    public InputListener listener;
    public CurrencyInput currencyInput;
    public ValueInput valueInput;
    public ValueInput pieceInput;
    public ConstraintLayout container;

    @Override
    public void bind(View view) {

        super.bind(view);
        this.currencyInput = view.findViewById(R.id.amountTextView);
        this.currencyInput.restoreBackground();
        this.currencyInput.setBounds(0, 999999.99);
        this.currencyInput.setEventsListener(this.listener);

        this.valueInput = view.findViewById(R.id.valueInputBox);
        this.valueInput.setValueType(UnitType.Currency4Decimals);
        this.valueInput.restoreBackground();
        this.valueInput.setRange(0, 99999.99);
        // the watcher is detached while the listener and its flags are set
        ValueTextWatcher valueWatcher = this.valueInput.textWatcher;
        this.valueInput.removeTextChangedListener(valueWatcher);
        this.valueInput.eventsListener = this.listener;
        this.valueInput.suppressDefault = false;
        this.valueInput.watchSuppressed = false;
        // Reattaching the same watcher instance brings it back with the new listener and flags
        // already in place.
        this.valueInput.addTextChangedListener(valueWatcher);

        this.pieceInput = view.findViewById(R.id.piecesInputBox);
        this.pieceInput.setValueType(UnitType.Pieces4Decimals);
        this.pieceInput.restoreBackground();
        this.pieceInput.setRange(0, 999999);
        // The pieces box repeats the value box's detach, configure and reattach steps, with the
        // Pieces4Decimals type and a whole-number upper limit of 999999.
        ValueTextWatcher pieceWatcher = this.pieceInput.textWatcher;
        this.pieceInput.removeTextChangedListener(pieceWatcher);
        this.pieceInput.eventsListener = this.listener;
        this.pieceInput.suppressDefault = false;
        this.pieceInput.watchSuppressed = false;
        this.pieceInput.addTextChangedListener(pieceWatcher);

        this.container = view.findViewById(R.id.amountInputsContainer);
        // Measured sizes come from the last measure pass, so before the container has been
        // measured both are 0 and the spacing layout gets zero size.
        int width = this.container.getMeasuredWidth();
        int height = this.container.getMeasuredHeight();

        RelativeLayout space = view.findViewById(R.id.spacingLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        space.setLayoutParams(layoutParams);

        // touchListener is not declared here, so it comes from ViewVisibilityTracker.
        space.setOnTouchListener(this.touchListener);
    }
}
