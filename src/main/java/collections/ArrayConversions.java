/*
 * Boxes an int array into a new ArrayList of Integer in the same order; an empty array gives an
 * empty list.
 */
package collections;

import java.util.ArrayList;

public final class ArrayConversions {
    public static ArrayList toList(int[] values) {
        ArrayList<Integer> list = new ArrayList<>(values.length);
        for (int value : values) list.add(value);
        return list;
    }
}
