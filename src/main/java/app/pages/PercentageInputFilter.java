/*
 * Checks the text as it would read after the edit, and drops the edit if that text is longer than
 * the allowed length. The allowance starts at integerDigits and grows by one for a minus sign, one
 * for the percent symbol, fractionDigits plus one for a decimal separator, and one for a space or
 * non-breaking space.
 */
package app.pages;

import android.text.InputFilter;
import android.text.Spanned;

import com.tornerel.components.PercentageInput;

public final class PercentageInputFilter implements InputFilter {
    public int integerDigits;
    public int fractionDigits;

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence added = source.subSequence(start, end);
        StringBuilder stringBuilder = new StringBuilder(dest);
        stringBuilder.replace(dstart, dend, added.toString());
        String str = stringBuilder.toString();

        int maxDigits = integerDigits;

        if (str.contains(PercentageInput.minusSign) || str.contains("-")) maxDigits++;
        if (str.contains(PercentageInput.percentSymbol)) maxDigits++;
        // With integerDigits 3 and fractionDigits 2, the text "-12.50" gives 3 + 1 + 3 = 7, and
        // its length 6 fits.
        if (str.contains(PercentageInput.decimalSeparator) || str.contains(".")) maxDigits += (fractionDigits + 1);

        if (str.contains(" ") || str.contains("\u00a0")) {
            // Count nbsp and space
            maxDigits++;
        }

        // Returning "" drops the inserted text, while returning added keeps the edit unchanged.
        return str.length() > maxDigits ? "" : added;
    }
}
