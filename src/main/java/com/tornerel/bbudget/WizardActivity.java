/*
 * Hosts one page-by-page wizard chosen from the BudgetGroupType intent extra. Loan gives
 * LoanCreator when BudgetData is ENTERLOAN and LoanWizardPresenter otherwise; Savings gives
 * SavingsPlanTask, Equity gives EquityPlanGenerator, and every other group gives
 * BudgetCreationTask. The wizard receives the intent extras and is added to the page container on
 * a fresh start. After a recreation, the restored fragment replaces the newly built one. Back
 * presses step through the wizard's pages, and a tap outside a focused text field clears its focus
 * and hides the keyboard.
 */
package com.tornerel.bbudget;

import types.BudgetGroup;

import app.equity.BudgetCreationTask;
import app.equity.EquityPlanGenerator;
import app.equity.LoanCreator;
import app.equity.LoanWizardPresenter;
import app.equity.SavingsPlanTask;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pages.WizardFragment;

import host.HostActivity;

public class WizardActivity extends HostActivity {

	/**
	 * Class.toString includes the "class " prefix before the full name.
	 */
	public static final String TAG = WizardActivity.class.toString();

	public WizardFragment wizard = null;

	@Override
	public final boolean onSupportNavigateUp() {
		// Up navigation calls super.onBackPressed directly, so it leaves the activity without
		// stepping back through wizard pages.
		super.onBackPressed();
		return true;
	}

	@Override
	public final void onBackPressed() {
		// Leave the wizard only when it could not go back a page.
		if (wizard.showPreviousPage()) {
			super.onBackPressed();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "Wizard started");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wizard);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar.
        if (actionBar != null) { actionBar.setDisplayHomeAsUpEnabled(true); }
			
		// Setup wizard:
	
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// A missing extra defaults to 0, which goes to fromValue like any other value.
		BudgetGroup group = BudgetGroup.fromValue(intent.getIntExtra("BudgetGroupType", 0));

		if (group == BudgetGroup.Loan) {
			
			// Is this a loan wizard or a dedicated loan entry wizard?
			String source = intent.getStringExtra("BudgetData");
			// Only the exact string ENTERLOAN selects LoanCreator; a missing extra falls through
			// to LoanWizardPresenter.
			if (source != null && "ENTERLOAN".compareTo(source) == 0) {
				wizard = new LoanCreator();
			}
			else {
				wizard = new LoanWizardPresenter();
			}
		}
		else if (group == BudgetGroup.Savings) {
			wizard = new SavingsPlanTask();
		}
		else if (group == BudgetGroup.Equity) {
			wizard = new EquityPlanGenerator();
		}
		else {
			wizard = new BudgetCreationTask();
		}

		// getExtras returns null when the intent carries no extras, and that null is passed on.
		// This call runs on every creation, also when a restored fragment later takes the place of
		// this instance.
		wizard.loadExtras(data);
		
		// Add wizard:
		
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.pages_fragmentcontainer, wizard, null);
			// commitNow adds the fragment synchronously, so it is attached by the time onCreate
			// returns.
			transaction.commitNow();
		}
		else {
			// After a recreation the restored fragment is the one on show and handles back
			wizard = (WizardFragment) getSupportFragmentManager().findFragmentById(R.id.pages_fragmentcontainer);
		}
	}
	
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, so a gesture that starts inside the field keeps its
        // focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = this.getCurrentFocus();
            if (view instanceof EditText) {
                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                // Raw coordinates are in screen space, the same space as the global visible
                // rectangle.
                if (!bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
		}
        // Every event is still passed on, so the tapped view receives it after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(event);
    }
}
