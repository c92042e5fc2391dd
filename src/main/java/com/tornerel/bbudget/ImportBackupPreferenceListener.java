/*
 * Opens a content chooser for a JSON backup file. The intent is created as ACTION_PICK, but
 * setAction replaces that with ACTION_GET_CONTENT before launch.
 */
package com.tornerel.bbudget;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.preference.Preference;

public final class ImportBackupPreferenceListener implements Preference.OnPreferenceClickListener {

	public final SettingsActivity.SettingsFragment fragment;
	
	public ImportBackupPreferenceListener(SettingsActivity.SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {

		Intent i = new Intent(Intent.ACTION_PICK);

		i.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory().getPath()), "application/json");
        i.setAction(Intent.ACTION_GET_CONTENT);
		
		// Request code 2 lets the host activity tell this result apart from the export's code 1.
		fragment.requireActivity().startActivityForResult(i, 2);
return true;
	}
}
