/*
 * An input field that holds a percentage in value. The value is clamped to minValue..maxValue and
 * rounded to scale decimals. Losing focus runs parseValue and then showValue, and setRange,
 * setScale and setValue rebuild the filter or redisplay. format both builds the locale's percent
 * DecimalFormat and overwrites the static minusSign, percentSymbol and decimalSeparator.
 * parseValue strips exactly these, so parsing follows the symbols of the latest format call on any
 * instance.
 */
package com.tornerel.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.tornerel.bbudget.SettingsActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.pages.PercentageInputFilter;
import util.DateFormats;

/**
 * Percent entry field, the sibling of CurrencyInput: the text is parsed when focus leaves, clamped
 * to the range, rounded to the scale and shown again as a percentage of the locale.
 */
public class PercentageInput extends AppCompatEditText implements View.OnFocusChangeListener {
    public static final String TAG = PercentageInput.class.toString();

    /**
     * Defaults that parseValue strips or maps until some call to format replaces them with the
     * locale's symbols.
     */
    public static String minusSign = "-";
    public static String percentSymbol = "%";
    public static String decimalSeparator = ".";

    /**
     * Saved before the constructor swaps in a transparent background.
     */
    public Drawable originalBackground;
    /**
     * Bounds and value are in percent units, so 12.5 means 12.5 %, not 0.125.
     */
    public double minValue = 0.0;
    public double maxValue = 100.0;
    public int scale = 2;
    public double value = 0.0;
    /**
     * When false, a value that rounds to zero at scale is shown as empty text.
     */
    public boolean showZero = false;

    public PercentageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        originalBackground = getBackground();
        setBackgroundResource(android.R.color.transparent);
        setSelectAllOnFocus(true);
        // Comma, percent sign and space are accepted so that text shown in the locale's own form
        // can be edited and parsed again.
        setKeyListener(DigitsKeyListener.getInstance("0123456789-.,% "));
        // Runs with the defaults 0..100 and scale 2 until setRange or setScale changes them.
        updateFilter();
    }

    public static DecimalFormat format(Context context, int scale) {
        Locale locale = SettingsActivity.resolveLocale(context);
        if (locale == null) locale = Locale.getDefault();
        // A percent format multiplies by 100, so callers pass value / 100.
        DecimalFormat format = (DecimalFormat) NumberFormat.getPercentInstance(locale);
        // Fixing both digit counts makes scale 2 show 0.125 as 12.50 % whatever the fraction.
        format.setMinimumFractionDigits(scale);
        format.setMaximumFractionDigits(scale);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        minusSign = String.valueOf(symbols.getMinusSign());
        percentSymbol = String.valueOf(symbols.getPercent());
        decimalSeparator = String.valueOf(symbols.getDecimalSeparator());
        return format;
    }

    // A percentage such as 2.5 shows as "2.50 %" (in the locale's form)
    public static String formatValue(Context context, double percentage) {
        // Always two decimals, whatever scale an input uses.
        return format(context, 2).format(percentage / 100.0);
    }

    private void updateFilter() {
        PercentageInputFilter filter = new PercentageInputFilter();
        // Digits of the larger bound's magnitude: range 0..100 gives "100", so 3; range -250..10
        // gives 3; a maximum of 2.5 truncates to 2, so 1.
        filter.integerDigits = String.valueOf((long) Math.max(Math.abs(minValue), Math.abs(maxValue))).length();
        filter.fractionDigits = scale;
        setFilters(new InputFilter[]{filter});
    }

    private void showValue() {
        // Half a unit in the last place: with scale 2 the cut is 0.005, so a value of 0.004 shows
        // as empty unless showZero is set.
        String text = Math.abs(value) < Math.pow(10, -scale) / 2 && !showZero ? "" : format(getContext(), scale).format(value / 100.0);
        setText(text);
    }

    public final void parseValue() {
        String text = getText().toString();
        // Empty text counts as 0, which the clamp below may still raise to minValue.
        if (DateFormats.isEmpty(text)) text = "0";
        // With ',' as the decimal separator, "12,50 %" loses its percent sign and spaces to become
        // "12,50" and then "12.50"; the no-break space is stripped as well.
        text = text.replace(percentSymbol, "").replace(" ", "").replace("\u00a0", "")
                .replace(minusSign, "-").replace(decimalSeparator, ".");
        try {
            // HALF_EVEN at scale 2 turns 2.345 into 2.34 and 2.355 into 2.36.
            value = new BigDecimal(text).setScale(scale, RoundingMode.HALF_EVEN).doubleValue();
        } catch (NumberFormatException e) {
            // Unparsable text logs the raw input and falls back to 0, which is still clamped.
            Log.e(TAG, "Caused by value=" + getText());
            value = 0.0;
        }
        // Clamping comes after rounding, so the stored value never exceeds maxValue once parsed.
        if (value > maxValue) value = maxValue;
        else if (value < minValue) value = minValue;
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        // Only on losing focus; while focused the typed text is left as it is.
        if (!focus) {
            parseValue();
            showValue();
        }
    }

    public final void showZeroValue() {
        showZero = true;
        showValue();
    }

    public final void hideZeroValue() {
        showZero = false;
        showValue();
    }

    public final void setRange(double min, double max) {
        minValue = min;
        maxValue = max;
        updateFilter();
        // Parsing the current text again clamps the held value into the new range.
        parseValue();
        showValue();
    }

    public final void setScale(int scale) {
        this.scale = scale;
        updateFilter();
        // The value is not parsed again, so only the shown digits change.
        showValue();
    }

    public final void setValue(double value) {
        // Stored as given, with no clamping or rounding; only the display is rounded.
        this.value = value;
        showValue();
    }

    public final double getValue() {
        return value;
    }
}
