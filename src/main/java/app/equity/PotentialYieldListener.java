package app.equity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.PercentageInput;

import java.util.ArrayList;
import java.util.Calendar;

import app.budget.BudgetDatabase;
import app.budget.LogEntry;
import app.pages.ViewVisibilityTracker;

/**
 * The "Potential yield..." dialog of a holding: the dividends per unit paid over the last twelve
 * months, times the units held, as the yield of the coming year and its rate on the holding's value.
 */
public final class PotentialYieldListener extends ViewVisibilityTracker {
    public final EquityFragment fragment;
    public final LogEntry entry;

    public PotentialYieldListener(EquityFragment fragment, LogEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // Sum of the per-unit prices of the dividends. For example, 0.40 and 0.60 give 1.00, and
        // with 150 units held the yield is 150.
        double dividendPerUnit = 0;
        ArrayList<LogEntry> logs = BudgetDatabase.getInstance(fragment.requireContext()).readLogs(fragment.page.value.toString(), entry.name, false);
        // Only dividends strictly after this moment a year ago count, and the name is checked
        // again on each log.
        for (LogEntry log : logs) {
            // dividends are stored as type 2
            if (log.name.equals(entry.name) && log.type == 2 && log.logDate.after(yearAgo.getTime())) {
                dividendPerUnit += log.unitPrice;
            }
        }
        double yield = dividendPerUnit * entry.units;
        // A missing total counts as 0, and a zero value shows a rate of 0 instead of being divided
        // by.
        double value = entry.totalPrice != null ? Math.abs(entry.totalPrice) : 0;
        AppCompatTextView text = view.findViewById(R.id.potential_yield_text);
        text.setText("Dividends per unit in the last 12 months: " + CurrencyInput.formatValue(fragment.requireContext(), dividendPerUnit)
                + "\nPotential yield in a year: " + CurrencyInput.formatValue(fragment.requireContext(), yield)
                + " (" + PercentageInput.formatValue(fragment.requireContext(), value > 0 ? LogEntry.percent(yield, value) : 0) + ")");
    }
}
