/*
 * Orders LogEntry objects for sorting. Kind 0 sorts by name ignoring case, and any other kind
 * sorts by running balance. The reversed flag flips the main order but never the tie-break.
 */
package app.sort;

import app.budget.LogEntry;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int kind;
    public boolean reversed;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 0 -> {
                LogEntry logEntry1 = (LogEntry) o1;
                LogEntry logEntry2 = (LogEntry) o2;
                int reversed = this.reversed ? -1 : 1;
                int result = logEntry1.name.compareToIgnoreCase(logEntry2.name) * reversed;
                if (result == 0) {
                    // Ties are broken by sequence in ascending order even when reversed is set.
                    result = logEntry1.sequence.intValue() > logEntry2.sequence.intValue() ? 1 : logEntry1.sequence.intValue() < logEntry2.sequence.intValue() ? -1 : 0;
                }
                return result;
            }
            default -> {
                LogEntry logEntry1 = (LogEntry) o1;
                LogEntry logEntry2 = (LogEntry) o2;
                int reversed = this.reversed ? -1 : 1;
                // Entries without a balance (the per-entry list) count as zero, as they are shown.
                double difference = (logEntry1.runningBalance != null ? logEntry1.runningBalance.doubleValue() : 0d) -
                        (logEntry2.runningBalance != null ? logEntry2.runningBalance.doubleValue() : 0d);
                // Only the sign of the difference is kept, so the int cast never truncates a large
                // or fractional difference. Example: balances 10.5 and 3 give 1, or -1 when
                // reversed.
                int result = ((int) Math.signum(difference)) * reversed;
                if (result == 0) {
                    // Equal balances fall back to a case-sensitive name comparison, which is not
                    // reversed.
                    result = logEntry1.name.compareTo(logEntry2.name);
                }
                return result;
            }
        }
    }
}
