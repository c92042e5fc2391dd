package com.tornerel.bbudget.Datatypes;

import androidx.lifecycle.S_2;

import com.tornerel.bbudget.Fragments.BudgetFragment;

public class BudgetFragmentViewModel extends S_2 {

    /**
     * Holds the fragment so it survives configuration changes.
     */
    public BudgetFragment fragment = null;

}
