package androidx.fragment.app;

/**
 * The shrunk fragment transaction (BackStackRecord) over a real one.
 */
public final class a_2 {
    public final FragmentTransaction transaction;
    public final L_2 q;
    // mAddToBackStack
    public boolean g = false;
    // mAllowAddToBackStack
    public boolean h = true;

    public a_2(L_2 manager) {
        q = manager;
        transaction = manager.manager.beginTransaction();
    }

    // add
    public final void i(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
    }

    // commit
    public final int e(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
