package util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and number helpers. Dates are stored as year-first text, so they sort in date order.
 */
public final class DateFormats {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    // Text that does not parse gives null.
    public static Date parse(String text) {
        if (text == null) return null;
        try {
            return dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // The value in units of 10^-scale, rounded half-even: 2.34567 at scale 4 gives 23457.
    public static long toUnscaled(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_EVEN).unscaledValue().longValue();
    }

    public static boolean isNamed(String text, String name) {
        return text != null && text.equals(name);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
