package history;

import java.util.ArrayList;

import app.equity.IndexedValue;
import com.tornerel.bbudget.Fragments.BudgetFragment;

/**
 * The budget editor's changes that can be undone, newest first: index 2 is a changed row (value
 * its position), 3 a drag (value the new position, selection the old one), 4 an added row.
 */
public final class ActionStack {
    public final BudgetFragment fragment;
    public final ArrayList<IndexedValue> entries = new ArrayList<>();

    public ActionStack(BudgetFragment fragment) {
        this.fragment = fragment;
    }

    // The row at position was changed
    public final void record(int position) {
        // Index 0 is the newest, so each record goes to the front and pushes older entries back.
        entries.add(0, new IndexedValue(2, position));
    }
}
