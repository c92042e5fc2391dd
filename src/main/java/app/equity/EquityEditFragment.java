/*
 * Binds an edit form for one existing equity log entry. bind looks up the name, unit value,
 * quantity and amount views, sets their value types and ranges, and fills quantity and unit value
 * from the entry. The name field is offered only the entry's own name and is disabled, so the
 * entry cannot be renamed here. One shared InputListener is attached to the three numeric inputs.
 * bind must run before the view fields are used, since the constructor leaves them null.
 */
package app.equity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

import com.tornerel.bbudget.R;
import app.budget.LogEntry;
import listeners.InputListener;
import library.versions.EntryList;
import app.pages.UnitType;
import app.pages.ViewVisibilityTracker;
import comparison.ObjectComparator;

import com.tornerel.components.AutoComplete;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.ValueInput;

import java.util.ArrayList;
import java.util.List;

public final class EquityEditFragment extends ViewVisibilityTracker {
    public final EquityFragment portfolio;
    public final LogEntry       entry;

    public        ScrollView       scrollView;
    public        AutoComplete     nameInput;
    public        ValueInput quantityInput;
    public        AppCompatTextView amountLabel;
    public        ValueInput unitValueInput;
    public        AppCompatTextView totalLabel;
    public        CurrencyInput  amountInput;
    public        View             rootView;

    public EquityEditFragment(EquityFragment parentFragment, LogEntry target) {
        super();

        portfolio = parentFragment;
        entry = target;
        scrollView = null;
        nameInput = null;
        quantityInput = null;
        amountLabel = null;
        unitValueInput = null;
        totalLabel = null;
        amountInput = null;
    }

    /**
     * Shared by the unit value, quantity and amount inputs, so their events all reach this
     * fragment through one listener.
     */
    public final InputListener focusListener = new InputListener(this, 14);

    @Override
    public final void bind(View view) {
        super.bind(view);

        nameInput = view.findViewById(R.id.name_edit);

        // The list starts empty and only this entry's name is added, so the search below stops at
        // once with position 0 and the suggestion list holds exactly one item.
        List<String> targets = new ArrayList<>();
        String target = this.entry.name;
        String key = EntryList.sortKey(target);

        // find the position that keeps the targets ordered by key
        int position = 0;
        int insertAt = 0;
        while (true) {
            if (position >= targets.size()) {
                position = insertAt;
                break;
            }
            int order = ObjectComparator.compare(targets.get(position), key);
            if (order > 0) {
                break;
            }
            insertAt = order < 0 ? position + 1 : position;
            position++;
        }
        targets.add(position, target);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(portfolio.requireContext(),
                android.R.layout.simple_spinner_dropdown_item, targets);

        nameInput.setAdapter(adapter);

        nameInput.setThreshold(1);
        nameInput.setSelectAllOnFocus(true);
        nameInput.setText(entry.name, false);
        // Disabled after the text is set, so the name is shown but cannot be edited or changed
        // through the suggestion list.
        nameInput.setEnabled(false);

        AppCompatTextView unitLabel = view.findViewById(R.id.price_label);

        unitValueInput = view.findViewById(R.id.unit_value_input);
        unitValueInput.setValueType(UnitType.Currency4Decimals);
        unitValueInput.restoreBackground();
        // Unit value accepts 0 to 99,999.99 with four decimal places; showZeroValue is applied
        // here but not to the quantity input.
        unitValueInput.setRange(0.0, 99_999.99);
        unitValueInput.showZeroValue();
        unitValueInput.setEventsListener(focusListener);

        amountLabel = view.findViewById(R.id.edit_amount_label);

        quantityInput = view.findViewById(R.id.quantity_input);
        quantityInput.setValueType(UnitType.Pieces4Decimals);
        quantityInput.restoreBackground();
        // Quantity allows a wider range, up to 999,999, also with four decimals.
        quantityInput.setRange(0.0, 999_999.0);
        quantityInput.setEventsListener(focusListener);

        totalLabel = view.findViewById(R.id.edit_value_label);

        amountInput = view.findViewById(R.id.amount_input);
        amountInput.restoreBackground();
        amountInput.setBounds(0.0, 99_999.99);
        amountInput.setEventsListener(focusListener);

        rootView = view.findViewById(R.id.separator);
        scrollView = view.findViewById(R.id.scroll_view);
        // The content view is sized to whatever width and height the scroll view has already
        // measured at bind time.
        int width = scrollView.getMeasuredWidth();
        int height = scrollView.getMeasuredHeight();

        RelativeLayout content = view.findViewById(R.id.content_view);
        content.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        content.setOnTouchListener(touchListener);

        // Only quantity and unit value are prefilled; the amount input keeps its default value.
        quantityInput.setValue(entry.units);
        unitValueInput.setValue(entry.unitPrice);
    }
}
