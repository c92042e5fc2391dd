/*
 * Shows one page of a three-step savings plan wizard (Welcome, Setup or Done), chosen by page and
 * kept across recreation in the saved state bundle. Each page inflates its own layout and binds
 * only its own widgets in onViewCreated, so the fields that belong to the other pages stay null.
 * The confirm button copies the page's inputs into a BudgetRow view model scoped to the host
 * activity, the same instance SavingsPlanTask reads, and then asks the wizard host for the next
 * page or to finish. On the Setup page, the focus and progress callbacks keep the term text field
 * and the seek bar in step.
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
import com.tornerel.bbudget.Datatypes.BudgetRow;
import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.MonthPicker;
import com.tornerel.components.PercentageInput;
import com.tornerel.components.UpDownSelector;

import app.budget.BudgetDatabase;
import app.budget.SavingsGoal;
import app.util.DialogUtils;
import library.versions.EntryList;
import app.pages.WizardFragment;
import types.WizardStep;
import host.HostActivity;

import java.text.DecimalFormat;

public class SavingsPageFragment extends host.HostFragment
        implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener
{
  private static final String TAG = SavingsPageFragment.class.toString();

  /**
   * Assigned in onViewCreated from the activity's ViewModelProvider, so every page writes into the
   * same BudgetRow.
   */
  public BudgetRow savingsPlan = null;
  /**
   * Set by SavingsPlanTask.createFragment; while it is null, the confirm button stores the inputs
   * but cannot move the wizard on.
   */
  public WizardFragment host = null;
  public WizardStep page = WizardStep.Welcome;

  public CurrencyInput startingAmountInput = null;
  public CurrencyInput monthlyAmountInput = null;
  public UpDownSelector termSelector = null;
  public PercentageInput rateInput = null;
  public AppCompatSpinner unitSpinner = null;

  public AppCompatEditText planNameInput = null;
  public AppCompatEditText termInput = null;
  public AppCompatTextView termLabel = null;
  public AppCompatSeekBar termSeekBar = null;
  public AppCompatSpinner dateFormatSpinner = null;
  public AppCompatButton pickerButton = null;
  public AppCompatCheckBox includeHistoryCheckBox = null;

  /**
   * Built from the stored savings goals; the Setup confirm uses it to reject a plan name that
   * already exists.
   */
  public EntryList nameValidator = null;

  /**
   * Shows at most one decimal and drops a trailing zero, e.g. 24 months gives 2 and 18 months
   * gives 1.5.
   */
  public final DecimalFormat rateFormat = new DecimalFormat("#.#");

  public SavingsPageFragment()
  {
  }

  public SavingsPageFragment(WizardStep page)
  {
    this.page = page;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);

    if (savedInstanceState != null)
    {
      // Restores the page after recreation, because the no-argument constructor leaves it at
      // Welcome.
      page = WizardStep.fromValue(savedInstanceState.getInt("WIZARDSAVINGSPAGEFRAGMENT_PAGE"));
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = null;

    // A page other than these three gets a null view.
    if (page == WizardStep.Welcome)
    {
      v = inflater.inflate(R.layout.wizard_savingsplannerwelcome, container, false);
    }
    else if (page == WizardStep.Setup)
    {
      v = inflater.inflate(R.layout.wizard_savingsplanner, container, false);
    }
    else if (page == WizardStep.Done)
    {
      v = inflater.inflate(R.layout.wizard_confirm, container, false);
    }
    return v;
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    //clear options menu...
    if (menu != null)
    {
      menu.clear();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    // The numeric value of the page is stored here and turned back by WizardStep.fromValue in
    // onCreate.
    outState.putInt("WIZARDSAVINGSPAGEFRAGMENT_PAGE", page.value);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    requireHostActivity().setTitle("Savings plan...");

    HostActivity activity = requireHostActivity();
    // Activity scope is what lets every page and SavingsPlanTask.restoreState see one shared
    // BudgetRow.
    savingsPlan = new ViewModelProvider(activity).get(BudgetRow.class);

    if (page == WizardStep.Welcome)
    {
      startingAmountInput = view.findViewById(R.id.budget_value_input);

      startingAmountInput.restoreBackground();
      startingAmountInput.resetZeroVisibility();
      // These are the first-open defaults: a starting amount of 100.0 within 0 to 999999.99, and
      // 10.0 a month further down.
      startingAmountInput.setBounds(0.0, 999999.99);
      startingAmountInput.setValue(100.0);

      monthlyAmountInput = view.findViewById(R.id.recurring_value_input);

      monthlyAmountInput.restoreBackground();
      monthlyAmountInput.resetZeroVisibility();
      monthlyAmountInput.setBounds(0.0, 99999.99);
      monthlyAmountInput.setValue(10.0);

      termSelector = view.findViewById(R.id.recurrence_interval);

      termSelector.setDescriptionText("month(s)");

      termSelector.descriptionText.setVisibility(View.VISIBLE);

      rateInput = view.findViewById(R.id.budget_interest_input);

      rateInput.setBackground(rateInput.originalBackground);
      rateInput.showZeroValue();
      rateInput.setSelectAllOnFocus(true);
      rateInput.setRange(0.0, 30.0);

      unitSpinner = view.findViewById(R.id.saveplan_unit);

      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(),
                                                             android.R.layout.simple_spinner_dropdown_item,
                                                             new String[]{
                                                               "Time",
                                                               "Amount"});

      unitSpinner.setAdapter(arrayAdapter);
      unitSpinner.setSelection(0);
      // Fixed at position 0 ("Time") and disabled, so settings.target is always 0 when it comes
      // from this page.
      unitSpinner.setEnabled(false);
    }
    else if (page == WizardStep.Setup)
    {
      planNameInput = view.findViewById(R.id.budget_entry_notes);

      planNameInput.setSelectAllOnFocus(true);

      termInput = view.findViewById(R.id.ls_term_entry);

      termInput.setSelectAllOnFocus(true);
      // The typed term is checked only when the field loses focus; see onFocusChange.
      termInput.setOnFocusChangeListener(this);

      termLabel = view.findViewById(R.id.ls_term_label);

      termSeekBar = view.findViewById(R.id.ls_seekbar);

      // Dragging the bar rewrites the term field and the year label through onProgressChanged.
      termSeekBar.setOnSeekBarChangeListener(this);

      dateFormatSpinner = view.findViewById(R.id.budgetDateNotation);

      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(),
                                                             android.R.layout.simple_spinner_dropdown_item,
                                                             new String[]{
                                                               "#NUM",
                                                               "yyyy/MM",
                                                               "yyyy MMM"});

      // The chosen text becomes savingsPlan.title, which SavingsPlanTask turns into a format
      // pattern for each deposit's name.
      dateFormatSpinner.setAdapter(arrayAdapter);
      dateFormatSpinner.setSelection(0);

      pickerButton = view.findViewById(R.id.monthSelector);

      pickerButton.setText(MonthPicker.getSystemAsString());
      // ClickRouter action 11 hands the month choice to DialogUtils.runWhenReady in a
      // PendingAction with tag 4.
      pickerButton.setOnClickListener(new ClickRouter(this, 11));
      includeHistoryCheckBox = view.findViewById(R.id.includeHistory);
    }
    else if (page == WizardStep.Done)
    {
      AppCompatTextView infoLabel = view.findViewById(R.id.wizard_info_text);

      infoLabel.setText("You're almost done. Press confirm to create the savings plan!");
    }
    AppCompatButton confirmButton = view.findViewById(R.id.wizard_page_button);

    confirmButton.setOnClickListener(this);
    // Built on every page, though only the Setup page checks names against it.
    nameValidator = new EntryList(SavingsGoal.queryByName(BudgetDatabase.getInstance(requireContext()).database, null), 19);
  }

  /**
   * Writes the month count into the field and its length in years beside it, e.g. 7 months is
   * 0.583 years, shown as 0.6 year(s).
   */
  public final void showTermYears(int months)
  {
    termInput.setText(String.valueOf(months));

    double years = months / 12.0;
    String yearText = rateFormat.format(years);
    termLabel.setText(yearText + " year(s)");
  }

  @Override
  public final void onClick(View view)
  {
    int id = view.getId();

    if (id == R.id.wizard_page_button)
    {
      if (page == WizardStep.Welcome)
      {
        // The Welcome values are copied into the shared settings now, because the next page is a
        // separate fragment that cannot read these widgets.
        savingsPlan.settings.initial = startingAmountInput.getValue();
        savingsPlan.settings.recurring = monthlyAmountInput.getValue();
        savingsPlan.settings.recurrence = termSelector.getValue();
        savingsPlan.settings.interest = rateInput.getValue();
        savingsPlan.settings.target = unitSpinner.getSelectedItemPosition();
      }
      else if (page == WizardStep.Setup)
      {
        String planName = planNameInput.getText().toString();

        // An empty name or one already stored is rejected, and the page stays because the return
        // skips host.next().
        if (planName.length() < 1 || nameValidator.isDuplicate(planName, -1))
        {
          DialogUtils.showMessage(view, "Please enter a unique name for the savings plan");
          return;
        }
        savingsPlan.settings.name = planName;
        // The term is checked as focus loss checks it, since the field may still have focus.
        onFocusChange(termInput, false);
        // Each branch of onFocusChange leaves a whole number from 1 to the bar's max in the field,
        // so Integer.valueOf reads the clamped term.
        savingsPlan.settings.time = Integer.valueOf(termInput.getText().toString());
        // The date format is kept as its text, not its index, and enabled records whether past
        // months are included in the plan.
        savingsPlan.title = dateFormatSpinner.getSelectedItem().toString();
        savingsPlan.enabled = includeHistoryCheckBox.isChecked();
      }

      if (host != null)
      {
        // Done is the last page, so its confirm finishes the wizard; the other pages move it on.
        if (page == WizardStep.Done)
        {
          host.finish();
        }
        else
        {
          host.next();
        }
      }
    }
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    if (!hasFocus)
    {
      int id = v.getId();
      if (id == R.id.ls_term_entry)
      {
        // Fallback used when the text is not a number; the catch then writes it back into the
        // field.
        int value = 1;
        try
        {
          value = Integer.parseInt(termInput.getText().toString());
        }
        catch (Exception ignored)
        {
          // and the field shows the fallback
          showTermYears(value);
        }
        // Clamped to the range 1 to max; e.g. if the bar's max were 120, typing 500 would show 120
        // and typing 0 would show 1.
        if (value > termSeekBar.getMax())
        {
          value = termSeekBar.getMax();

          showTermYears(value);
        }
        else if (value < 1)
        {
          value = 1;
          showTermYears(value);
        }
        // setProgress calls onProgressChanged only when the progress actually changes, which is
        // why the corrected text is also written above.
        termSeekBar.setProgress(value);
      }
    }
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Runs for user drags and for setProgress from onFocusChange, keeping the field and the year
    // label in step with the bar.
    showTermYears(seekBar.getProgress());
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
