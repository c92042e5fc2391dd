package app.sorting;

import java.util.Comparator;
import java.util.Locale;

import app.budget.Account;
import app.budget.Category;
import app.budget.LogEntry;
import app.pages.ViewWithIndex;

/**
 * The orders of the app's lists, told apart by kind: 3 locales by their names, 4 categories by
 * name, 5 and 8 log entries newest first (then by name, then the latest entry first), 6 portfolios
 * by their place and then by name, 7 holdings by their gain, 9 tabs by their width.
 */
public final class SliceComparator implements Comparator<Object> {
    public final int kind;

    public SliceComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 3:
                // Locale and category names compare ignoring case.
                return ((Locale) first).getDisplayName().compareToIgnoreCase(((Locale) second).getDisplayName());
            case 4:
                return ((Category) first).category.compareToIgnoreCase(((Category) second).category);
            case 6: {
                Account a = (Account) first, b = (Account) second;
                // A missing place counts as 0.
                int bySequence = Integer.compare(a.sequence != null ? a.sequence : 0, b.sequence != null ? b.sequence : 0);
                return bySequence != 0 ? bySequence : a.name.compareToIgnoreCase(b.name);
            }
            case 7:
                // A larger runningBalance sorts first.
                return Double.compare(((LogEntry) second).runningBalance, ((LogEntry) first).runningBalance);
            case 9:
                // A smaller index sorts first.
                return Integer.compare(((ViewWithIndex) first).index, ((ViewWithIndex) second).index);
            // Kinds 5 and 8, and every unlisted kind, land here. Dates sort descending, then names
            // case-sensitively ascending, then the higher sequence first.
            default: {
                LogEntry a = (LogEntry) first, b = (LogEntry) second;
                int byDate = b.logDate.compareTo(a.logDate);
                if (byDate != 0) return byDate;
                int byName = a.name.compareTo(b.name);
                return byName != 0 ? byName : Integer.compare(b.sequence, a.sequence);
            }
        }
    }
}
