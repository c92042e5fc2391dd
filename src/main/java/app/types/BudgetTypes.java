package app.types;

import java.math.BigDecimal;
import java.math.RoundingMode;

import util.DateFormats;

/**
 * Budget row types, the names of the int-coded types, money conversions and text joins. In memory
 * a row type is 1 NA, 2 Open, 3 Closed, 4 Header or 5 Total; the database, the backups, the list
 * views and the entry type switch use -1, 0, 1, 2 and 3.
 */
public final class BudgetTypes {
    // the first fuel, entry type and unit
    public static final int DEFAULT = 1;
    public static final int DEFAULT_TYPE = 1;
    public static final int DEFAULT_UNIT_TYPE = 1;

    private static final String[] FUELS = {"Petrol 95", "Petrol 98", "Petrol E10", "Diesel", "Renewable diesel",
            "Ethanol E85", "LPG", "Electricity", "Natural gas", "Biodiesel", "Diesel B10",
            "Methanol", "Kerosene", "Other"};
    private static final String[] ENTRY_TYPES = {"Purchase", "Sale", "Dividend", "Value", "Aggregate"};
    private static final String[] UNITS = {"Pieces", "Kilograms", "Litres", "Metres", "Kilowatt hours"};

    public static int toCode(int type) {
        // Maps an in-memory type to its stored code: Open 2 gives 0, NA 1 gives -1, Total 5 gives
        // 3.
        return type - 2;
    }

    public static int fromCode(int code) {
        return code + 2;
    }

    // Fuel n (1 to 14); the 8th is measured in kWh, the 9th in kg, the others in litres
    public static String label(int fuel) {
        // Numbering starts at 1 here and in the next two lookups; 0 or a number past the table
        // throws ArrayIndexOutOfBoundsException.
        return FUELS[fuel - 1];
    }

    // Equity entry type n (1 to 5)
    public static String nameOf(int type) {
        return ENTRY_TYPES[type - 1];
    }

    // Unit n (1 to 5)
    public static String unitTypeName(int unit) {
        return UNITS[unit - 1];
    }

    // The amount rounded to digits decimals, as a BigDecimal of that scale; null counts as zero.
    public static BigDecimal toDecimal(Double value, int digits, int scale) {
        // The long is the unscaled value, so 1234 with scale 2 reads 12.34.
        return BigDecimal.valueOf(DateFormats.toScaledLong(value, digits), scale);
    }

    public static double toDouble(BigDecimal value, int scale, RoundingMode rounding) {
        // For example, 2.345 at scale 2 becomes 2.35 with HALF_UP and 2.34 with HALF_EVEN.
        return value.setScale(scale, rounding).doubleValue();
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        // Appends to the caller's builder, which keeps the text for later calls.
        return builder.append(first).append(second).toString();
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
