package app.pages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerel.bbudget.R;

import model.Item;
import model.ReorderableHost;
import recycler.ItemHolder;
import recycler.TouchCallback;
import views.ViewApi;

// Specific drag callback
public final class ReorderCallback extends TouchCallback {
    private static final String TAG = ReorderCallback.class.toString();
    public final ReorderableHost adapter;
    public int dragFrom = -1;

    /**
     * Registers itself as the adapter's touchHelper. The host must be a ReorderableAdapter or the
     * cast will throw.
     */
    public ReorderCallback(ReorderableHost adapter) {
        maxScrollSpeed = -1;
        // Take backing adapter
        this.adapter = adapter;

        // Add helper to adapter (Cast!)
        ((ReorderableAdapter) this.adapter).touchHelper = this;
    }

    @Override
    public final void clearView(ItemHolder viewHolder) {
        // Set Z elevation back to original (if any)
        View viewFrontCard = viewHolder.itemView;

        // The original Z stored by onChildDraw is restored and then the tag is cleared. This way
        // the next drag captures the Z again.
        Object tag = viewFrontCard.getTag(R.id.dr_elevation);
        if (tag instanceof Float) {
            float originalZ = (float) tag;
            ViewApi.setZ(viewFrontCard, originalZ);
        }
        viewFrontCard.setTag(R.id.dr_elevation, null);

        viewFrontCard.setTranslationX(0);
        viewFrontCard.setTranslationY(0);

        // Tell backing adapter that we are far from dragging
        int currentPosition = viewHolder.getAdapterPosition();
        // Only a drag that ended at a different position resets the items and calls
        // onDragFinished.
        if (currentPosition != dragFrom && dragFrom != -1) {
            final ReorderableAdapter reorderableAdapter = (ReorderableAdapter) adapter;

            // Drag "from" and "to" positions
            int fromPosition = dragFrom;
            int toPosition = currentPosition;

            // We may wanna finish the drag
            if (fromPosition != toPosition && fromPosition >= 0 && toPosition >= 0) {
                // Top and bottom
                int top = fromPosition <= toPosition ? fromPosition : toPosition;
                // Every item between the two positions is reset, because each one was swapped
                // during the drag.
                int bottom = fromPosition <= toPosition ? toPosition : fromPosition;

                // Loop through positions
                for (int i = top; i <= bottom; i++) {
                    // Take item at position
                    Item reorderableItem = reorderableAdapter.getItem(i);
                    if (reorderableItem != null) {
                        // Reset all items
                        reorderableAdapter.onItemReset(reorderableItem);
                    }
                }

                // Reset press position
                reorderableAdapter.pressedPosition = -1;

                // Call onDragFinished
                reorderableAdapter.onDragFinished(top, bottom);
            }
        }

        // Get current item
        Item clearPressedItem = ((ReorderableAdapter) adapter).getItem(viewHolder.getAdapterPosition());
        if (clearPressedItem != null) {
            ((ReorderableAdapter) adapter).onItemRelease(viewHolder.itemView, clearPressedItem);
        }

        // Reset variable
        dragFrom = -1;
    }

    // A drag moves the row one place at a time; the first move remembers where the drag began.
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (dragFrom == -1) dragFrom = fromPosition;
        ReorderableAdapter reorderableAdapter = (ReorderableAdapter) adapter;
        if (!reorderableAdapter.moveItem(fromPosition, toPosition)) return false;
        reorderableAdapter.notifier.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final int getMovementFlags(ItemHolder viewHolder) {
        // Drag flag 3 allows up and down. Swipe flags are always 0.
        int dragFlags = 0;

        // Get adapter
        final ReorderableAdapter reorderableAdapter = (ReorderableAdapter) adapter;
        // Get current item
        Item currentItem = reorderableAdapter.getItem(viewHolder.getAdapterPosition());
        // If item is valid and adapter wants to allow this, make it draggable (up | down)
        if (currentItem != null && reorderableAdapter.isDraggable(currentItem))
            dragFlags = 3;

        // Drag flags in the drag state bits and the idle bits, no swipe
        return dragFlags << 16 | dragFlags;
    }

    @Override
    public final void onChildDraw(RecyclerView recyclerView, ItemHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        View viewFrontCard = viewHolder.itemView;

        // Prevent z-index bugs while dragging
        if (isCurrentlyActive) {
            // The tag acts as a guard, so the original Z is captured only once per drag.
            if (viewFrontCard.getTag(R.id.dr_elevation) == null) {
                // Take original z-index
                    Float originalZ = ViewApi.getZ(viewFrontCard);

                // Search for child with highest Z index
                float maxZFound = 0;
                // Init child loop variable
                final int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    // Only concern children that are not the view we are moving
                    if (child == viewFrontCard) continue;
                    float childZ = ViewApi.getZ(child);
                    if (childZ > maxZFound) maxZFound = childZ;
                }
                // Set this views z-index to 1 higher than highest z-index
                ViewApi.setZ(viewFrontCard, maxZFound+1);
                // Store the previous z-index to holder's tag
                viewFrontCard.setTag(R.id.dr_elevation, originalZ);
            }
        }
        viewFrontCard.setTranslationX(dX);
        viewFrontCard.setTranslationY(dY);
    }
}
