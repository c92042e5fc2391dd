/*
 * An edit field for money amounts. Its text is formatted with a currency format shared by all
 * instances. When focus leaves, the text is parsed back to a double, clamped to the bounds,
 * formatted again and reported to the listener. setupFormatting builds the shared format,
 * separators and regex classes, and rebuilds them only when the resolved locale changes. The
 * constructor derives the key listener and the input length filter from that format, so formatting
 * is set up before either is built.
 */
package com.tornerel.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import entries.EntryCallbacks;

import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;

import types.ItemType;

import app.pages.CurrencyInputFilter;
import app.pages.EmptyTextWatcher;

import util.DateFormats;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.types.BudgetTypes;

public class CurrencyInput extends AppCompatEditText implements View.OnFocusChangeListener {

    public static final String TAG = CurrencyInput.class.toString();

    /**
     * Shared by all instances; setupFormatting compares it by reference to decide whether to
     * rebuild.
     */
    public static Locale currentLocale = null;
    public static DecimalFormat currencyFormat = null;
    /**
     * Regex character classes built by setupFormatting and applied by parseValue.
     */
    public static String currencyStripPattern = null;
    public static String decimalSeparatorPattern = null;

    public static String groupingSeparator = "";
    public static String decimalSeparator = "";
    public static String currencySymbol = "";
    public static String alternateCurrencySymbol = "";

    /**
     * The original background, kept so restoreBackground can put it back after the constructor
     * makes the field transparent.
     */
    public Drawable defaultBackground;
    /**
     * While false, values under 0.01 in magnitude are shown as empty text.
     */
    public boolean showZero;

    /**
     * Notified through onValueChanged only when focus leaves the field.
     */
    public EntryCallbacks eventsListener;
    public double maxValue;
    public double minValue;
    public double value;

    public CurrencyInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.addTextChangedListener(new EmptyTextWatcher());
        this.setOnFocusChangeListener(this);
        this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Captured before the background is cleared below.
        this.defaultBackground = this.getBackground();
        this.setBackground(null);
        this.setBackgroundResource(android.R.color.transparent);
        this.setSelectAllOnFocus(true);

        // The default bounds fit the six integer digits the format allows.
        this.maxValue = 999999.99;
        this.minValue = -999999.99;
        this.value = 0.0;
        this.showZero = false;

        this.eventsListener = null;

        setupFormatting(this.getContext());

        // Before API level O the keys allow digits and the locale's decimal separator but no sign.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With both flags true the listener also accepts a sign and the locale's decimal
            // separator.
            this.setKeyListener(DigitsKeyListener.getInstance(CurrencyInput.currentLocale, true, true));
        } else {
            this.setKeyListener(DigitsKeyListener.getInstance("0123456789" + CurrencyInput.decimalSeparator));
        }

        // A signed six-digit sample gives the longest text the format can produce. If it formats
        // as -$123,456.78, for example, maxLength is 12.
        String maxSample = CurrencyInput.currencyFormat.format(-123456.78);
        // Six integer digits and two fraction digits, as set in setupFormatting.
        int integerDigits = CurrencyInput.currencyFormat.getMaximumIntegerDigits();
        int fractionDigits = CurrencyInput.currencyFormat.getMaximumFractionDigits();
        int maxLength = maxSample.length();

        CurrencyInputFilter filter = new CurrencyInputFilter();
        filter.integerDigits = integerDigits;
        filter.fractionDigits = fractionDigits;
        filter.maxLength = maxLength;
        this.setFilters(new InputFilter[]{filter});
    }

    public static String formatValue(Context context, double amount) {
        // Ensures the shared format matches the current locale before it is used.
        CurrencyInput.setupFormatting(context);

        return CurrencyInput.currencyFormat.format(amount);
    }

    private void setFormattedValue(boolean fireEvent) {
        String formattedValue;

        // For example, 0.004 shows as empty text while 0.01 is formatted, unless showZero is set.
        if (Math.abs(this.value) < 0.01 && !this.showZero) {
            formattedValue = "";
        } else {
            formattedValue = CurrencyInput.currencyFormat.format(this.value);
        }

        this.setText(formattedValue);

        EntryCallbacks l;
        // The listener fires only when fireEvent is set; setText alone does not notify it.
        if ((l = this.eventsListener) != null && fireEvent) {
            l.onValueChanged(this);
        }
    }

    public static void setupFormatting(Context context) {
        Locale locale = SettingsActivity.resolveLocale(context);
        // Falls back to the device default when the settings give no locale.
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // The check is by reference, so an equal but distinct Locale object still rebuilds
        // everything.
        if (locale == CurrencyInput.currentLocale && CurrencyInput.currencyFormat != null) {
            return;
        }

        CurrencyInput.currentLocale = locale;
        CurrencyInput.currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(CurrencyInput.currentLocale);
        CurrencyInput.currencyFormat.setDecimalSeparatorAlwaysShown(true);
        CurrencyInput.currencyFormat.setGroupingUsed(true);
        CurrencyInput.currencyFormat.setMultiplier(1);

        CurrencyInput.currencyFormat.setMinimumFractionDigits(2);
        CurrencyInput.currencyFormat.setMaximumFractionDigits(2);

        CurrencyInput.currencyFormat.setMinimumIntegerDigits(1);
        // DecimalFormat drops high-order digits beyond six, which the default bounds keep from
        // happening to values they clamp.
        CurrencyInput.currencyFormat.setMaximumIntegerDigits(6);

        DecimalFormatSymbols symbols = CurrencyInput.currencyFormat.getDecimalFormatSymbols();
        CurrencyInput.currencySymbol = symbols.getCurrencySymbol();
        CurrencyInput.alternateCurrencySymbol = symbols.getInternationalCurrencySymbol();
        CurrencyInput.groupingSeparator = String.valueOf(symbols.getGroupingSeparator());
        CurrencyInput.decimalSeparator = String.valueOf(symbols.getDecimalSeparator());

        // Character classes for regex use: the currency symbol, a space (a no-break one too, as
        // some locales put before the symbol) and the grouping separator are stripped, and the
        // decimal separator is then mapped to '.'.
        CurrencyInput.currencyStripPattern = BudgetTypes.appendAndBuild(new StringBuilder("[").append(CurrencyInput.currencySymbol).append(" \u00A0"), CurrencyInput.groupingSeparator, "]");
        // Only the decimal separator, so parseValue can swap it for '.'.
        CurrencyInput.decimalSeparatorPattern = BudgetTypes.appendAndBuild(new StringBuilder("["), CurrencyInput.decimalSeparator, "]");
    }

    public final void disableInput() {
        this.setClickable(false);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        this.setEnabled(false);
    }

    public final void enableInput() {
        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setEnabled(true);
    }

    /**
     * Turns the text back into a number clamped to the bounds. For example, with '$' as symbol,
     * ',' for grouping and '.' as decimal separator, "$1,234.567" becomes "1234.567" and then
     * 1234.57.
     */
    public final void parseValue() {
        String valueText = this.getText().toString();

        if (DateFormats.isEmpty(valueText)) {
            // Empty text parses as zero.
            valueText = "0";
        }
        valueText = valueText
            .replaceAll(CurrencyInput.currencyStripPattern, "")
            .replaceFirst(CurrencyInput.decimalSeparatorPattern, ".");

        try {
            // Rounded to cents half-even, so 2.345 becomes 2.34 and 2.355 becomes 2.36.
            this.value = new BigDecimal(valueText).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            String CALL_FORMAT = "Caused by value=" + this.getText().toString();
            Log.e(TAG, CALL_FORMAT);
            this.value = 0.0;
        }

        // Clamping happens after rounding, so out-of-range input ends at exactly the bound.
        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }
        else if (this.value < this.minValue) {
            this.value = this.minValue;
        }
    }

    public ItemType getType() {
        // Needs the type tag set, by setType or otherwise; without it toString runs on null and
        // throws.
        String type = this.getTag(R.id.EditRowType).toString();
        if (type.equalsIgnoreCase("Income")) {
            return ItemType.Income;
        }
        if (type.equalsIgnoreCase("Expense")) {
            return ItemType.Expense;
        }
        return null;
    }

    public double getValue() {
        return this.value;
    }

    public final void resetZeroVisibility() {
        this.showZero = false;
        // Formats again without notifying the listener.
        this.setFormattedValue(false);
    }

    public final void restoreBackground() {
        this.setBackground(this.defaultBackground);
    }

    public final void showZeroValue() {
        this.showZero = true;
        this.setFormattedValue(false);
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        // Only losing focus parses and notifies; gaining focus just selects all the text.
        if (!focus) {
            this.parseValue();
            this.setFormattedValue(true);
        }
    }

    public final void setBounds(double min, double max) {
        this.minValue = min;
        this.maxValue = max;
        // Parses the current text again, not the stored value, so the new bounds are applied at
        // once and the text is formatted silently.
        this.parseValue();
        this.setFormattedValue(false);
    }

    public void setEventsListener(EntryCallbacks eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setType(ItemType type) {
        // Any other type leaves the existing tag unchanged.
        if (type == ItemType.Income) {
            setTag(R.id.EditRowType, "Income");
        } else if (type == ItemType.Expense) {
            setTag(R.id.EditRowType, "Expense");
        }
    }

    public void setValue(double value) {
        // Neither clamped nor reported to the listener; clamping happens the next time the text is
        // parsed.
        this.value = value;
        this.setFormattedValue(false);
    }

}
