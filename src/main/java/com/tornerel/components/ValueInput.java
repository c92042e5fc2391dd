/*
 * An EditText for numbers shown with units or currency, formatted for the locale the app's
 * settings resolve. Static helpers set up the locale, its separators and a base DecimalFormat
 * once, then build a per-type formatter by cloning that base and setting digit counts and a unit
 * suffix. Each instance keeps a value together with its formatter, a strip pattern, limits and an
 * input filter, all derived from valueType. They must be rebuilt in the order pattern, limits,
 * filter whenever the type changes. Text becomes a number when focus is lost: it is parsed,
 * rounded, clamped, written back formatted, and only then reported to the EntryCallbacks listener.
 */
package com.tornerel.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import entries.EntryCallbacks;

import com.tornerel.bbudget.SettingsActivity;

import app.pages.ValueTextWatcher;
import app.pages.DigitLimitFilter;
import app.pages.UnitType;

import util.DateFormats;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import units.UnitTypes;

public class ValueInput extends AppCompatEditText implements View.OnFocusChangeListener {
    public static final String TAG = ValueInput.class.toString();

    // variables
    public static Locale locale = null;
    /**
     * Base number format shared by all instances; formatterFor clones it, so per-type settings
     * never leak back into it.
     */
    public static DecimalFormat defaultFormat = null;
    /**
     * A one-character class, so a '.' separator is matched literally instead of as the regex
     * wildcard.
     */
    public static String decimalSeparatorRegex = null;
    public static String groupingSeparator = "";
    public static String decimalSeparator = "";
    public static String currencySymbol = "";
    /**
     * Built with this view and the code 0.
     */
    public final ValueTextWatcher textWatcher;	// text changed listener

    /**
     * Calls setupLocale first, so it can be used before any ValueInput has been constructed.
     */
    public static String formatValue(final Context context, UnitType valueType, double value) {
        setupLocale(context);
        DecimalFormat format = formatterFor(valueType);
        return format.format(value);
    }

    /**
     * Requires setupLocale to have run, since defaultFormat and locale are read here;
     * Currency4Decimals starts from the locale's currency format, and every other type starts from
     * a clone of the base.
     */
    public static DecimalFormat formatterFor(UnitType valueType) {
        DecimalFormat result = ( valueType == UnitType.Currency4Decimals )
                ? (DecimalFormat)NumberFormat.getCurrencyInstance(locale) // currency format (include currency symbol)
                : (DecimalFormat)defaultFormat.clone();

        // Cases follow the declaration position of the UnitType constants, and an ordinal above 16
        // leaves the formatter unchanged; the suffixes set here become unitSuffix in setValueType.
        switch (valueType.ordinal()) {
            case 0:     // real number with up to 6 decimals
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(2);
                result.setMaximumFractionDigits(6);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(9);
                result.setPositiveSuffix("");
                result.setNegativeSuffix("");
                break;
            case 1:     // positive or negative round number (6 int digits max)
                result.setDecimalSeparatorAlwaysShown(false);
                result.setMinimumFractionDigits(0);
                result.setMaximumFractionDigits(0);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(6);
                result.setPositiveSuffix("");
                result.setNegativeSuffix("");
                break;
            case 2:
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(4);
                result.setMaximumFractionDigits(4);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(6);
                result.setPositiveSuffix("");
                result.setNegativeSuffix("");
                break;
            case 3:     // litres
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(2);
                result.setMaximumFractionDigits(2);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(5);
                result.setPositiveSuffix(" l");
                result.setNegativeSuffix(" l");
                break;
            case 4:     // kilograms
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(1);
                result.setMaximumFractionDigits(3);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(5);
                result.setPositiveSuffix(" kg");
                result.setNegativeSuffix(" kg");
                break;
            case 5:     // metres
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(1);
                result.setMaximumFractionDigits(3);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(6);
                result.setPositiveSuffix(" m");
                result.setNegativeSuffix(" m");
                break;
            case 6:     // kilometres
                result.setDecimalSeparatorAlwaysShown(false);
                result.setMinimumFractionDigits(0);
                result.setMaximumFractionDigits(0);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(6);
                result.setPositiveSuffix(" km");
                result.setNegativeSuffix(" km");
                break;
            // No suffix is set, so the currency format keeps its own symbol placement.
            case 7:     // currency with 4 decimals
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(4);
                result.setMaximumFractionDigits(4);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(6);
                break;
            case 8:     // currency per piece
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(1);
                result.setMaximumFractionDigits(2);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(5);
                // currencySymbol comes from setupLocale; it is still the empty string if
                // setupLocale has not run.
                result.setPositiveSuffix(" " + currencySymbol + "/pc");
                result.setNegativeSuffix(" " + currencySymbol + "/pc");
                break;
            case 9:     // currency per kilogram
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(1);
                result.setMaximumFractionDigits(2);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(5);
                result.setPositiveSuffix(" " + currencySymbol + "/kg");
                result.setNegativeSuffix(" " + currencySymbol + "/kg");
                break;
            case 10:    // currency per litre
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(3);
                result.setMaximumFractionDigits(3);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(5);
                result.setPositiveSuffix(" " + currencySymbol + "/l");
                result.setNegativeSuffix(" " + currencySymbol + "/l");
                break;
            case 11:    // currency per metre
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(1);
                result.setMaximumFractionDigits(2);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(5);
                result.setPositiveSuffix(" " + currencySymbol + "/m");
                result.setNegativeSuffix(" " + currencySymbol + "/m");
                break;
            case 12:    // currency per kilowatt hour
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(1);
                result.setMaximumFractionDigits(2);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(5);
                result.setPositiveSuffix(" " + currencySymbol + "/kWh");
                result.setNegativeSuffix(" " + currencySymbol + "/kWh");
                break;
            case 13:    // kilowatt hours
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(1);
                result.setMaximumFractionDigits(3);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(6);
                result.setPositiveSuffix(" kWh");
                result.setNegativeSuffix(" kWh");
                break;
            case 14:    // litres per 100 km
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(2);
                result.setMaximumFractionDigits(2);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(3);
                result.setPositiveSuffix(" l/100 km");
                result.setNegativeSuffix(" l/100 km");
                break;
            case 15:    // kilograms per 100 km
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(2);
                result.setMaximumFractionDigits(2);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(3);
                result.setPositiveSuffix(" kg/100 km");
                result.setNegativeSuffix(" kg/100 km");
                break;
            case 16:    // kilowatt hours per 100 km
                result.setDecimalSeparatorAlwaysShown(true);
                result.setMinimumFractionDigits(2);
                result.setMaximumFractionDigits(2);
                result.setMinimumIntegerDigits(1);
                result.setMaximumIntegerDigits(3);
                result.setPositiveSuffix(" kWh/100 km");
                result.setNegativeSuffix(" kWh/100 km");
                break;
        }

        return result;
    }

    /**
     * Maps the category returned by UnitTypes.typeOf to the matching quantity type; any other
     * category falls back to Pieces.
     */
    public static UnitType valueTypeFromUnit(int unit) {
        switch (UnitTypes.typeOf(unit)) {
            case 1:
                return UnitType.WeightKilograms;
            case 2:
                return UnitType.VolumeLitres;
            case 3:
                return UnitType.DistanceMetres;
            case 4:
                return UnitType.KilowattHours;
        }
        return UnitType.Pieces;
    }

    /**
     * Same categories as valueTypeFromUnit, giving the price-per-unit type; unknown categories
     * fall back to the per-piece price.
     */
    public static UnitType currencyTypeFromUnit(int unit) {
        switch (UnitTypes.typeOf(unit)) {
            case 1:
                return UnitType.UnitCurrencyPerKilogram;
            case 2:
                return UnitType.UnitCurrencyPerLitre;
            case 3:
                return UnitType.UnitCurrencyPerMetre;
            case 4:
                return UnitType.UnitCurrencyPerKilowattHours;
        }
        return UnitType.UnitCurrencyPerPiece;
    }

    // instance variables
    public double minLimit = 0.0D;
    /**
     * Only an initial value: the constructor's updateLimits replaces both limits with ones derived
     * from the format.
     */
    public double maxLimit = 999999.99D;
    public UnitType valueType = UnitType.Number;
    public DecimalFormat format = null;
    public String stripPattern = null;
    public String unitSuffix = "";
    public double value = 0.0D;
    /**
     * When false, a value whose magnitude is below 0.0001 is displayed as empty text.
     */
    public boolean zeroVisible = false;
    public EntryCallbacks eventsListener = null;
    public boolean suppressDefault = false;
    /**
     * Set false while setFormattedValue writes text, and afterwards set to whatever
     * suppressDefault holds.
     */
    public boolean watchSuppressed = false;
    public Drawable defaultBackground = null;

    /**
     * Locale setup has to run before the formatter is built, and the formatter before the pattern,
     * limits and filter, each of which reads it.
     */
    public ValueInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        textWatcher = new ValueTextWatcher(this, 0);
        setOnFocusChangeListener(this);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // keep default background for later restore
        defaultBackground = getBackground();
        setBackground(null);	// remove default background
        setBackgroundResource(android.R.color.transparent);	// transparent color
        // select on focus
        setSelectAllOnFocus(true);
        // setup decimal signs according configured locale
        setupLocale(getContext());
        // From API 26 the key listener follows the resolved locale and accepts a sign; older
        // versions accept digits and a decimal point but no minus sign.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setKeyListener(DigitsKeyListener.getInstance(locale, true, true));
        else
            setKeyListener(DigitsKeyListener.getInstance(false, true));
        // common formatter
        format = formatterFor(valueType);
        updatePattern();
        updateLimits();
        updateInputFilter();
    }

    /**
     * Only callers passing erasable true, which means focus loss, notify eventsListener;
     * programmatic updates stay silent.
     */
    private void setFormattedValue(boolean erasable) {
        // Example: value 0.00005 with zeroVisible false gives "", so the field stays blank instead
        // of showing a formatted zero.
        CharSequence charsequence = (Math.abs(value) < 0.0001D && !zeroVisible) ? "" : format.format(value);
        watchSuppressed = false;
        super.setText(charsequence);
        watchSuppressed = suppressDefault;
        if (eventsListener != null && erasable)
            eventsListener.onValueChanged(this);
    }

    /**
     * locale is resolved again on each call, but the base format and the separator strings are
     * built only on the first call, while defaultFormat is still null.
     */
    static public void setupLocale(Context context) {
        locale = SettingsActivity.resolveLocale(context);
        if (locale == null) locale = Locale.getDefault();
        if (defaultFormat == null) {
            defaultFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
            defaultFormat.setDecimalSeparatorAlwaysShown(true);
            defaultFormat.setGroupingUsed(true);
            defaultFormat.setMultiplier(1);
            DecimalFormatSymbols symbols = defaultFormat.getDecimalFormatSymbols();
            groupingSeparator = String.valueOf(symbols.getGroupingSeparator());
            decimalSeparator = String.valueOf(symbols.getDecimalSeparator());
            currencySymbol = symbols.getCurrencySymbol();
            decimalSeparatorRegex = "[" + decimalSeparator + "]";
        }
    }

    public final void hideZeroValue() {
        zeroVisible = false;
        setFormattedValue(false);
    }

    public final void showZeroValue() {
        zeroVisible = true;
        setFormattedValue(false);
    }

    /**
     * Turns displayed text back into value: spaces, grouping separators and the unit suffix are
     * stripped, the first decimal separator becomes '.', and the result is rounded half-even to
     * getScale() places and clamped to the limits.
     */
    public final void parseText(Editable editable) {
        if (editable == null) {
            value = 0.0D;
        } else {
            String s = editable.toString();
            // Empty text parses as zero instead of failing in BigDecimal.
            if (DateFormats.isEmpty(s)) s = "0";
            // strip grouping separators and units and suffix for parse it onto value
            s = s.replaceAll(stripPattern, "");
            // change decimals separator character to dot
            s = s.replaceFirst(decimalSeparatorRegex, ".");
            try {
                // Example with ',' grouping and '.' decimal at scale 2: "1,234.5678" becomes
                // "1234.5678", which rounds to 1234.57.
                value = (new BigDecimal(s)).setScale(getScale(), BigDecimal.ROUND_HALF_EVEN).doubleValue();
            } catch (Exception exception) {
                exception.printStackTrace();
                String message = "Caused by value=" + getText().toString();
                Log.e(TAG, message);
                value = 0.0D;
            }
            // clamp value in limit
            if (value > maxLimit)
                value = maxLimit;
            else if (value < minLimit)
                value = minLimit;
        }
    }

    /**
     * Decimal places kept by parseText: 4, 3 or 1 for the listed types, and 2 for every other
     * type.
     */
    public int getScale() {
        switch(valueType) {
            case Pieces4Decimals:
            case Currency4Decimals:
                return 4;
            case UnitCurrencyPerLitre:
            case KilowattHours:
            case WeightKilograms:
                return 3;
            case DistanceKilometres:
                return 1;
        }
        return 2;
    }

    public double getValue() {
        return value;
    }

    /**
     * Re-parses the current text so the stored value is clamped to the new limits, then rewrites
     * the text without notifying the listener.
     */
    public final void setRange(double min, double max) {
        minLimit = 0.0D;
        maxLimit = max;
        parseText(getText());
        setFormattedValue(false);
    }

    public final void updateInputFilter() {
        // Formats the negative of the larger limit to get the longest text allowed: with ','
        // grouping, limits of ±999999 and no fraction digits give "-999,999", a length of 8.
        String s = format.format( -Math.max( Math.abs(minLimit), Math.abs(maxLimit) ) );
        setFilters( new InputFilter[]{ new DigitLimitFilter(this
                , format.getMaximumIntegerDigits(), format.getMaximumFractionDigits(), s.length()) } );
    }

    /**
     * Limits come from the formatter's digit counts as ±(10^integer − 10^−fraction); for 6 integer
     * and 2 fraction digits that is ±999999.99. Call after any format change and before
     * updateInputFilter.
     */
    public final void updateLimits() {
        int integerDigits = format.getMaximumIntegerDigits();
        int fractionDigits = format.getMaximumFractionDigits();
        minLimit = -BigDecimal.ONE.multiply( BigDecimal.TEN.pow(integerDigits) )
                .subtract( BigDecimal.ONE.divide( BigDecimal.TEN.pow(fractionDigits) ) ).doubleValue();
        maxLimit = -minLimit;
    }

    /**
     * Depends on groupingSeparator and unitSuffix, so run it after setupLocale and after
     * unitSuffix changes; an empty suffix adds an alternative that removes nothing.
     */
    public final void updatePattern() {
        // spaces (a no-break one too) and grouping separators are stripped before parsing, and the
        // suffix as a whole, since it may hold digits ("l/100 km")
        stripPattern = "[ \u00A0" + groupingSeparator + "]|" + java.util.regex.Pattern.quote(unitSuffix.trim());
    }

    /**
     * Brings back the background saved in the constructor, which was removed there.
     */
    public final void restoreBackground() {
        setBackground(defaultBackground);
    }

    /**
     * Gaining focus changes nothing here; the value is parsed, reformatted and reported only when
     * focus leaves.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // parse the typed text into value
            parseText(getText());
            // set formatted value and notify listener
            setFormattedValue(true);
        }
    }

    public void setEventsListener(EntryCallbacks entryCallbacks) {
        removeTextChangedListener(textWatcher);
        eventsListener = entryCallbacks;
    }

    /**
     * Neither clamped to the limits nor reported to the listener.
     */
    public void setValue(double value) {
        this.value = value;
        setFormattedValue(false);
    }

    /**
     * Order matters: unitSuffix has to be set before updatePattern, and the limits before the
     * filter; the current value is then shown in the new format.
     */
    public void setValueType(UnitType unitType) {
        valueType = unitType;
        // set format pattern
        format = formatterFor(valueType);
        // customize suffix according value type
        unitSuffix = (valueType == UnitType.Currency4Decimals) ? currencySymbol : format.getPositiveSuffix();
        updatePattern();
        updateLimits();
        updateInputFilter();
        setFormattedValue(false);
    }
}
