/*
 * On a preference click, shows an OK dialog asking the user to confirm dropping the database. A
 * PendingAction built from the settings activity and its action_settings view is passed as the
 * dialog's action, and the click is reported as handled.
 */
package com.tornerel.bbudget;

import settings.PendingAction;

import android.view.View;

import androidx.preference.Preference;

import app.pages.DialogHelper;

public final class DropDatabasePreferenceListener implements Preference.OnPreferenceClickListener {
	
	public final SettingsActivity.SettingsFragment fragment;

    public DropDatabasePreferenceListener(SettingsActivity.SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity activity = (SettingsActivity)this.fragment.requireActivity();
        // findViewById returns null when the current layout has no view with this id.
        View preferences = activity.findViewById(R.id.action_settings);
        PendingAction action = new PendingAction(activity,preferences);
        DialogHelper.showOkDialog(activity, R.layout.drop_database_deletedialog, "Drop database?", "Are you sure you want to drop the database? This operation cannot be undone!",action);
        return true;
	}
}
