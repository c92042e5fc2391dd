/*
 * Keeps a budget list's selection in step with a row checkbox. Each check adds, and each uncheck
 * removes, the row's adapter position as a string key in the host fragment's selectedBudgets, and
 * then the action mode title is refreshed.
 */
package app.equity;

import android.widget.CompoundButton;

import java.util.Collection;

public final class BudgetCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final BudgetViewHolder holder;
    public final MixedListAdapter fragment;

    public BudgetCheckListener(MixedListAdapter host, BudgetViewHolder holder) {
        this.fragment = host;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The position is read when the event fires, so a recycled holder reports the row it
        // currently shows.
        int position = this.holder.getAdapterPosition();
        String key = String.valueOf(position);
        BudgetListFragment fragment = (BudgetListFragment)this.fragment.host;
        Collection<String> array;
        if (isChecked) {
            array = fragment.selectedBudgets;
            array.add(key);
        } else {
            array = fragment.selectedBudgets;
            array.remove(key);
        }

        fragment.updateActionTitle(fragment.actionMode);
    }
}
