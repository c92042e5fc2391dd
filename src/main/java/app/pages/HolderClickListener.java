package app.pages;

import android.view.View;

import model.Item;
import recycler.ItemHolder;

// Click listener for view holder
public final class HolderClickListener implements View.OnClickListener {
    /**
     * Bound to one holder, so the position is read again on every click.
     */
    public final ReorderableAdapter owner;
    public final ItemHolder holder;

    public HolderClickListener(ReorderableAdapter adapter, ItemHolder viewHolder) {
        owner = adapter;
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Set position which was pressed
        owner.pressedPosition = holder.getAdapterPosition();

        // Inform owner that item was pressed
        Item pressedItem = owner.getItem(owner.pressedPosition);
        // A stale holder position gives a null item from getItem, and then no click is reported.
        if (pressedItem != null) {
            owner.onItemClick(view, pressedItem);
        }
    }
}
