package com.tornerel.bbudget.Datatypes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import host.HostActivity;

/**
 * Helper class to retrieve some settings regarding income + appreciation.
 *
 */
public abstract class IncomeAppreciationHelper {

    static {
    	IncomeAppreciationHelper.class.toString();
    }

    /**
     * Checks the preferences/settings whether income and appreciation amounts are shown separately.
     *
     * @param activity The current activity.
     * @return False if they are added to the balance; else true.
     */
	
    public static boolean shouldShowIncome(HostActivity activity) {
    	try {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    		// A missing setting counts as "INCOME", so the amounts are shown separately.
    		String setting = prefs.getString("select_income_appreciation", "INCOME");
    		if ("BALANCE".compareTo(setting) == 0) {
    			return false;
    		}
    	} catch (Exception e) {}
    		
    	// default = true:
    	return true;
    }
}
