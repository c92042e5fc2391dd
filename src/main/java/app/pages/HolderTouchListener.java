/*
 * Reports presses and cancelled touches on one list row to its owning ReorderableAdapter. On
 * ACTION_DOWN it writes the row's adapter position into the owner's shared pressedPosition, passes
 * the item there to onItemPress, then puts pressedPosition back to -1. On ACTION_CANCEL it reports
 * a release only when no drag has started. UP and MOVE are only logged. It always returns false,
 * so the view's own click and long-click handling still run.
 */
package app.pages;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import model.Item;
import recycler.ItemHolder;

// Touch listener for view holder
public final class HolderTouchListener implements View.OnTouchListener {
    public final ReorderableAdapter owner;
    public final ItemHolder holder;

    public HolderTouchListener(ReorderableAdapter adapter, ItemHolder viewHolder) {
        owner = adapter;
        holder = viewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Item pressedItem;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.d(ReorderableAdapter.TAG, "onTouch: action=ACTION_DOWN");

                // Set position which was pressed
                owner.pressedPosition = holder.getAdapterPosition();
                // Inform owner that item was pressed
                pressedItem = owner.getItem(owner.pressedPosition);
                // If the position is out of range, getItem logs a warning and this call receives
                // null.
                owner.onItemPress(view, pressedItem);

                // Touch event consumed
                owner.pressedPosition = -1;
                break;
            }
            case MotionEvent.ACTION_UP:
                Log.d(ReorderableAdapter.TAG, "onTouch: action=ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(ReorderableAdapter.TAG, "onTouch: action=ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(ReorderableAdapter.TAG, "onTouch: action=ACTION_CANCEL");
                // ReorderCallback.onMove sets dragFrom on the first move of a drag, and clearView
                // calls onItemRelease and then resets dragFrom to -1. So a cancel counts as a
                // release here only when no drag is in progress, and a dragged row gets no second
                // release from this listener.
                if (owner.touchHelper != null && owner.touchHelper.dragFrom == -1) {
                    // Touch was canceled
                    pressedItem = owner.getItem(holder.getAdapterPosition());
                    if (pressedItem != null) {
                        owner.onItemRelease(holder.itemView, pressedItem);
                    }
                }
                break;
        }
        // Let others receive the event too.
        return false;
    }
}
