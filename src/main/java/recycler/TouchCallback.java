/*
 * Adapts ItemTouchHelper.Callback to the app's ItemHolder rows. The final framework overrides cast
 * each view holder and hand it on to abstract forms with fewer arguments, which subclasses
 * implement.
 */
package recycler;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The shrunk ItemTouchHelper.Callback: the real callbacks reach the app's forms of them.
 */
public abstract class TouchCallback extends ItemTouchHelper.Callback {
    // mCachedMaxScrollSpeed
    public int maxScrollSpeed = -1;

    public abstract void clearView(ItemHolder viewHolder);

    public abstract int getMovementFlags(ItemHolder viewHolder);

    public abstract void onChildDraw(RecyclerView recyclerView, ItemHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);

    /**
     * The cast assumes every holder comes from an adapter of ItemHolder rows; any other holder
     * type throws ClassCastException.
     */
    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        clearView((ItemHolder) viewHolder);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return getMovementFlags((ItemHolder) viewHolder);
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The canvas and action state are dropped, so subclasses receive neither of them.
        onChildDraw(recyclerView, (ItemHolder) viewHolder, dX, dY, isCurrentlyActive);
    }
}
