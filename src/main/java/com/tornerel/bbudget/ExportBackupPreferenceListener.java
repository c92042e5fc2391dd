/*
 * Starts the system document-creation screen so the user can choose where a JSON backup is saved,
 * and suggests a file name that carries today's date. The host activity gets the result in
 * onActivityResult with request code 1.
 */
package com.tornerel.bbudget;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.preference.Preference;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ExportBackupPreferenceListener implements Preference.OnPreferenceClickListener {

	public final SettingsActivity.SettingsFragment fragment;
	
	public ExportBackupPreferenceListener(SettingsActivity.SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {

		Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);

		i.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory().getPath()), "application/json");

    	// The pattern gives year, zero-padded month and zero-padded day, joined by underscores,
    	// using the default locale.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
    	String dts = sdf.format(Calendar.getInstance().getTime());
		
		i.putExtra(Intent.EXTRA_TITLE, "bbudget_" + dts + ".json");

		fragment.requireActivity().startActivityForResult(i, 1);
return true;
	}
};
