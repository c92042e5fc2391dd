package units;

/**
 * Int-coded units, fuels and entry types: 0 is unset and n is the n-th constant. The database and
 * the backups store its position, n - 1.
 */
public final class UnitTypes {

    public static int toCode(int type) {
        return type - 1;
    }

    public static int fromCode(int code) {
        return code + 1;
    }

    // The kind of a unit: 1 weight, 2 volume, 3 length, 4 energy, 0 pieces
    public static int typeOf(int unit) {
        // 2 to 5 give 1 to 4, so 3 gives 2, a volume. Units 1 and 6 or more are pieces.
        return unit >= 2 && unit <= 5 ? unit - 1 : 0;
    }

    // The codes 1 to count
    public static int[] values(int count) {
        int[] codes = new int[count];
        // values(3) gives {1, 2, 3}; 0, meaning unset, is never included.
        for (int i = 0; i < count; i++) codes[i] = i + 1;
        return codes;
    }
}
