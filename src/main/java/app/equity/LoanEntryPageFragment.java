/*
 * Drives the three pages of a loan-entry wizard from one fragment class, with the page chosen by a
 * WizardStep. Welcome asks for the principal, term, payments and rate; Setup asks for a unique
 * name, two flags, a format and a start month; Done only shows a confirmation text. onCreateView
 * inflates the layout for the step, and onViewCreated binds that step's controls, so only the
 * current step's control fields become non-null. Pressing the confirm button copies the page's
 * values into the loan view model taken from the host activity, then asks wizardListener for the
 * next page or to finish. On the Welcome page the term text field and the slider mirror each other
 * through onFocusChange, onProgressChanged and updateTermLabel.
 */
package app.equity;

import host.HostFragment;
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

import com.tornerel.bbudget.R;

import app.budget.BudgetDatabase;
import app.budget.LoanTerm;
import app.pages.WizardFragment;
import com.tornerel.bbudget.Datatypes.AccountViewModel;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.MonthPicker;
import com.tornerel.components.PercentageInput;
import app.util.DialogUtils;
import library.versions.EntryList;
import types.WizardStep;

import java.text.DecimalFormat;

/**
 * Wizard pages for entering a loan.
 */
public class LoanEntryPageFragment extends HostFragment implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = LoanEntryPageFragment.class.toString();

    // selected loan
    public AccountViewModel loan;

    // listener
    public WizardFragment wizardListener;

    // current page
    public WizardStep step;

    // page 1 controls
    public CurrencyInput principalInput;
    public AppCompatEditText termInput;
    public AppCompatTextView yearsLabel;
    public AppCompatSeekBar termSeekBar;
    public CurrencyInput interestInput;
    public PercentageInput rateInput;
    public CurrencyInput downPaymentInput;
    public CurrencyInput extraPaymentInput;

    // page 2 controls
    public AppCompatEditText loanNameInput;
    public AppCompatCheckBox flagA;
    public AppCompatSpinner formatSpinner;
    public AppCompatButton startMonthButton;
    public AppCompatCheckBox flagB;
    public EntryList nameValidator;

    /**
     * Format for years value
     */
    public final DecimalFormat yearFormat;

    // constructor(s)
    public LoanEntryPageFragment(WizardStep step) {
        // Every control stays null until onViewCreated finds it in the inflated layout, and the
        // step decides which of them are ever assigned.
        this.loan = null;
        this.wizardListener = null;
        this.step = step;

        this.principalInput = null;
        this.termInput = null;
        this.yearsLabel = null;
        this.termSeekBar = null;
        this.interestInput = null;
        this.rateInput = null;
        this.downPaymentInput = null;
        this.extraPaymentInput = null;

        this.loanNameInput = null;
        this.flagA = null;
        this.formatSpinner = null;
        this.startMonthButton = null;
        this.flagB = null;
        this.nameValidator = null;

        // "#.#" keeps at most one decimal and drops a trailing zero: 18 months gives "1.5", 12
        // gives "1" and 13 gives "1.1".
        this.yearFormat = new DecimalFormat("#.#");
    }

    public LoanEntryPageFragment() {
        // The no-argument form starts at Welcome. When the system recreates the fragment through
        // it, onCreate replaces that step with the one saved in onSaveInstanceState.
        this(WizardStep.Welcome);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the menu would not be emptied.
        setHasOptionsMenu(true);

        if(savedInstanceState != null) {
            // Restoring the step here, before onCreateView, makes a recreated fragment inflate the
            // page it was showing instead of Welcome.
            this.step = WizardStep.fromValue(savedInstanceState.getInt("WIZARDENTERLOANPAGEFRAGMENT_PAGE"));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // A step other than these three leaves view null, so the fragment shows no layout.
        if (step == WizardStep.Welcome) {
            view = inflater.inflate(R.layout.fragment_loan_details_screen, container, false);
        } else if(step == WizardStep.Setup) {
            view = inflater.inflate(R.layout.fragment_loan_name_screen, container, false);
        } else if(step == WizardStep.Done) {
            view = inflater.inflate(R.layout.fragment_confirm_loan_screen, container, false);
        }

        return view;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menu != null) {
            // Removes every item the menu holds, so the wizard pages show an empty options menu.
            menu.clear();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        // The step's numeric value is what onCreate reads back through WizardStep.fromValue.
        state.putInt("WIZARDENTERLOANPAGEFRAGMENT_PAGE", this.step.value);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        requireHostActivity().setTitle("Enter a loan...");
        this.loan = AccountViewModel.getViewModel(requireHostActivity());

        if (step == WizardStep.Welcome) {
            principalInput = view.findViewById(R.id.principle_amount_3);
            principalInput.restoreBackground();
            principalInput.showZeroValue();
            // The principal is kept between 100 and 999999.99 and starts at the minimum, 100.
            principalInput.setBounds(100D, 999999.99D);
            principalInput.setValue(100D);

            termInput = view.findViewById(R.id.length_amount);
            termInput.setSelectAllOnFocus(true);
            // Losing focus is where a typed term is clamped and copied to the slider.
            termInput.setOnFocusChangeListener(this);

            yearsLabel = view.findViewById(R.id.years_label);

            AppCompatTextView labelButton2 = view.findViewById(R.id.length_label);
            labelButton2.setOnClickListener(new LoanClickListener(this, 0));

            termSeekBar = view.findViewById(R.id.length_slider_2);
            // Slider moves rewrite the term field and the years label through onProgressChanged.
            termSeekBar.setOnSeekBarChangeListener(this);

            interestInput = view.findViewById(R.id.interest_amount_3);
            interestInput.restoreBackground();
            interestInput.showZeroValue();
            // The monthly payment has no lower limit of its own, so its default 8.33 stays
            interestInput.setBounds(0D, 99999.99D);
            interestInput.setValue(8.33D);

            rateInput = view.findViewById(R.id.rate_amount);
            rateInput.setBackground(rateInput.originalBackground);
            rateInput.hideZeroValue();
            rateInput.setSelectAllOnFocus(true);
            // The rate is limited to 0 through 30.
            rateInput.setRange(0.0D, 30.0D);
            rateInput.setScale(4);

            downPaymentInput = view.findViewById(R.id.down_payment_amount_3);
            downPaymentInput.restoreBackground();
            downPaymentInput.showZeroValue();
            downPaymentInput.setValue(0D);

            extraPaymentInput = view.findViewById(R.id.extra_payment_amount_3);
            extraPaymentInput.restoreBackground();
            extraPaymentInput.showZeroValue();
            extraPaymentInput.setValue(0D);
        } else if(step == WizardStep.Setup) {
            loanNameInput = view.findViewById(R.id.name_enter);
            loanNameInput.setSelectAllOnFocus(true);
            flagA = view.findViewById(R.id.flag_enter_A);

            formatSpinner = view.findViewById(R.id.format_enter);
            // These three strings are the only choices, and confirming stores the selected one's
            // text as the loan's title.
            ArrayAdapter<String> formatSpinnerAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, new String[] {
                    "#NUM", "yyyy/MM", "yyyy MMM"
            });
            formatSpinner.setAdapter(formatSpinnerAdapter);
            formatSpinner.setSelection(0);

            startMonthButton = view.findViewById(R.id.start_month_enter);
            // The button shows the monthStart already held by the loan view model.
            startMonthButton.setText(MonthPicker.formatMonthYear(loan.monthStart));
            startMonthButton.setOnClickListener(new LoanClickListener(this, 1));

            flagB = view.findViewById(R.id.flag_enter_B);
        } else if(step == WizardStep.Done) {
            AppCompatTextView creationText = view.findViewById(R.id.creation_text_view);
            creationText.setText("You're almost done. Press confirm to create the amortization schedule!");
        }

        // Every page layout must contain confirm_button, since it is looked up and wired for each
        // step.
        AppCompatButton btn = view.findViewById(R.id.confirm_button);
        btn.setOnClickListener(this);

        // Built on every step from the result of LoanTerm.queryByName, yet only the Setup page's
        // confirm consults it.
        this.nameValidator = new EntryList(LoanTerm.queryByName(BudgetDatabase.getInstance(requireContext()).database, null), 19);
    }

    /**
     * Writes a month count into the term field and its length in years into the label; for
     * example, 30 gives "30" and "2.5 year(s)". It changes only the text, so a caller that needs
     * the slider to match must set the slider itself.
     */
    public final void updateTermLabel(int val) {
        this.termInput.setText(String.valueOf(val));
        this.yearsLabel.setText(this.yearFormat.format((double) val / 12.0D) + " year(s)");
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            if (step == WizardStep.Welcome) {
                // The values go to settings fields whose names differ from the inputs:
                // interestInput to spare, downPaymentInput to invoicingFee and extraPaymentInput
                // to last.
                loan.settings.amount = this.principalInput.getValue();
                // The term is checked as focus loss checks it, since the field may still have focus.
                onFocusChange(this.termInput, false);
                // After the clamp above, the text parses as a whole number. Unparseable text was
                // replaced by "1" and out-of-range text by the nearer limit, so valueOf does not
                // throw here.
                loan.settings.length = Integer.valueOf(this.termInput.getText().toString());
                loan.settings.spare = this.interestInput.getValue();
                loan.settings.interest = this.rateInput.getValue();
                loan.settings.invoicingFee = this.downPaymentInput.getValue();
                loan.settings.last = this.extraPaymentInput.getValue();
            } else if (step == WizardStep.Setup) {
                String typedLoanName = loanNameInput.getText().toString();

                // An empty name, or one the validator reports as a duplicate, stops here with a
                // message, so nothing is stored and the wizard does not advance.
                if (typedLoanName.length() < 1 || nameValidator.isDuplicate(typedLoanName, -1)) {
                    DialogUtils.showMessage(v, "Please enter a unique name for the loan");
                    return;
                }

                loan.settings.name = typedLoanName;
                loan.settings.separated = this.flagA.isChecked();

                loan.title = formatSpinner.getSelectedItem().toString();

                loan.enabled = this.flagB.isChecked();
            }

            // With no listener the values are still stored but the page stays put. The Done page
            // stores nothing and only calls finish.
            if (this.wizardListener != null) {
                if (step == WizardStep.Done) {
                    wizardListener.finish();
                } else {
                    wizardListener.next();
                }
            }
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();

        // Only the term field losing focus is handled; other views, and gaining focus, are
        // ignored.
        if (!hasFocus && viewId == R.id.length_amount) {
            // Text that does not parse as a number falls back to 1 month, and the field shows it.
            int months = 1;

            try {
                months = Integer.parseInt(termInput.getText().toString());
            } catch (Exception erx) {
                updateTermLabel(months);
            }

            // Out-of-range values are clamped and written back: 0 or -3 becomes 1, and anything
            // above getMax() becomes getMax().
            if (months > termSeekBar.getMax()) {
                months = termSeekBar.getMax();
                updateTermLabel(months);
            } else if (months < 1) {
                months = 1;
                updateTermLabel(months);
            }

            // When this differs from the slider's current progress, it triggers onProgressChanged,
            // which rewrites the field and the years label.
            termSeekBar.setProgress(months);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the bar's progress rather than the argument. Both user drags and setProgress calls
        // end here, so the field follows the slider.
        updateTermLabel(seekBar.getProgress());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }
}
