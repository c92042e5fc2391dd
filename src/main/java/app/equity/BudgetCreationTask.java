/*
 * Creates a run of monthly budgets from the wizard's setup model and supplies the wizard's
 * message, saved state and page. execute() turns the model's description into a date format and
 * reads the group's items and the names already stored. Then, for each of groupIndex months, it
 * writes one Budget row per item under a shared sequence number and moves a Calendar copy forward
 * a month. getMessage() reports whatever execute() last stored in resultMessage. restoreState()
 * and createFragment() supply the activity-scoped setup model and the page fragment.
 */
package app.equity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;


import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.Item;
import host.HostActivity;
import host.HostFragment;
import app.pages.WizardFragment;
import types.BudgetGroup;
import types.ItemType;
import types.WizardStep;
import androidx.lifecycle.ViewModelProvider;
import com.tornerel.bbudget.Datatypes.NamedItem;
import com.tornerel.bbudget.Datatypes.BudgetSetupViewModel;

import java.util.ArrayList;
import java.util.Calendar;

public class BudgetCreationTask extends WizardFragment<WizardBudgetPageFragment, BudgetSetupViewModel> {
	static {
		BudgetCreationTask.class.toString();
	}
	
	/**
	 * Empty until execute() runs; afterwards holds either the failure notice or the count of
	 * budgets created.
	 */
	public String resultMessage = ""; //$NON-NLS-1$

	@Override
	public boolean execute() {
		
		int budgetCount;
		BudgetSetupViewModel budgetSetup;
		Calendar budgetStart;
		String budgetFormat;
		BudgetDatabase db;
		SQLiteDatabase database;
		BudgetGroup budgetGroup;
		ArrayList<Item> items;
		Integer sequence;
		boolean success;
		ArrayList<String> budgetNames;
		Cursor ubcheck;
		int column;
		
		budgetSetup = model;
		budgetStart = (Calendar) budgetSetup.monthStart.clone();
		budgetFormat = budgetSetup.description;
		// Each replacement becomes a java.util.Formatter conversion that reads the one Calendar
		// argument.
		budgetFormat = budgetFormat.replace("yyyy", "%1$tY"); //$NON-NLS-1$ //$NON-NLS-2$
		// MMM is replaced before MM so a three-letter pattern becomes the abbreviated month name,
		// not a month number followed by a stray M; for example "MMM-yyyy" becomes "%1$tb-%1$tY".
		budgetFormat = budgetFormat.replace("MMM", "%1$tb"); //$NON-NLS-1$ //$NON-NLS-2$
		budgetFormat = budgetFormat.replace("MM", "%1$tm"); //$NON-NLS-1$ //$NON-NLS-2$

		// An inactive setup starts its first budget in the month after monthStart.
		if (!model.active) {
			// A copy is advanced; the view model's own Calendar stays.
			budgetStart.add(Calendar.MONTH, 1);
		}

		db = BudgetDatabase.getInstance(requireContext());
		budgetGroup = model.budgetType;
		// Every generated budget gets one row per item of this group, so an empty list saves
		// nothing yet still reports success.
		items = Item.queryByBudgetGroup(db.database, budgetGroup);

		db = BudgetDatabase.getInstance(requireContext());
		budgetGroup = model.budgetType;
		database = db.database;

		budgetNames = new ArrayList<String>();
		// Names already stored for the group, used below to keep new names distinct; a null TARGET
		// is compared as an empty string.
		ubcheck = database.rawQuery(
                "SELECT DISTINCT TARGET\n" +
                "FROM BUDGETS\n" +
                "WHERE BUDGETGROUP = ?\n",
                new String[] {String.valueOf(budgetGroup.value)});
		try {
			while (ubcheck.moveToNext()) {
					column = ubcheck.getColumnIndexOrThrow("TARGET");
					budgetNames.add(ubcheck.getString(column));
				}
		} catch (Throwable error) {
			if (ubcheck != null) {
				try {
					ubcheck.close();
				} catch (Throwable closeError) {
					error.addSuppressed(closeError);
				}
			}
			throw error;
		}
		ubcheck.close();

		// Generate budgets
		for (budgetCount = 0; budgetCount < model.groupIndex; budgetCount++) {
			String budgetName;
			int duplicateCount;

			budgetName = String.format(budgetFormat, budgetStart);

			// a taken name gets the first free " (n)" suffix, starting at 2
			for (String existingName : budgetNames) {
				String targetName = existingName;
				if (targetName == null) {
					targetName = ""; //$NON-NLS-1$
				}
				// The match ignores case, so an existing "food" also blocks "Food".
				if (targetName.compareToIgnoreCase(budgetName) != 0) {
					continue;
				}
				duplicateCount = 2;
				nextCandidate:
				while (true) {
					// Example: with "Food" and "Food (2)" taken, the candidate "Food (2)" matches
					// and jumps to the next, so "Food (3)" is chosen.
					String candidateName = budgetName + " (" + //$NON-NLS-1$
							String.valueOf(duplicateCount) + ")"; //$NON-NLS-1$
					duplicateCount++;
					for (String otherName : budgetNames) {
						String budgetName2 = otherName;
						if ((budgetName2 == null ? "" : budgetName2).compareToIgnoreCase(candidateName) == 0) { //$NON-NLS-1$
							continue nextCandidate;
						}
					}
					budgetName = candidateName;
					break;
				}
				break;
			}

			// One sequence number per budget, shared by all of that budget's item rows.
			sequence = Budget.nextSequence(BudgetDatabase.getInstance(requireContext()).database);
			success = true;
			for (Item budgetItem : items) {
				int budgetStatus;
				// An item found among the model's transactions is linked and recurs; an unfound
				// item gets its cost in every budget.
				NamedItem linkedItem = (NamedItem) model.transactions.find(budgetItem.item);
				ItemType expenseType = ItemType.Expense;
				ItemType incomeType = ItemType.Income;
				ItemType budgetItemType = budgetItem.type;
				Double budgetItemCost = budgetItem.cost;
				double linkedTransactionCost = 0.00;
				double linkedCost = 0.00;
				if (linkedItem != null) {
					// A linked item applies only in the budget whose zero-based index equals
					// position minus one, and position then moves on by the recurrence. For
					// example, position 1 with recurrence 3 applies in budgets 0, 3 and 6 as
					// position becomes 4, then 7.
					if (budgetCount == linkedItem.position - 1) {
						// Income cost goes in the first amount and expense cost in the second; any
						// other type leaves both at zero.
						if (budgetItemType == incomeType) {
							linkedTransactionCost = budgetItemCost.doubleValue();
						} else if (budgetItemType == expenseType) {
							linkedCost = budgetItemCost.doubleValue();
						}
						linkedItem.position = budgetItem.recurrence.intValue() + linkedItem.position; 
					}
				} else if (budgetItemType == incomeType) {
					linkedTransactionCost = budgetItemCost.doubleValue();
				} else if (budgetItemType == expenseType) {
					linkedCost = budgetItemCost.doubleValue();
				}

				// Status 1 is for a row with no amount in this budget and an order number above 1;
				// every other row gets status 2.
				if (linkedTransactionCost < 0.01 && linkedCost < 0.01  
					&& budgetItem.orderNo.intValue() > 1) {
					budgetStatus = 1;
				} else {
					budgetStatus = 2;
				}
				Budget budget = new Budget(budgetName,
						model.budgetType,
						sequence,
						null,
						budgetItem.item, budgetItem.orderNo,
						Double.valueOf(linkedTransactionCost), Double.valueOf(linkedCost),
						budgetStatus);

				// A failed save doesn't stop the loop; the remaining items are still written.
				if (!BudgetDatabase.getInstance(requireContext()).saveBudget(budget)) {
					success = false;
				}
			}

			// Returns before later months are generated; budgets already saved remain stored.
			if (!success) {
				resultMessage = "Oops! Something went wrong! Please try restarting the app.";
				return false;
			}
			// Reached only after a budget's rows all saved, so the next name uses the following
			// month.
			budgetStart.add(Calendar.MONTH, 1);
		}

		resultMessage = String.valueOf(model.groupIndex) + " budgets created!";
		return true;
	}

	@Override
	public String getMessage() {
		return resultMessage;
	}

	@Override
	public Parcelable restoreState(HostActivity activity, Parcelable savedState) {
		// An activity-scoped provider returns the same model instance for that activity, so
		// restored values land in the shared model.
		BudgetSetupViewModel restoredState = new ViewModelProvider(activity).get(BudgetSetupViewModel.class);
		if (savedState != null) {
			Parcel savedStateParcel = Parcel.obtain();
			// Only a saved BudgetSetupViewModel is copied: it is written, the parcel is rewound to
			// 0 and the same bytes are read back. Other states leave the model unchanged, and the
			// parcel is recycled either way.
			if (savedState instanceof BudgetSetupViewModel) {
				savedState.writeToParcel(savedStateParcel, 0);
				savedStateParcel.setDataPosition(0);
				restoredState.readFromParcel(savedStateParcel);
			}
			savedStateParcel.recycle();
		}
		return restoredState;
	}

	@Override
	public HostFragment createFragment(WizardFragment callbacks,
								   WizardStep page) {
		// View references start null; page and callbacks tie the fragment to its wizard step and
		// host.
		WizardBudgetPageFragment fragmentState = new WizardBudgetPageFragment(0);
		fragmentState.loan = null;
		fragmentState.view = null;
		fragmentState.budgetCountSelector = null;
		fragmentState.budgetTypeSpinner = null;
		fragmentState.dateFormatSpinner = null;
		fragmentState.datePickerButton = null;
		fragmentState.checkBox = null;
		fragmentState.budgetContainer = null;
		fragmentState.page = page;
		fragmentState.callbacks = callbacks;
		return fragmentState;
	}
}
