/*
 * Handles a click on a settings preference by opening the budget_switches dialog through
 * DialogHelper, with a new BudgetGroupPrefs object passed in; returning true marks the click as
 * handled.
 */
package com.tornerel.bbudget;

import androidx.preference.Preference;

import app.pages.DialogHelper;

import settings.BudgetGroupPrefs;

public final class BudgetGroupsPreferenceListener implements Preference.OnPreferenceClickListener {

	public final SettingsActivity.SettingsFragment fragment;
	
	public BudgetGroupsPreferenceListener(SettingsActivity.SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
        // requireActivity throws if the fragment is not attached, and the cast expects a
        // SettingsActivity host.
        SettingsActivity activity = (SettingsActivity)fragment.requireActivity();
        BudgetGroupPrefs toggles = new BudgetGroupPrefs();
        DialogHelper.showDialog(activity,R.layout.budget_switches,"Set-up budget groups", null,toggles,true,false,true);
        return true;
	}
}
