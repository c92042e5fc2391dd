package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The shrunk FragmentManager: d_2 is its back stack, z runs a transaction at once.
 */
public final class L_2 {
    public final FragmentManager manager;
    public final ArrayList d_2 = new ArrayList();
    // mLaunchedFragments and mFragmentStore, which the copies of library code read
    public final ArrayDeque D = new ArrayDeque();
    public budget.BudgetDraft c;

    public L_2(FragmentManager manager) {
        this.manager = manager;
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) d_2.add(manager.getBackStackEntryAt(i));
    }

    // execSingleAction: commitNow
    public final void z(a_2 record, boolean allowStateLoss) {
        if (allowStateLoss) record.transaction.commitNowAllowingStateLoss();
        else record.transaction.commitNow();
    }
}
