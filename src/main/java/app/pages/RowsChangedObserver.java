/*
 * Sends every adapter notification to one onChanged hook, which calls the owner's onDataChanged.
 * It ignores the positions and counts it is given, so any insert, remove, move or range change
 * leads to the same refresh.
 */
package app.pages;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Observes a list adapter (kind 1): every change of its rows runs its onDataChanged hook.
 */
public final class RowsChangedObserver extends RecyclerView.AdapterDataObserver {
    public final Object owner;
    public final int kind;

    public RowsChangedObserver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * The owner must be a ReorderableAdapter, or this cast throws on the first change.
     */
    @Override
    public void onChanged() {
        ((ReorderableAdapter) owner).onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // The range is dropped: a change to one row refreshes as much as a change to all of them.
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }
}
