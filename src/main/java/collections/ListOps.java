/*
 * Removes and returns the last element of a list.
 */
package collections;

import java.util.List;
import java.util.NoSuchElementException;

public final class ListOps {
    // removes and returns the last element
    public static Object removeLast(List list) {
        // Checked first so an empty list gives NoSuchElementException rather than an index error
        // from remove(-1).
        if (list.isEmpty()) throw new NoSuchElementException("List is empty.");
        return list.remove(list.size() - 1);
    }
}
