/*
 * One page of the equity savings wizard, with its layout and widgets picked by step. The welcome
 * page collects amounts, rates and the contribution interval. The setup page collects the plan
 * name, length in months, title format and start option, and the done page asks for confirmation.
 * Pressing Next copies the current page's inputs into the activity-scoped EntryHolder, then asks
 * the callback for the next page, or to finish on the done page. showMonths, onFocusChange and
 * onProgressChanged keep the months text field and seek bar in step. The step itself survives
 * recreation through the saved-state bundle.
 */
package app.equity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.lifecycle.ViewModelProvider;
import com.tornerel.bbudget.Datatypes.EntryHolder;
import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.MonthPicker;
import com.tornerel.components.PercentageInput;
import com.tornerel.components.UpDownSelector;

import app.budget.BudgetDatabase;
import app.budget.Stock;
import app.pages.WizardFragment;
import host.HostActivity;
import host.HostFragment;
import app.util.DialogUtils;
import library.versions.EntryList;
import types.WizardStep;

import java.text.DecimalFormat;

public class EquityWizardFragment extends HostFragment
        implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Holder of the plan being built; every page of the same activity gets the same instance from
     * the ViewModelProvider.
     */
    public EntryHolder plan = null;
    /**
     * Wizard that created this page; when it is null, Next still stores the inputs but does not
     * move on.
     */
    public WizardFragment callback = null;
    public WizardStep step = WizardStep.Welcome;
    /**
     * Widget fields are set in onViewCreated only for the current step and stay null for the
     * others, so onClick reads only those of its own step.
     */
    public CurrencyInput investmentInput = null;
    public PercentageInput rateInput = null;
    public PercentageInput dividendInput = null;
    public CurrencyInput contributionInput = null;
    public UpDownSelector durationSelector = null;
    public AppCompatEditText nameInput = null;
    public AppCompatEditText monthsInput = null;
    public AppCompatTextView yearsLabel = null;
    public AppCompatSeekBar monthsSeekBar = null;
    public AppCompatSpinner startMonthSpinner = null;
    public AppCompatButton startMonthButton = null;
    public AppCompatCheckBox setupCheckBox = null;
    /**
     * Existing Stock plans, used for the duplicate-name check on the setup page.
     */
    public EntryList existingPlans = null;

    static {
        EquityWizardFragment.class.toString();
    }

    public EquityWizardFragment() {
        this.step = WizardStep.Welcome;
    }

    public EquityWizardFragment(WizardStep step) {
        this.step = step;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, where the menu is emptied while this page
        // shows.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // Restores the step saved under the same key written in onSaveInstanceState, so the
            // right layout is inflated after recreation.
            this.step = WizardStep.fromValue(savedInstanceState.getInt("WIZARDSTOCKSPAGEFRAGMENT_PAGE"));
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.clear();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any other step gets a null view, so no layout is shown and onViewCreated does not run.
        return this.step == WizardStep.Welcome ?
                inflater.inflate(R.layout.wizardstocks_page_welcome_item, container, false)
                : this.step == WizardStep.Setup ?
                inflater.inflate(R.layout.wizardstocks_page_setup, container, false)
                : this.step == WizardStep.Done ?
                inflater.inflate(R.layout.fragment_wizard_page_done, container, false)
                : null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved under the key onCreate reads back, so the recreated page inflates the same layout.
        outState.putInt("WIZARDSTOCKSPAGEFRAGMENT_PAGE", this.step.value);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        requireHostActivity().setTitle("Equity savings...");
        HostActivity activity = requireHostActivity();
        this.plan = new ViewModelProvider(activity)
                .get(EntryHolder.class);

        if (this.step == WizardStep.Welcome) {
            this.investmentInput = view.findViewById(R.id.currencyInput_widget);
            this.investmentInput.restoreBackground();
            this.investmentInput.showZeroValue();
            this.investmentInput.setBounds(0, 999999.99);
            this.investmentInput.setValue(1000.0);
            this.rateInput = view.findViewById(R.id.percentageInput_widget);
            this.rateInput.setBackground(this.rateInput.originalBackground);
            this.rateInput.showZeroValue();
            this.rateInput.setSelectAllOnFocus(true);
            // The rate is an annual percent that the generator spreads over 12 months; values down
            // to -100 are accepted.
            this.rateInput.setRange(-100, 9999.9999);
            this.rateInput.setValue(1.0);
            this.dividendInput = view.findViewById(R.id.percentageInput_dividend);
            this.dividendInput.setBackground(this.dividendInput.originalBackground);
            this.dividendInput.showZeroValue();
            this.dividendInput.setSelectAllOnFocus(true);
            // The dividend is an annual percent of the invested sum, limited to 0 through 30.
            this.dividendInput.setRange(0, 30);
            this.dividendInput.setValue(1.0);
            this.contributionInput = view.findViewById(R.id.currencyInput_contribution);
            this.contributionInput.restoreBackground();
            this.contributionInput.showZeroValue();
            this.contributionInput.setBounds(0, 99999.99);
            this.contributionInput.setValue(500.0);
            // The selector's value is stored as settings.recurrence, the months between
            // contributions, bounded 1 to 24 and starting at 3. Bounds are set and clamped before
            // the start value is applied.
            this.durationSelector = view.findViewById(R.id.updownSelector_items);
            this.durationSelector.setDescriptionText("month(s)");
            this.durationSelector.descriptionText.setVisibility(View.VISIBLE);
            this.durationSelector.minValue = 1;
            this.durationSelector.maxValue = 24;
            this.durationSelector.clampValue();
            this.durationSelector.setValue(3);
        } else if (this.step == WizardStep.Setup) {
            ((AppCompatTextView) view.findViewById(R.id.textView_wizardSavings_title)).setText("Equity" +
                    " savings name");

            ((AppCompatTextView) view.findViewById(R.id.textView_savingsStartMonth)).setText(
                    "Select starting month (initial investment)"
            );

            this.nameInput = view.findViewById(R.id.editText_newStockPlan);
            this.nameInput.setHint("Define a name for equity savings");
            this.nameInput.setSelectAllOnFocus(true);

            this.monthsInput = view.findViewById(R.id.editText_duration);
            this.monthsInput.setSelectAllOnFocus(true);
            this.monthsInput.setOnFocusChangeListener(this);

            this.yearsLabel = view.findViewById(R.id.textView_savingsDurationInYears);
            this.monthsSeekBar = view.findViewById(R.id.seekBar_savingsDuration);
            this.monthsSeekBar.setOnSeekBarChangeListener(this);

            this.startMonthSpinner = view.findViewById(R.id.spinner_savingsFormat);
            // The chosen pattern is stored as plan.title. The generator replaces yyyy, MMM, MM and
            // #NUM in it to title each contribution, and "#NUM" at index 0 is the default.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    requireContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    new String[]{"#NUM", "yyyy/MM", "yyyy MMM"}
            );
            this.startMonthSpinner.setAdapter(adapter);
            this.startMonthSpinner.setSelection(0);

            this.startMonthButton = view.findViewById(R.id.button_savingsStartMonth);
            this.startMonthButton.setText(MonthPicker.getSystemAsString());
            this.startMonthButton.setOnClickListener(new ClickRouter(this, 12));

            // Its state is stored as plan.enabled; when it is clear, the generator dates the first
            // contribution title one month later.
            this.setupCheckBox = view.findViewById(R.id.checkBox_swtichToItemPlan);
        } else if (this.step == WizardStep.Done) {
            ((AppCompatTextView) view.findViewById(R.id.textView_confirmSummary)).setText(
                    "You're almost done. Press confirm to create the equity savings plan!"
            );
        }
        ((AppCompatButton) view.findViewById(R.id.button_nextPage)).setOnClickListener(this);

        // Read on every step, though only the setup page checks names against it.
        this.existingPlans = new EntryList(Stock.queryByName(
                BudgetDatabase.getInstance(requireContext()).database, null
        ), 19);
    }

    /**
     * "#.#" prints at most one decimal: 18 months shows 1.5, 12 shows 1, 7 shows 0.6.
     */
    public final DecimalFormat yearFormat = new DecimalFormat("#.#");
    /**
     * Writes the months to the field and the same span in years to the label; dividing by 12d
     * keeps the fraction, so 6 gives 0.5 rather than 0.
     */
    public final void showMonths(int value) {
        this.monthsInput.setText(String.valueOf(value));
        this.yearsLabel.setText(
                this.yearFormat.format(value / 12d)
                        + " year(s)"
        );
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.button_nextPage) {
            if (this.step == WizardStep.Welcome) {
                // Only the welcome page's five inputs are copied; the duration selector goes to
                // recurrence, not to the plan length.
                this.plan.settings.initial = investmentInput.getValue();
                this.plan.settings.yieldRate = rateInput.getValue();
                this.plan.settings.dividend = dividendInput.getValue();
                this.plan.settings.recurring = contributionInput.getValue();
                this.plan.settings.recurrence = durationSelector.getValue();
            } else if (this.step == WizardStep.Setup) {
                String name = this.nameInput.getText().toString();
                // An empty name, or one isDuplicate finds among existing plans, shows a message
                // and keeps the user on this page.
                if (name.length() < 1 || this.existingPlans.isDuplicate(name, -1)) {
                    DialogUtils.showMessage(
                            view, "Please enter a unique name for the equity savings plan"
                    );
                    return;
                }
                this.plan.settings.name = name;
                // The duration is read from the text field once it is checked as focus loss
                // checks it, since the field may still have focus.
                onFocusChange(this.monthsInput, false);
                // This parse succeeds, because the focus check above replaces unparsable text with
                // 1 and out-of-range values with a bound.
                this.plan.settings.time = Integer.valueOf(
                        this.monthsInput.getText().toString()
                );
                this.plan.title = this.startMonthSpinner.getSelectedItem().toString();
                this.plan.enabled = this.setupCheckBox.isChecked();
            }

            if (this.callback != null) {
                // The done page stores nothing and ends the wizard; earlier pages move forward.
                if (this.step == WizardStep.Done) this.callback.finish();
                else this.callback.next();
            }
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Only focus loss on the duration field is handled, clamping to 1 through the seek bar's
        // max: "abc" and "0" both become 1, and a number above the max becomes the max.
        if (!hasFocus) {
            if (id == R.id.editText_duration) {
                int value;
                try {
                    value = Integer.parseInt(
                            this.monthsInput.getText().toString()
                    );
                } catch (Exception e) {
                    // Unparsable input falls back to 1 month, and the field shows it.
                    value = 1;
                    showMonths(value);
                }
                if (value > this.monthsSeekBar.getMax()) {
                    value = this.monthsSeekBar.getMax();
                    showMonths(value);
                } else if (value < 1) {
                    value = 1;
                    showMonths(value);
                }
                // The text was rewritten above because setProgress calls no listener when the
                // progress already has that value.
                this.monthsSeekBar.setProgress(value);
            }
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress calls alike, keeping the field and the year
        // label in step with the bar.
        showMonths(seekBar.getProgress());
    }

    /**
     * Nothing to do at drag start or end; the text follows each progress change.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }
}
