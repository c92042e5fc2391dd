/*
 * Drives one page of a multi-step loan wizard. The step, set by the constructor or restored from
 * the saved bundle, decides which layout is inflated and which inputs are wired. On the Welcome
 * page, onFocusChange, onProgressChanged and showTerm keep the term field, its seek bar and its
 * year label in agreement. On the Setup page, the loan name is checked against existing loan
 * names. Pressing accept copies the page's inputs into the AccountViewModel fetched in
 * onViewCreated, then asks the listener to go to the next page, or to finish on Done.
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

import app.budget.BudgetDatabase;
import app.budget.LoanTerm;
import library.versions.EntryList;
import types.WizardStep;
import app.pages.WizardFragment;
import app.util.DialogUtils;
import com.tornerel.bbudget.Datatypes.AccountViewModel;
import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.MonthPicker;
import com.tornerel.components.PercentageInput;

import java.text.DecimalFormat;

public class LoanPlanPageFragment extends HostFragment implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener{

  public static final String TAG = LoanPlanPageFragment.class.toString();

  /**
   * Null until onViewCreated fetches it from the host activity, so onClick and the start-date
   * button rely on the view having been created first.
   */
  public AccountViewModel loan = null;

  /**
   * Only the fields whose layout belongs to the current step are assigned; the fields of the other
   * steps stay null for this instance.
   */
  public CurrencyInput principalInput = null;
  public AppCompatEditText termInput = null;
  public AppCompatTextView termLabel = null;
  public AppCompatSeekBar termSeekBar = null;
  public PercentageInput rateInput = null;
  public CurrencyInput feeInput = null;
  public CurrencyInput extraInput = null;
  public AppCompatEditText nameInput = null;
  public AppCompatCheckBox separateInterestCheck = null;
  public AppCompatSpinner dateSpinner = null;
  public AppCompatButton startDateButton = null;
  public AppCompatCheckBox startNextMonthCheck = null;

  /**
   * Set by the presenter's createFragment; when it is null, accept still stores the inputs but the
   * wizard does not move.
   */
  public WizardFragment listener = null;
  /**
   * Welcome is used when the no-argument constructor runs and no saved state is restored.
   */
  public WizardStep step = WizardStep.Welcome;

  /**
   * Built in onViewCreated from the loan terms queried from the database; only the Setup step
   * consults it, to reject a name already in use.
   */
  public EntryList nameValidator = null;

  /**
   * Formats the term in years with at most one decimal, for example 18 months gives "1.5" and 12
   * gives "1".
   */
  public final DecimalFormat percentFormat;

  /**
   * Android re-creates fragments through the no-argument constructor, so the step is then
   * recovered in onCreate rather than passed in.
   */
  public LoanPlanPageFragment() {
    this.percentFormat = new DecimalFormat("#.#");
  }

  public LoanPlanPageFragment(WizardStep _step) {
    this();
    step = _step;
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setHasOptionsMenu(true);

    // The bundle is non-null only when the fragment is being restored.
    if (bundle != null) {
      step = WizardStep.fromValue(bundle.getInt("WIZARDLOANPAGEFRAGMENT_PAGE"));
    }
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Removes any items already in the menu, so this page shows an empty options menu even though
    // setHasOptionsMenu is on.
    if (menu != null) {
      menu.clear();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle bundle) {
    // The key must match the one read in onCreate, or a restored fragment falls back to the
    // constructor's step.
    bundle.putInt("WIZARDLOANPAGEFRAGMENT_PAGE", this.step.value);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The last two arguments ensure LayoutParams are inflated properly.
    View view = null;

    // A step other than these three inflates nothing, so the fragment has no view and
    // onViewCreated is not called.
    if (step == WizardStep.Welcome) {
      view = inflater.inflate(R.layout.scheduleframe, container, false);
    }
    else if (step == WizardStep.Setup) {
      view = inflater.inflate(R.layout.namefrag, container, false);
    }
    else if (step == WizardStep.Done) {
      view = inflater.inflate(R.layout.doneframe, container, false);
    }

    return view;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    requireHostActivity().setTitle("Plan a loan...");
    loan = AccountViewModel.getViewModel(requireHostActivity());

    // Set default values and other view properties.
    if (step == WizardStep.Welcome) {
      principalInput = view.findViewById(R.id.amountInput);
      principalInput.restoreBackground();
      principalInput.showZeroValue();
      // The principal is kept between 100 and 999999.99 and starts at the minimum.
      principalInput.setBounds(100, 999999.99);
      principalInput.setValue(100);

      termInput = view.findViewById(R.id.loanTermInput);
      termInput.setSelectAllOnFocus(true);
      termInput.setOnFocusChangeListener(this);

      termLabel = view.findViewById(R.id.loanEndLabel);

      AppCompatTextView infoButton = view.findViewById(R.id.monthInfoButton);
      // Action 0 opens the loan-length dialog, seeded with the current term.
      infoButton.setOnClickListener(new LoanWizardClickListener(this, 0));

      termSeekBar = view.findViewById(R.id.loadSeekBar);
      termSeekBar.setOnSeekBarChangeListener(this);

      rateInput = view.findViewById(R.id.rateInput);
      rateInput.setBackground(rateInput.originalBackground);
      rateInput.showZeroValue();
      rateInput.setSelectAllOnFocus(true);
      // The rate is kept between 0.1 and 30 with four decimals, the same scale at which the
      // presenter reads the interest.
      rateInput.setRange(0.1, 30);
      rateInput.setScale(4);

      feeInput = view.findViewById(R.id.feeInput);
      feeInput.restoreBackground();
      feeInput.showZeroValue();
      feeInput.setValue(0);

      extraInput = view.findViewById(R.id.extraInput);
      extraInput.restoreBackground();
      extraInput.showZeroValue();
      extraInput.setValue(0);
    }
    else if (step == WizardStep.Setup) {
      nameInput = view.findViewById(R.id.nameInput);
      nameInput.setSelectAllOnFocus(true);

      separateInterestCheck = view.findViewById(R.id.separateInterestCheck);

      dateSpinner = view.findViewById(R.id.dateSpinner);

      // The entries are title patterns; the presenter later replaces yyyy, MMM, MM and #NUM in
      // them to name each schedule item.
      ArrayAdapter adapter = new ArrayAdapter<>(this.requireContext(), android.R.layout.simple_spinner_dropdown_item, new String[]{"#NUM", "yyyy/MM", "yyyy MMM"});
      dateSpinner.setAdapter(adapter);
      dateSpinner.setSelection(0);

      startDateButton = view.findViewById(R.id.startDateButton);
      startDateButton.setText(MonthPicker.formatMonthYear(loan.monthStart));
      // Action 1 hands a deferred action to DialogUtils rather than acting at once.
      startDateButton.setOnClickListener(new LoanWizardClickListener(this, 1));

      startNextMonthCheck = view.findViewById(R.id.startCheckBox);
    }
    else if (step == WizardStep.Done) {
      AppCompatTextView message = view.findViewById(R.id.doneMessage);
      message.setText("You're almost done. Press confirm to create the amortization schedule!");
    }

    // Every step's layout must hold acceptButton, or findViewById returns null and this call
    // throws.
    AppCompatButton acceptButton = view.findViewById(R.id.acceptButton);
    acceptButton.setOnClickListener(this);

    nameValidator = new EntryList(LoanTerm.queryByName(BudgetDatabase.getInstance(this.requireContext()).database, null), 19);
  }

  /**
   * Updates the field and the label but not the seek bar, for example 30 months shows "30" and
   * "2.5 year(s)".
   */
  public final void showTerm(int term) {
    termInput.setText(String.valueOf(term));
    termLabel.setText(percentFormat.format(term / 12d) + " year(s)");
  }

  @Override
  public final void onClick(View view) {
    if (view.getId() == R.id.acceptButton) {
      String name;

      if (this.step == WizardStep.Welcome) {
        loan.settings.amount = principalInput.getValue();
        // The term is checked as focus loss checks it, since the field may still have focus.
        onFocusChange(termInput, false);
        // This parse cannot fail, because onFocusChange has already replaced unreadable text with
        // 1 and out-of-range text with the clamped value.
        loan.settings.length = Integer.valueOf(termInput.getText().toString());
        loan.settings.interest = rateInput.getValue();
        loan.settings.invoicingFee = feeInput.getValue();
        loan.settings.last = extraInput.getValue();
      }
      else if (step == WizardStep.Setup) {
        name = nameInput.getText().toString();

        // An empty or duplicate name shows a message and returns early, so nothing is stored and
        // the wizard stays on this page.
        if (name.length() < 1 || nameValidator.isDuplicate(name, -1)) {
          DialogUtils.showMessage(view, "Please enter a unique name for the loan");

          return;
        }

        loan.settings.name = name;
        loan.settings.separated = separateInterestCheck.isChecked();
        // Only the chosen pattern string is stored here; the presenter turns it into actual item
        // titles.
        loan.title = dateSpinner.getSelectedItem().toString();
        // When this is checked, the presenter moves the start one month on.
        loan.enabled = !startNextMonthCheck.isChecked();
      }

      // The Done step stores nothing of its own and only finishes the wizard.
      if (listener != null) {
        if (this.step == WizardStep.Done) {
          listener.finish();
        }
        else {
          listener.next();
        }
      }
    }
  }

  @Override
  public final void onFocusChange(View view, boolean gainFocus) {
    int id = view.getId();

    // Only losing focus on the term field triggers normalisation, so partial typing is not
    // corrected while the user edits.
    if (!gainFocus && id == R.id.loanTermInput) {
      int term = 1;

      try {
        term = Integer.parseInt(termInput.getText().toString());
      }
      catch (Exception exception) {
        // An unreadable term falls back to one month, and the field shows it.
        showTerm(term);
      }

      // If the seek bar maximum were 360, an entry of 500 would become 360 and the field would be
      // rewritten to show it.
      if (term > termSeekBar.getMax()) {
        term = termSeekBar.getMax();
        showTerm(term);
      }
      else if (term < 1) {
        // Zero or a negative entry becomes 1.
        term = 1;
        showTerm(term);
      }

      // When the progress changes, the seek bar calls onProgressChanged, which refreshes the label
      // even if no clamping took place.
      termSeekBar.setProgress(term);
    }
  }

  // TERM SEEK BAR.

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
    // This runs both for user drags and for setProgress calls, so a drag also rewrites the term
    // field's text.
    showTerm(seekBar.getProgress());
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }
}
