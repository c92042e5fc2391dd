/*
 * Rejects any edit to a currency field whose resulting text would be too long, choosing the length
 * limit from what that text contains.
 */
package app.pages;

import android.text.InputFilter;
import android.text.Spanned;

import com.tornerel.components.CurrencyInput;

/**
 * Limits the length of currency input
 *
 */
public final class CurrencyInputFilter implements InputFilter {
    public int integerDigits;
    public int fractionDigits;
    public int maxLength;

    @Override
    public CharSequence filter(CharSequence src, int begin, int end, Spanned dst, int dstart, int dend) {
        // Build the text as it would look after this edit
        CharSequence source = src.subSequence(begin, end);
        // The edit is applied to a copy of the current text, so the limit is checked against the
        // full result and not just the inserted piece.
        StringBuilder builder = new StringBuilder(dst);
        builder.replace(dstart, dend, source.toString());
        String result = builder.toString();
        int max = integerDigits;

        // A currency symbol takes precedence over a decimal point, so such text is held only to
        // maxLength.
        if (result.contains(CurrencyInput.currencySymbol)) {
            max = maxLength;
        } else if (result.contains(CurrencyInput.alternateCurrencySymbol)) {
            max = maxLength;
        } else if (result.contains(CurrencyInput.decimalSeparator) || result.contains(".")) {
            // Fraction component of currency
            max = max + 1 + fractionDigits;
        }
        // Returning an empty string drops the whole insertion, while returning source keeps it.
        // Example: integerDigits 7 and fractionDigits 2 allow 10 characters, so "1234567.89"
        // passes and "12345678.90" is refused.
        return (result.length() > max) ? "" : source;
    }
}
