package app.pages;

import android.text.InputFilter;
import android.text.Spanned;

import com.tornerel.components.ValueInput;

/**
 * Limits the length of a ValueInput's text, as CurrencyInputFilter does for money: integer digits
 * only, room for the fraction once there is a separator, and the whole length once the text
 * is formatted (it carries its unit or grouping separators).
 */
public final class DigitLimitFilter implements InputFilter {
    public final ValueInput input;
    public final int integerDigits;
    public final int fractionDigits;
    public final int maxLength;

    public DigitLimitFilter(ValueInput input, int integerDigits, int fractionDigits, int maxLength) {
        this.input = input;
        this.integerDigits = integerDigits;
        this.fractionDigits = fractionDigits;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence src, int begin, int end, Spanned dst, int dstart, int dend) {
        CharSequence source = src.subSequence(begin, end);
        StringBuilder builder = new StringBuilder(dst);
        builder.replace(dstart, dend, source.toString());
        String result = builder.toString();
        // For example, 6 integer and 2 fraction digits allow 6 characters, 9 once a separator is
        // typed, and 10 with a leading minus.
        int max = integerDigits;
        String unit = input.unitSuffix.trim();
        // The empty check matters: every text contains the empty string, so an input without a
        // unit would always get maxLength.
        if ((!unit.isEmpty() && result.contains(unit)) || result.contains(ValueInput.groupingSeparator)) {
            max = maxLength;
        } else if (result.contains(ValueInput.decimalSeparator) || result.contains(".")) {
            max = max + 1 + fractionDigits;
        }
        if (result.startsWith("-")) max++;
        // Returning "" drops the whole insertion, and returning source keeps it unchanged.
        return (result.length() > max) ? "" : source;
    }
}
