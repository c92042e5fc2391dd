package app.types;

import java.math.BigDecimal;

import util.DateFormats;

/**
 * Budget row types and money conversions. In memory a row type is 1 NA, 2 Open, 3 Closed,
 * 4 Header or 5 Total; the database and the backups store -1, 0, 1, 2 and 3.
 */
public final class BudgetTypes {

    public static int toCode(int type) {
        return type - 2;
    }

    public static int fromCode(int code) {
        return code + 2;
    }

    // The amount rounded to digits decimals, as a BigDecimal of that scale; null counts as zero.
    public static BigDecimal toDecimal(Double value, int digits, int scale) {
        return BigDecimal.valueOf(DateFormats.toUnscaled(value != null ? value : 0.0, digits), scale);
    }
}
