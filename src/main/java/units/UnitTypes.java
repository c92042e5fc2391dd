package units;

/**
 * Int-coded units and log types: 0 is unset and n is the n-th constant. The database and the
 * backups store its position, n - 1.
 */
public final class UnitTypes {

    public static int toCode(int type) {
        return type - 1;
    }

    public static int fromCode(int code) {
        return code + 1;
    }
}
