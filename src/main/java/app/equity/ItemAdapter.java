/*
 * Drives a reorderable list of budget items for ItemsPageFragment. The constructor drops items
 * that have an empty category or order number 1. bindItem fills each row with a type icon, the
 * item name, the category name, and a category icon looked up in accountLookup. A drag swaps the
 * order numbers of two items in memory, and onItemReset writes an item back through updateItem. A
 * tap opens a popup whose edit and delete entries are handled by the fragment. A long press and
 * its release dim or restore the row and hide or show the add button, and onDataChanged switches
 * between the list and the empty view.
 */
package app.equity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornerel.bbudget.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.budget.BudgetDatabase;
import app.budget.Category;
import app.budget.Item;
import app.category.CategoryStyles;
import icons.IconLoader;
import library.versions.EntryList;
import types.ItemType;
import app.pages.HolderTouchListener;
import app.pages.ReorderableAdapter;
import recycler.ItemHolder;

public final class ItemAdapter extends ReorderableAdapter<Item> {

    public final ItemsPageFragment fragment;
    /**
     * Set by the fragment after construction and read in bindItem to find each row's category.
     */
    public EntryList accountLookup = null;

    public ItemAdapter(ItemsPageFragment fragment, ArrayList<Item> items) {

        super(R.layout.listrow_item, items);
        this.fragment = fragment;

        // Items without a category and the first ordered item are not listed
        Iterator<Item> iterator = ((ArrayList<Item>) this.itemList.target).iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            if (item.category.length() < 1 || item.orderNo == 1) {
                iterator.remove();
            }
        }

    }

    @Override
    public final void onItemRemoved(Item item) {

        // Deletes by group and item name, so only the item shown goes.
        final Context context = this.fragment.requireContext();
        final BudgetDatabase database = BudgetDatabase.getInstance(context);
        database.database.delete("ITEMS", "BUDGETGROUP = ? AND ITEM = ?", new String[] { String.valueOf(item.budgetGroup.value), item.item });

    }

    @Override
    public final void onItemsSwapped(Item source, Item target) {

        // Only the two in-memory order numbers are exchanged; nothing is written to the database
        // here.
        final int sourceOrder = source.orderNo;
        source.orderNo = target.orderNo;
        target.orderNo = sourceOrder;

    }

    @Override
    public final void onItemReset(Item item) {

        final Context context = this.fragment.requireContext();
        final BudgetDatabase database = BudgetDatabase.getInstance(context);

        // The item name is passed as the key to the row to update; only success is logged, and a
        // failed update is silently ignored.
        if (database.updateItem(item, item.item)) {
            Log.i(ItemsPageFragment.TAG, item.item + " moved as " + item.orderNo);
        }

    }

    @Override
    public final void onItemPress(View view, Item item) {
    }

    @Override
    public final void bindItem(ItemHolder holder, Item item, int position) {

        final EntryViewHolder viewHolder = (EntryViewHolder) holder;
        final ConstraintLayout container = viewHolder.container;

        // The row is tagged with the item name, and the touch listener routes drag gestures for
        // this holder to the adapter.
        container.setTag(item.item);
        container.setOnTouchListener(new HolderTouchListener(this, viewHolder));

        final ItemType type = item.type;
        final String iconName = CategoryStyles.iconFor(type);

        // Only income, expense and both-type items set the icon; any other type leaves the image
        // as it was.
        if (type == ItemType.Income) {
            viewHolder.icon.setImageDrawable(IconLoader.loadIcon(this.fragment.requireContext(), iconName));
        } else if (type == ItemType.Expense) {
            viewHolder.icon.setImageDrawable(IconLoader.loadIcon(this.fragment.requireContext(), iconName));
        } else if (type == ItemType.Both) {
            viewHolder.icon.setImageDrawable(IconLoader.loadIcon(this.fragment.requireContext(), iconName));
        }

        viewHolder.titleText.setText(item.item);
        viewHolder.titleText.setTag(item.item);

        final String accountName = item.category;
        // accountLookup must be set before the first bind, or this line throws a
        // NullPointerException; ItemsPageFragment sets it before attaching the adapter.
        final Category category = (Category) this.accountLookup.find(accountName);
        // A category name missing from the lookup gives a null icon name, which is passed to
        // loadIcon unchanged.
        final String accountIcon = category != null ? category.icon : null;
        final Drawable drawable = IconLoader.loadIcon(this.fragment.requireContext(), accountIcon);
        viewHolder.arrowIcon.setImageDrawable(drawable);

        viewHolder.subtitleText.setText(accountName);
        viewHolder.subtitleText.setTag(accountName);

        // Makes the amount text clickable through the base adapter.
        this.bindClick(viewHolder, viewHolder.amountText);

    }

    @Override
    public final void onItemClick(View view, Item item) {

        final PopupMenu popup = new PopupMenu(this.fragment.requireContext(), view);

        final Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.listpopup_budgetpage, menu);

        // The shared budget-page menu is reused: add and reprint are hidden, and edit and delete
        // are retitled for items and sent to the fragment, which reads the pressed position.
        MenuItem menuItem = menu.findItem(R.id.item_add);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.item_reprint);
        menuItem.setVisible(false);

        menuItem = menu.findItem(R.id.item_edit);
        menuItem.setTitle("Edit item...");
        menuItem.setOnMenuItemClickListener(this.fragment);

        menuItem = menu.findItem(R.id.item_delete);
        menuItem.setTitle("Delete item...");
        menuItem.setOnMenuItemClickListener(this.fragment);

        popup.show();

    }

    @Override
    public final boolean isDraggable(Item item) {
        // Every item may be dragged.
        return true;
    }

    @Override
    public final void onItemRelease(View view, Item item) {

        // Only the row container reacts: it returns to full opacity and zero elevation, undoing
        // the long-press effect, and the add button, if present, is shown again.
        switch (view.getId()) {
            case R.id.itemGroup:
                ConstraintLayout itemLayout = (ConstraintLayout)view;
                Log.i(ItemsPageFragment.TAG, "itemDone: item=" + item.item);
                itemLayout.setAlpha(1);
                itemLayout.setTranslationZ(0);
                FloatingActionButton addButton = this.fragment.addButton;
                if (addButton != null) {
                    addButton.show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public final void onItemLongPress(View view, Item item) {

        switch (view.getId()) {
            case R.id.itemGroup:
                ConstraintLayout itemLayout = (ConstraintLayout)view;
                Log.i(ItemsPageFragment.TAG, "touchDown: item=" + item.item);
                // The row is lifted to half opacity and raised while dragged; the add button is
                // hidden only when it is currently visible.
                itemLayout.setAlpha(0.5f);
                itemLayout.setTranslationZ(10);
                FloatingActionButton addButton = this.fragment.addButton;
                if (addButton != null && addButton.getVisibility() == View.VISIBLE) {
                    addButton.hide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final ItemHolder createHolder(View view, int position) {

        final EntryViewHolder viewHolder = new EntryViewHolder(view);

        viewHolder.container = null;
        viewHolder.icon = null;
        viewHolder.titleText = null;
        viewHolder.arrowIcon = null;
        viewHolder.subtitleText = null;
        viewHolder.amountText = null;

        viewHolder.container = (ConstraintLayout) view;
        viewHolder.icon = (AppCompatImageView) view.findViewById(R.id.imageView);
        viewHolder.titleText = (AppCompatTextView) view.findViewById(R.id.titleText);
        viewHolder.arrowIcon = (AppCompatImageView) view.findViewById(R.id.arrowIcon);
        viewHolder.subtitleText = (AppCompatTextView) view.findViewById(R.id.subtitleText);
        viewHolder.amountText = (AppCompatTextView) view.findViewById(R.id.amountText);

        return viewHolder;
    }

    @Override
    public final void onDataChanged() {

        // Shows the list when it has at least one item and the empty-text view otherwise; both
        // fragment views must already be set.
        if (this.getItemCount() > 0) {
            this.fragment.recyclerView.setVisibility(View.VISIBLE);
            this.fragment.emptyView.setVisibility(View.GONE);
        } else {
            this.fragment.recyclerView.setVisibility(View.GONE);
            this.fragment.emptyView.setVisibility(View.VISIBLE);
        }

    }

}
