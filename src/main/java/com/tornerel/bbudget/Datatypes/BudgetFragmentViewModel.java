/*
 * A ViewModel that holds one BudgetFragment reference, null until something assigns it.
 */
package com.tornerel.bbudget.Datatypes;

import androidx.lifecycle.ViewModel;

import com.tornerel.bbudget.Fragments.BudgetFragment;

public class BudgetFragmentViewModel extends ViewModel {

    public BudgetFragment fragment = null;

}
