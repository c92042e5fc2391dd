package app.pages;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerel.bbudget.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import library.versions.EntryList;
import model.Item;
import model.ReorderableHost;
import recycler.ItemHolder;
import recycler.RecyclerAdapter;
import comparison.ObjectComparator;

// Abstract class which can be used to create adapters that have drag and drop sorting support
public abstract class ReorderableAdapter<T extends Item> extends RecyclerAdapter implements ReorderableHost {
    // Tag for logging
    public static final String TAG = ReorderableAdapter.class.toString();

    public int layoutRes = -1;
    public int pressedPosition = -1;

    public RecyclerView recyclerView = null;

    public ReorderCallback touchHelper = null;

    public EntryList itemList = null;

    // Request to delete an item from RecyclerView
    public final boolean removeItem(int position) {
        T removedItem = getItem(position);
        if (removedItem == null) return false;

        // Remove item from backing list
        List items = (ArrayList) itemList.target;
        // The item was already found at this position, so this removal always succeeds.
        if (position >= 0 && position < items.size()) items.remove(position);

        // Let the subclass clean up the removed item
        onItemRemoved(removedItem);

        // Notify removal and re-bind the following items
        notifier.notifyItemRangeRemoved(position, 1);
        // Items after the removed one move up by one, so they are rebound to refresh their
        // positions.
        notifier.notifyItemRangeChanged(position, getItemCount(), null);

        return true;
    }

    // Request to swap two items
    public final boolean moveItem(int fromPosition, int toPosition) {
        // Negative or equal positions are rejected. A target past the end is clamped to the last
        // index.
        if (fromPosition == toPosition || fromPosition < 0 || toPosition < 0) return false;

        // In case user drags item really fast, toPosition can be beyond our existing data
        if (toPosition >= ((ArrayList) itemList.target).size()) toPosition = ((ArrayList) itemList.target).size() - 1;
        // Check if item to be moved really exists
        if (getItem(fromPosition) == null) return false;

        // OK, everything seems to be ok -> Swap items
        swapItems(fromPosition, toPosition);

        // Event has been processed
        return true;
    }

    // When items are swapped
    public abstract void onItemsSwapped(T oldItem, T newItem);

    // Called when an item is finally resetted from drag & drop operation
    public abstract void onItemReset(T resettedItem);

    // Called when an item is removed from adapter
    public abstract void onItemRemoved(T removedItem);

    //
    // Change these functions when making a new child class
    //

    // Handles what happens when the data of specific item is being bind to holder
    public abstract void bindItem(ItemHolder holder, T item, int position);

    // What happens when an user presses on item's view
    public void onItemPress(View itemView, T pressedItem) {}

    // What happens when an user presses shortly on item's view
    public abstract void onItemClick(View clickedCard, T clickedItem);

    // What happens when an user press an item from long time
    public void onItemLongPress(View pressedItem, T pressedItem2) {}

    // Handles what happens when an item finally is released after touched
    public void onItemRelease(View itemView, T releasedItem) {}

    // Handles what happens when a dragging is finished
    public void onDragFinished(int oldPosition, int newPosition) {}

    // Called when a holder is recycled
    public void onItemRecycled(ItemHolder holder) {}

    // Return true if you want item to be draggable
    public boolean isDraggable(T item) {
        // Items by default are not draggable
        return false;
    }

    // Hook for subclasses when data changes
    public void onDataChanged() {}

    // Create a ViewHolder for a specific item
    public abstract ItemHolder createHolder(View v, int viewType);

    // Allow holder to declare it's layout if only one view type is used
    public int getLayoutRes(int viewType) {
        return -1;
    }


    //
    // STATE OF THE ITEMS
    //

    public final void clearItems() {
        // Number of items in backing list
        final int items = getItemCount();
        // Clear backing list
        ((ArrayList) itemList.target).clear();

        // Notify that all items were removed
        notifier.notifyItemRangeRemoved(0, items);
    }

    /**
     * Builds a new sorted list rather than inserting into the existing one, then finds the new
     * item's position by identifier.
     */
    public final void addItem(Item newItem, Comparator<? super Item> comparator) {
        ArrayList<Item> items = new ArrayList<>();
        items.addAll((ArrayList) itemList.target);

        // Add data to list
        items.add(newItem);

        // Sort data with required sorting order
        Collections.sort(items, comparator);

        // Finally update list
        itemList = new EntryList(items, 19);

        // Inform adapter that item has been added
        int position = itemList.indexOf(newItem.getKey());
        // If the identifier is not in the list, no change notification is sent.
        if (position == -1) return;

        notifier.notifyItemRangeInserted(position, 1);
        notifier.notifyItemRangeChanged(position, getItemCount(), null);
    }

    // Replace the item at position, notify only if an item was replaced
    public final void replaceItem(int position, Item newItem) {
        List items = (ArrayList) itemList.target;
        Object replacedItem = null;
        // An out-of-range position is left alone and nothing is notified.
        if (position >= 0 && position < items.size()) replacedItem = items.remove(position);
        if (replacedItem != null) items.add(position, newItem);
        if (replacedItem == null) return;

        // Notify adapter that we replaced an item
        notifier.notifyItemRangeChanged(position, 1, null);
    }

    public final void swapItems(int fromPosition, int toPosition) {
        // Not an interesting case
        if (fromPosition == toPosition) return;

        // Moves an item by repeated adjacent swaps, so each pair in between gets an onItemsSwapped
        // call. For example, moving 2 to 5 makes 3 swaps.
        if (fromPosition < toPosition) {
            // Swap items
            for (int i = fromPosition; i < toPosition; i++) {
                final T oldItem = getItem(i), newItem = getItem(i + 1);
                // Swap items and reset values
                Collections.swap((ArrayList) itemList.target, i, i + 1);
                onItemsSwapped(oldItem, newItem);
            }
        } else {
            // Swap items
            for (int i = fromPosition; i > toPosition; i--) {
                final T oldItem = getItem(i), newItem = getItem(i - 1);
                // Swap items and reset values
                Collections.swap((ArrayList) itemList.target, i, i - 1);
                onItemsSwapped(oldItem, newItem);
            }
        }
    }

    // Get held item. Returns null if item is out of range.
    public final T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= ((ArrayList) itemList.target).size()) {
            // If this happens, it's an error.
            Log.w(TAG, "Requested item is not available, position=" + position);
            return null;
        }
        return (T) ((ArrayList) itemList.target).get(position);
    }

    /**
     * The comparison runs before the item is replaced. A non-zero result means the item's sort
     * position may have changed.
     */
    public final void insertSorted(int fromPosition, Item newItem, Comparator<? super Item> comparator) {
        // True, if data was changed while sorting
        boolean dataChanged = comparator.compare(getItem(fromPosition), newItem) != 0;

        // Update item in data set at same position
        replaceItem(fromPosition, newItem);

        // Early exit, data was not modified
        if (!dataChanged) {
            // Nothing other to do here
            return;
        }

        // Temp list
        ArrayList<Item> sortedList = new ArrayList<>();

        // Add all current items
        sortedList.addAll((ArrayList) itemList.target);

        // Order changed, re-sort items
        Collections.sort(sortedList, comparator);

        // Find the item at new position after sort
        int sortedPosition = -1;
        String itemId = newItem.getKey();
        if (itemId != null) {
            final int size = sortedList.size();
            for (int i = 0; i < size; i++) {
                // Searches by identifier, not by object identity, to find where the item landed
                // after sorting.
                if (ObjectComparator.compare(sortedList.get(i), itemId) == 0) {
                    sortedPosition = i;
                    break;
                }
            }
        }

        // Item not found after sort
        if (sortedPosition == -1) {
            // If the item is not found after sorting, the replace is repeated. The list is not
            // reordered.
            replaceItem(fromPosition, newItem);
            return;
        }

        // Move item without animation
        swapItems(fromPosition, sortedPosition);

        // Move item from old to new position
        notifier.notifyItemMoved(fromPosition, sortedPosition);
    }

    @Override
    public final int getItemCount() {
        // A null itemList counts as an empty adapter.
        return itemList == null ? 0 : ((ArrayList) itemList.target).size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    
    public ReorderableAdapter(int layoutRes, ArrayList<? extends Item> initialItems) {
        // Init item list
        this.itemList = new EntryList(initialItems, 19);
        this.layoutRes = layoutRes;

        // Registers an observer from the viewpager2 adapter package on this adapter's notifier.
        notifier.registerObserver(new RowsChangedObserver(this, 1));
    }

    public ReorderableAdapter(ArrayList<? extends Item> initialItems) {
        // Init item list
        this.itemList = new EntryList(initialItems, 19);

        notifier.registerObserver(new RowsChangedObserver(this, 1));
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {
        // Take item data
        T curItem = getItem(position);
        // Throws if position is out of range, because getItem then returns null.
        String curItemIdentifier = curItem.getKey();

        if (curItemIdentifier == null) {
            Log.w(TAG, "Tag was null!");
        } else if (curItemIdentifier.equals("null")) {
            Log.w(TAG, "Tag was null!");
        }

        View frontCardView = holder.itemView;

        // Get the tag associated for holder
        Object oldTag = frontCardView.getTag(R.id.identifier);
        if (oldTag != null) {
            // The old tag is compared with the current identifier, which may be null.
            if (oldTag.toString().equals(curItemIdentifier)) {
                // RecyclerView is reusing
                Log.w(TAG, "onBindViewHolder: RecyclerView re-using identifier=" + oldTag.toString());
            } else {
                // RecyclerView is reusing old child
                Log.w(TAG, "onBindViewHolder: RecyclerView re-using old identifier=" + oldTag.toString() + ", new identifier=" + curItemIdentifier);
            }
        }
        // Set new tag to view
        frontCardView.setTag(R.id.identifier, curItemIdentifier);

        // Log
        Log.d(TAG, "onBindViewHolder: position=" + position + ", identifier=" + curItemIdentifier);

        // Check if position and holder's position match
        if (position != holder.getAdapterPosition()) {
            Log.w(TAG, "onBindViewHolder: holder's adapter position differs. position=" + holder.getAdapterPosition());
        }

        // Let the subclass bind the item
        bindItem(holder, curItem, position);
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A layoutRes given in the constructor takes priority over getLayoutRes(viewType).
        int _layoutRes = layoutRes;

        // Get layout res
        if (_layoutRes == -1) {
            _layoutRes = getLayoutRes(viewType);
            // With no layout available, null is returned instead of a holder.
            if (_layoutRes == -1) {
                // This is an error
                return null;
            }
        }

        // Create and return holder
        ItemHolder ourHolder = createHolder(LayoutInflater.from(parent.getContext()).inflate(_layoutRes, parent, false), viewType);
        Log.d(TAG, "onCreateViewHolder");
        return ourHolder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Only clears the reference when the recycler view being detached is the one currently
        // stored.
        if (this.recyclerView != recyclerView) {
            // Nothing to do
            return;
        }

        this.recyclerView = null;
    }

    @Override
    public final void onViewAttachedToWindow(ItemHolder holder) {
    }

    @Override
    public final void onViewRecycled(ItemHolder holder) {
        Object tag = holder.itemView.getTag(R.id.identifier);
        CharSequence identifier = tag == null ? null : tag.toString();

        String message = "onViewRecycled: position=" + holder.getAdapterPosition() + ", identifier=" + identifier;
        Log.d(TAG, message);

        // Call recycle hook
        onItemRecycled(holder);
    }

    public final void bindClick(ItemHolder holder, View itemView) {
        // Add listener
        itemView.setOnClickListener(new HolderClickListener(this, holder));
    }

    public final ItemHolder findHolder(String identifier) {
        // Visible children are searched by tag first. The lookup by position in the list comes
        // after.
        if (recyclerView == null) return null;

        // Loop through attached views
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Take current holder
            View itemView = recyclerView.findContainingItemView(recyclerView.getChildAt(i));
            ItemHolder holder = itemView == null ? null : (ItemHolder) recyclerView.getChildViewHolder(itemView);

            // Skip children without holder
            if (holder == null) continue;
            Object obj = holder.itemView.getTag(R.id.identifier);
            // Check if tag matches
            if (obj == null || !identifier.equals(obj.toString())) continue;

            // Print log and return holder
            Log.d(TAG, "findHolder: identifier=" + obj.toString());
            return holder;
        }

        // Slow: search in backing array using indexOf()
        ItemHolder attachedHolder = null;
        int position = itemList.indexOf(identifier);
        if (recyclerView != null) {
            attachedHolder = (ItemHolder) recyclerView.findViewHolderForAdapterPosition(position);
            // A holder found by position that has no tag is treated as not found.
            if (attachedHolder != null && attachedHolder.itemView.getTag(R.id.identifier) == null) {
                // No tag attached. This means we've found a ghost with matching identifier
                attachedHolder = null;
            }
        }

        // Print log
        if (attachedHolder == null) Log.w(TAG, "findHolder: identifier=null");

        // Return the found holder, or null
        return attachedHolder;
    }
}
