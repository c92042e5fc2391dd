package comparison;

import app.budget.Budget;
import entries.Labeled;
import model.Item;

/**
 * Whether an object is the one a text names: 0 when it is. A list row is named by its key, a
 * budget of the budget list (a row without an item) by its name, anything else by its text.
 */
public final class ObjectComparator {
    public static int compare(Object candidate, String name) {
        // Two nulls match (0), and a single null never does (-1).
        if (candidate == null || name == null) return candidate == null && name == null ? 0 : -1;
        String text;
        // The tests run in this order, so an object that fits several is named by the first one it
        // fits.
        if (candidate instanceof Budget && ((Budget) candidate).item == null) text = ((Budget) candidate).target;
        else if (candidate instanceof Item) text = ((Item) candidate).getKey();
        else if (candidate instanceof Labeled) text = ((Labeled) candidate).label();
        else text = candidate.toString();
        // A null text never matches.
        return text == null ? -1 : text.compareTo(name);
    }
}
