/*
 * Drives a settings panel of six budget groups, each with a switch marking the group active and a
 * radio marking it as the default. bind finds the views and attaches the two shared
 * BudgetToggleListener instances. It then loads the stored states from
 * SettingsActivity.preferences. BudgetToggleListener keeps at least one switch on and keeps the
 * checked radio on an active group, calling ensureRadioSelection for this. onClick writes the six
 * flags and the default group name back, commits them, and raises the pendingReload flags of the
 * two fragments.
 */
package settings;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import types.BudgetGroup;

import com.tornerel.bbudget.Fragments.BudgetsFragment;
import com.tornerel.bbudget.Fragments.ItemsFragment;
import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;

import app.pages.ViewVisibilityTracker;

public final class BudgetGroupPrefs extends ViewVisibilityTracker {
    /**
     * Kind 0 gives switch behaviour and kind 1 gives radio behaviour, and one instance serves all
     * six views of its kind.
     */
    public BudgetToggleListener toggleListener = new BudgetToggleListener(this, 0);
    public BudgetToggleListener radioListener  = new BudgetToggleListener(this, 1);
    public AppCompatRadioButton cashRadio;
    public AppCompatRadioButton bankRadio;
    public AppCompatRadioButton creditRadio;
    public AppCompatRadioButton loanRadio;
    public AppCompatRadioButton savingsRadio;
    public AppCompatRadioButton equityRadio;
    public SwitchCompat cashSwitch;
    public SwitchCompat bankSwitch;
    public SwitchCompat creditSwitch;
    public SwitchCompat loanSwitch;
    public SwitchCompat savingsSwitch;
    public SwitchCompat equitySwitch;

    // Checks the radio of the first active group other than the given switch
    public static void ensureRadioSelection(final BudgetGroupPrefs bundle,
                                             final int targetId) {
        // The checks run in the order cash, bank, credit, loan, savings, equity, and the first
        // match wins. For example, with targetId the bank switch id, cash off and credit on, the
        // credit radio is checked. If no other switch is on, nothing changes. When a radio id is
        // passed, no switch id matches it, so the first active group in this order is picked.
        if (bundle.cashSwitch.isChecked() && targetId != R.id.item_settings_budget_group_cash) {
            bundle.cashRadio.setChecked(true);
        } else if (bundle.bankSwitch.isChecked() && targetId != R.id.item_settings_budget_group_bank) {
            bundle.bankRadio.setChecked(true);
        } else if (bundle.creditSwitch.isChecked() && targetId != R.id.item_settings_budget_group_credit) {
            bundle.creditRadio.setChecked(true);
        } else if (bundle.loanSwitch.isChecked() && targetId != R.id.item_settings_budget_group_loan) {
            bundle.loanRadio.setChecked(true);
        } else if (bundle.savingsSwitch.isChecked() && targetId != R.id.item_settings_budget_group_savings) {
            bundle.savingsRadio.setChecked(true);
        } else if (bundle.equitySwitch.isChecked() && targetId != R.id.item_settings_budget_group_equity) {
            bundle.equityRadio.setChecked(true);
        }
    }

    @Override
    public final void bind(final View view) {
        super.bind(view);
        cashSwitch     = view.findViewById(R.id.item_settings_budget_group_cash);
        // The listeners are attached before the stored states are applied below, so the setChecked
        // calls made while loading already go through BudgetToggleListener.
        cashSwitch.setOnCheckedChangeListener(toggleListener);
        cashRadio      = view.findViewById(R.id.radio_settings_budget_group_cash);
        cashRadio.setOnCheckedChangeListener(radioListener);
        bankSwitch     = view.findViewById(R.id.item_settings_budget_group_bank);
        bankSwitch.setOnCheckedChangeListener(toggleListener);
        bankRadio      = view.findViewById(R.id.radio_settings_budget_group_bank);
        bankRadio.setOnCheckedChangeListener(radioListener);
        creditSwitch   = view.findViewById(R.id.item_settings_budget_group_credit);
        creditSwitch.setOnCheckedChangeListener(toggleListener);
        creditRadio    = view.findViewById(R.id.radio_settings_budget_group_credit);
        creditRadio.setOnCheckedChangeListener(radioListener);
        loanSwitch     = view.findViewById(R.id.item_settings_budget_group_loan);
        loanSwitch.setOnCheckedChangeListener(toggleListener);
        loanRadio      = view.findViewById(R.id.radio_settings_budget_group_loan);
        loanRadio.setOnCheckedChangeListener(radioListener);
        savingsSwitch  = view.findViewById(R.id.item_settings_budget_group_savings);
        savingsSwitch.setOnCheckedChangeListener(toggleListener);
        savingsRadio   = view.findViewById(R.id.radio_settings_budget_group_savings);
        savingsRadio.setOnCheckedChangeListener(radioListener);
        equitySwitch   = view.findViewById(R.id.item_settings_budget_group_equity);
        equitySwitch.setOnCheckedChangeListener(toggleListener);
        equityRadio    = view.findViewById(R.id.radio_settings_budget_group_equity);
        equityRadio.setOnCheckedChangeListener(radioListener);
        // Each flag defaults to true, so with nothing stored all six groups start active.
        cashSwitch.setChecked(SettingsActivity.preferences.getBoolean("BUDGET_GROUP_CASH_ACTIVE", true));
        bankSwitch.setChecked(SettingsActivity.preferences.getBoolean("BUDGET_GROUP_BANK_ACTIVE", true));
        creditSwitch.setChecked(SettingsActivity.preferences.getBoolean("BUDGET_GROUP_CREDIT_ACTIVE", true));
        loanSwitch.setChecked(SettingsActivity.preferences.getBoolean("BUDGET_GROUP_LOAN_ACTIVE", true));
        savingsSwitch.setChecked(SettingsActivity.preferences.getBoolean("BUDGET_GROUP_SAVINGS_ACTIVE", true));
        equitySwitch.setChecked(SettingsActivity.preferences.getBoolean("BUDGET_GROUP_EQUITY_ACTIVE", true));
        // The default group is stored by enum name, and Cash is used when nothing is stored.
        final String groupKey = SettingsActivity.preferences.getString("BUDGET_GROUP_DEFAULT",
                                                      BudgetGroup.Cash.name());
        // compareTo returning 0 means an exact string match. If the stored name matches none of
        // the six groups, no radio is checked here.
        cashRadio.setChecked(groupKey.compareTo(BudgetGroup.Cash.name()) == 0);
        bankRadio.setChecked(groupKey.compareTo(BudgetGroup.Bank.name()) == 0);
        creditRadio.setChecked(groupKey.compareTo(BudgetGroup.Credit.name()) == 0);
        loanRadio.setChecked(groupKey.compareTo(BudgetGroup.Loan.name()) == 0);
        savingsRadio.setChecked(groupKey.compareTo(BudgetGroup.Savings.name()) ==
                                0);
        equityRadio.setChecked(groupKey.compareTo(BudgetGroup.Equity.name()) ==
                               0);
    }

    @Override
    public final boolean onClick(View view) {
        // Saves the panel's current state, whether or not the view that was clicked is one of
        // these controls.
        final SharedPreferences.Editor editor = SettingsActivity.preferences.edit();
        editor.putBoolean("BUDGET_GROUP_CASH_ACTIVE", cashSwitch.isChecked());
        editor.putBoolean("BUDGET_GROUP_BANK_ACTIVE", bankSwitch.isChecked());
        editor.putBoolean("BUDGET_GROUP_CREDIT_ACTIVE", creditSwitch.isChecked());
        editor.putBoolean("BUDGET_GROUP_LOAN_ACTIVE", loanSwitch.isChecked());
        editor.putBoolean("BUDGET_GROUP_SAVINGS_ACTIVE",
                                                                        savingsSwitch.isChecked());
        editor.putBoolean("BUDGET_GROUP_EQUITY_ACTIVE",
                                                                        equitySwitch.isChecked());
        BudgetGroup group;
        // The radios are read in a fixed order and the first checked one wins. If none is checked,
        // the group falls back to Cash, the same default bind uses.
        if (cashRadio.isChecked()) {
            group = BudgetGroup.Cash;
        } else if (bankRadio.isChecked()) {
            group = BudgetGroup.Bank;
        } else if (creditRadio.isChecked()) {
            group = BudgetGroup.Credit;
        } else if (loanRadio.isChecked()) {
            group = BudgetGroup.Loan;
        } else if (savingsRadio.isChecked()) {
            group = BudgetGroup.Savings;
        } else if (equityRadio.isChecked()) {
            group = BudgetGroup.Equity;
        } else {
            group = BudgetGroup.Cash;
        }
        editor.putString("BUDGET_GROUP_DEFAULT",
                                                                        group.name());
        // commit writes synchronously, so the new values are stored before the reload flags below
        // are raised.
        editor.commit();
        BudgetsFragment.pendingReload = true;
        ItemsFragment.pendingReload = true;
        // Returns true in every case.
        return true;
    }
}
