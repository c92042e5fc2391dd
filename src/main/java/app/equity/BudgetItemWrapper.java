package app.equity;

import java.math.BigDecimal;

import app.budget.Budget;
import model.Item;

/**
 * Wraps a budget entry together with an editable copy of it.
 */
final public class BudgetItemWrapper implements Item {
	public Budget entry = null;
	/**
	 * An independent copy taken at construction, so edits never touch the entry until saved.
	 */
	public Budget snapshot = null;
	public BigDecimal amount = BigDecimal.ZERO;
	public boolean flagged = false;

	public BudgetItemWrapper(Budget entry) {
		this.entry = entry;
		// Requires a non-null entry.
		this.snapshot = entry.copy();
	}

	@Override
	public String getKey() {
		// Named by the entry's key, not by the edited snapshot.
		return entry.getKey();
	}
}
