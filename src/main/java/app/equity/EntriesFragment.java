/*
 * Lists the log entries of one LogGroup and opens the add, edit and delete dialogs for them,
 * alongside static helpers that format money and consumption values. The page's value chooses the
 * group. onViewCreated() loads that group's entries into a MixedListAdapter, and reload() opens an
 * empty form for Costs or Fuel. The entry menu acts on the adapter's pressedPosition row.
 * restorePage() sets page from a saved key, and the other methods read page.value to decide what
 * to show.
 */
package app.equity;

import util.DateFormats;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Datatypes.BudgetGroupLists;
import com.tornerel.bbudget.R;
import com.tornerel.components.ValueInput;

import app.budget.BudgetDatabase;
import app.budget.LogEntry;
import units.UnitTypes;
import app.pages.DialogHelper;
import app.pages.PageFragment;
import app.pages.ReorderableAdapter;
import app.pages.UnitType;
import app.types.BudgetTypes;
import app.model.LogGroup;
import app.util.DialogUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class EntriesFragment extends PageFragment<BudgetGroupItem> implements MenuItem.OnMenuItemClickListener {
	public static final String TAG = EntriesFragment.class.toString();

	/**
	 * ValueInput derives the currency type from unitId; any amount below 0.01, including zero and
	 * negatives, shows no number.
	 */
	public static String formatAmount(Context context, int unitId, double amount) {
		UnitType unitType = ValueInput.currencyTypeFromUnit(unitId);
		String result;
		
		// Such amounts print as "-" followed by a marker: the currency symbol for four-decimal
		// currency, otherwise the formatter's positive suffix.
		if (amount < 0.01) {
			DecimalFormat decimalFormat;
			StringBuilder negativeSuffix = 
							new StringBuilder("-"); //$NON-NLS-1$
			ValueInput.setupLocale(context);
			decimalFormat = ValueInput.formatterFor(unitType);
			if (unitType == UnitType.Currency4Decimals) {
				negativeSuffix.append(ValueInput.currencySymbol);
			} else {
				negativeSuffix.append(decimalFormat.getPositiveSuffix());
			}
			result = negativeSuffix.toString();
		} else {
			result =  ValueInput.formatValue(context, unitType, amount);
		}
		return result;		
	}

	/**
	 * Returns cost per 100 distance units, rounded to two places, or 0 when either input is below
	 * 0.01, which also keeps the divisor away from zero.
	 */
	public static double computeEfficiency(double cost, double distance) {
		
		double result;
		
		if ((cost < 0.01) || (distance < 0.01)) {
			result = 0;
		} else {
			// toScaledLong brings cost to two decimals and distance to whole units before
			// dividing.
			BigDecimal costValue = BigDecimal.valueOf(DateFormats.toScaledLong(cost, 2), 2);
			BigDecimal distanceValue = BigDecimal.valueOf(DateFormats.toScaledLong(distance, 0), 0);
			
			// Example: cost 45.50 and distance 500 give 45.50 × 100 / 500 = 9.1, which setScale
			// makes 9.10. DECIMAL64 rounds quotients that don't terminate, where an unbounded
			// divide would throw.
			result = costValue.multiply(BigDecimal.TEN.pow(2)).
					divide(distanceValue, MathContext.DECIMAL64).setScale(2, 
					BigDecimal.ROUND_HALF_EVEN).doubleValue();
		}
		
		return result;
	}

	/**
	 * unitId picks the consumption unit through UnitTypes.toCode; amounts below 0.01 print as "-"
	 * plus the unit's suffix, as in formatAmount.
	 */
	public static String formatEfficiency(Context context, int unitId, double amount) {
		UnitType unitType = UnitType.UnitKilowattHoursPer100Kilometres;
		String result;
		String unitLabel = ValueInput.TAG;
		int unitIndex = UnitTypes.toCode(unitId);

		// ordinal 7 keeps kWh, 8 uses kilograms, anything else litres
		if (unitIndex != 7) {
			if (unitIndex != 8) {
				unitType = UnitType.UnitLitresPer100Kilometres;
			} else {
				unitType = UnitType.UnitKilogramsPer100Kilometres;
			}
		}

		if (amount < 0.01) {
			DecimalFormat decimalFormat;
			StringBuilder negativeSuffix = 
							new StringBuilder("-"); //$NON-NLS-1$
			ValueInput.setupLocale(context);
			decimalFormat = ValueInput.formatterFor(unitType);
			if (unitType == UnitType.Currency4Decimals) {
				negativeSuffix.append(ValueInput.currencySymbol);
			} else {
				negativeSuffix.append(decimalFormat.getPositiveSuffix());
			}
			result = negativeSuffix.toString();
		} else {
			result = ValueInput.formatValue(context, unitType, amount);
		}
		return result;
	}

	/**
	 * Set in onViewCreated(); null until the view exists.
	 */
	public RecyclerView recyclerView;
	public AppCompatTextView totalView;
	/**
	 * Its pressedPosition tells onMenuItemClick() which entry to edit or delete.
	 */
	public MixedListAdapter adapter;

	public EntriesFragment() {
		super();
		recyclerView = null;
		totalView = null;
		adapter = null;
	}

	public EntriesFragment(BudgetGroupItem page) {
		super(page);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the fragment for options menu callbacks.
		setHasOptionsMenu(true);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.entries, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LinearLayoutManager layoutManager;
		BudgetDatabase db;
		ArrayList<LogEntry> logEntries;
		LogGroup viewGroup;

		totalView = view.findViewById(R.id.logTotal);
		recyclerView = view.findViewById(R.id.logEntries);
		recyclerView.setHasFixedSize(true);
		// use a linear layout manager
		layoutManager =	new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);		
		recyclerView.setLayoutManager(layoutManager);		
		db = BudgetDatabase.getInstance(requireContext());		
		// page.value must be a LogGroup here, or the cast throws.
		viewGroup = (LogGroup)page.value;		
		logEntries = LogEntry.queryLogs(db.database, viewGroup, null, null, false); 		
		adapter = new MixedListAdapter(this, logEntries);
		recyclerView.setAdapter(adapter);
		adapter.onDataChanged();
		DialogUtils.linkFabToList(requireHostActivity(), recyclerView);
	}

	@Override
	public void reload() {		
		
		// Only Costs and Fuel open a form, and the null entry makes it a new one; any other group
		// does nothing.
		if (page.value == LogGroup.Costs) {
			DialogHelper.showDialog(requireHostActivity(), R.layout.cost_entry_form, "New cost entry...", null, //$NON-NLS-1$
					new EntryFormDialog(this, null, getView()), true, 
					true, true);
		} else if (page.value == LogGroup.Fuel) {
			DialogHelper.showDialog(requireHostActivity(), R.layout.fuel_entry_form, "New fuel entry...", null, //$NON-NLS-1$
					new EntryFormFragment(this, null, getView()), true, 
					true, true);
		}
	}

	@Override
	public void setPosition(int position) {
		
		// position carries a menu item id here; only the clear-logs action is handled, and
		// deletion waits for the confirm dialog.
		switch (position) {
		case R.id.action_clearlogs:
			DialogHelper.showOkDialog(requireHostActivity(), R.layout.ok_dialog,
					"Delete all log entries?", //$NON-NLS-1$
					"Are you sure you want to delete all log entries from group \"" +  //$NON-NLS-1$
							page.value.toString() + "\"?", //$NON-NLS-1$
					new DeleteAllListener(this, 4));
			break;
		}
	}

	@Override
	public void restorePage(String pageKey) {
		LogGroup group;
		BudgetGroupItem item;
		
		// An unmatched key falls back to LogGroup.Costs; matching ignores case.
		group = LogGroup.Costs;
		for (LogGroup logGroup : LogGroup.values()) {
			if (logGroup.toString().equalsIgnoreCase(pageKey)) {
				group = logGroup;
				break;
			}
		}

		item = null;
		// The page becomes the first expense-type item whose value is the group; with no match,
		// page is set to null.
		for (Object type : BudgetGroupLists.getExpenseTypes()) {
			BudgetGroupItem budget = (BudgetGroupItem) type;
			if (budget.value == group) {
				item = budget;
				break;
			}
		}
		
		page = item;		
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		ReorderableAdapter adapter;
		int position;
		LogEntry costLog;

		adapter = this.adapter;		
		position = adapter.pressedPosition;
		// For edit, a null entry opens the form titled as a new one.
		costLog = (LogEntry)adapter.getItem(position);
		
		if (item.getItemId() == R.id.menu_entry_edit) {
			if (page.value == LogGroup.Costs) {
				DialogHelper.showDialog(requireHostActivity(), R.layout.cost_entry_form,
						(costLog == null ? "New cost entry..." :  //$NON-NLS-1$
							"Edit cost entry..."), //$NON-NLS-1$
							null, new EntryFormDialog(this, costLog, getView()), true, 
							true, true);
				return false;			
			} else if (page.value == LogGroup.Fuel) {
				DialogHelper.showDialog(requireHostActivity(), R.layout.fuel_entry_form,
						(costLog == null ? "New fuel entry..." : //$NON-NLS-1$
							"Edit fuel entry..."), //$NON-NLS-1$
							null, new EntryFormFragment(this, costLog, getView()), true, 
							true, true);
				return false;			
			}
		} 
		
		// Delete reads costLog.name, so it needs an entry at pressedPosition.
		if (item.getItemId() == R.id.menu_entry_delete) {
			DialogHelper.showOkDialog(requireHostActivity(), R.layout.ok_dialog,
					"Delete entry?", //$NON-NLS-1$
					BudgetTypes.appendAndBuild(new StringBuilder("Are you sure you want to delete entry \""), //$NON-NLS-1$
							costLog.name, 
							"\"?"), //$NON-NLS-1$
					new DeleteConfirmListener(this, position, costLog,  
							4));
		}
		// Every path returns false.
		return false;
	}
}
