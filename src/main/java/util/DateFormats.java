package util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and number helpers. Dates are stored as year-first text, so they sort in date order.
 */
public final class DateFormats {
    /**
     * Locale.US keeps the digits ASCII on any device. SimpleDateFormat keeps state while parsing,
     * so calls on this shared instance must not overlap across threads.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    // Text that does not parse gives null.
    public static Date parse(String text) {
        if (text == null) return null;
        try {
            // The format is lenient, so an out-of-range month or day rolls over instead of
            // failing.
            return dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // A date as the user reads it
    public static String formatDate(Calendar calendar) {
        // Uses the device's default locale in the medium style.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
    }

    public static String formatDate(Context context, Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    // The name of a fuel log: its date
    public static String generateLogName(Context context, Date date) {
        // The same year-first text that dates are stored as.
        return dateFormat.format(date);
    }

    // A count as an ordinal: 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th ... 21st
    public static String toText(int number) {
        // 112 has tens 12 and gives "112th"; 122 gives "122nd". Negative numbers always get "th",
        // because their remainders are negative.
        int tens = number % 100;
        String suffix = tens >= 11 && tens <= 13 ? "th"
                : number % 10 == 1 ? "st" : number % 10 == 2 ? "nd" : number % 10 == 3 ? "rd" : "th";
        return number + suffix;
    }

    // The value in units of 10^-scale, rounded half-even: 2.34567 at scale 4 gives 23457.
    public static long toScaledLong(Double value, int scale) {
        // A null value counts as 0. A result beyond the long range keeps only its low 64 bits.
        return BigDecimal.valueOf(value != null ? value : 0.0).setScale(scale, RoundingMode.HALF_EVEN).unscaledValue().longValue();
    }

    // total / units to scale decimals; 0 without units
    public static double unitPrice(Double total, Double units, int scale) {
        // Null values or zero units give 0. A total of 10 over 3 units at scale 2 gives 3.33.
        if (total == null || units == null || units == 0.0) return 0.0;
        return BigDecimal.valueOf(total).divide(BigDecimal.valueOf(units), scale, RoundingMode.HALF_EVEN).doubleValue();
    }

    public static String describeMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        return "width=" + android.view.View.MeasureSpec.toString(widthMeasureSpec)
                + ", height=" + android.view.View.MeasureSpec.toString(heightMeasureSpec);
    }

    // null-safe equals
    public static boolean textEquals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isEmpty(String text) {
        // Text of only whitespace counts as empty.
        return text == null || text.trim().isEmpty();
    }
}
