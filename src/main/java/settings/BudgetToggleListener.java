/*
 * Handles check changes for the switches and radios of a BudgetGroupPrefs panel, with one instance
 * for each kind of view. Turning off a switch is refused when it would leave no group active, and
 * the default radio is then moved off that group. Checking a radio is undone when its group is
 * inactive. Otherwise every other radio is unchecked.
 */
package settings;

import android.widget.CompoundButton;

import com.tornerel.bbudget.R;

import app.util.DialogUtils;

public final class BudgetToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The value 0 selects switch handling, and any other value selects radio handling.
     */
    public final int kind;

    public final BudgetGroupPrefs panel;

    public BudgetToggleListener(final BudgetGroupPrefs panel,
                         final int flag) {
        this.kind = flag;

        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
                                 final boolean isChecked) {
        switch (kind) {
            case 0:
                if (!isChecked) {
                    final int id = buttonView.getId();
                    // The test runs after the switch is already off. If all six switches are now
                    // off, a message is shown and the same switch is turned back on. That re-entry
                    // has isChecked true, and kind 0 ignores it.
                    if (!panel.cashSwitch.isChecked() && !panel.bankSwitch.isChecked() && !panel.creditSwitch.isChecked() && !panel.loanSwitch.isChecked() && !panel.savingsSwitch.isChecked() && !panel.equitySwitch.isChecked()) {
                        DialogUtils.showMessage(panel.dialog.getWindow().getDecorView(),
                                    "You must have at least one active budget group!");
                        buttonView.setChecked(true);
                    }
                    // isChecked is still the original false even after setChecked(true), so this
                    // runs in both cases. When the last switch was rechecked, ensureRadioSelection
                    // skips that switch, finds no other switch on, and changes nothing.
                    if (!isChecked) {
                        BudgetGroupPrefs.ensureRadioSelection(panel, id);
                    }
                }
                break;
            default:
                // Unchecking a radio, including the setChecked(false) calls below, re-enters this
                // listener with false and is ignored.
                if (isChecked) {
                    final int id = buttonView.getId();
                    // A radio of an inactive group cannot become the default
                    if (id == R.id.radio_settings_budget_group_cash && !panel.cashSwitch.isChecked()) {
                        panel.cashRadio.setChecked(false);
                    } else if (id == R.id.radio_settings_budget_group_bank && !panel.bankSwitch.isChecked()) {
                        panel.bankRadio.setChecked(false);
                    } else if (id == R.id.radio_settings_budget_group_credit && !panel.creditSwitch.isChecked()) {
                        panel.creditRadio.setChecked(false);
                    } else if (id == R.id.radio_settings_budget_group_loan && !panel.loanSwitch.isChecked()) {
                        panel.loanRadio.setChecked(false);
                    } else if (id == R.id.radio_settings_budget_group_savings && !panel.savingsSwitch.isChecked()) {
                        panel.savingsRadio.setChecked(false);
                    } else if (id == R.id.radio_settings_budget_group_equity && !panel.equitySwitch.isChecked()) {
                        panel.equityRadio.setChecked(false);
                    } else {
                        // Only one radio stays selected
                        panel.cashRadio.setChecked(id == R.id.radio_settings_budget_group_cash);
                        panel.bankRadio.setChecked(id == R.id.radio_settings_budget_group_bank);
                        panel.creditRadio.setChecked(id == R.id.radio_settings_budget_group_credit);
                        panel.loanRadio.setChecked(id == R.id.radio_settings_budget_group_loan);
                        panel.savingsRadio.setChecked(id == R.id.radio_settings_budget_group_savings);
                        panel.equityRadio.setChecked(id == R.id.radio_settings_budget_group_equity);
                        return;
                    }

                    // After a refused radio, the first active group's radio is checked, which
                    // re-enters this listener and clears the rest. For example, tapping the loan
                    // radio with loan off and cash on leaves cash as the default.
                    BudgetGroupPrefs.ensureRadioSelection(panel, id);
                }
                break;
        }
    }
}
