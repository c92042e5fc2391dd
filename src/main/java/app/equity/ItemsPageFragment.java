/*
 * Shows the items of one budget group in a list that can be reordered by dragging. onViewCreated
 * resolves the group, queries its items, builds the ItemAdapter, gives it a category lookup for
 * icons, and attaches a drag helper and the host's add button. reload opens an empty item form.
 * The clear-items action asks for confirmation before anything is deleted. Taps on the adapter's
 * popup come back through onMenuItemClick, which uses the adapter's pressed position to edit or
 * delete that item.
 */
package app.equity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ListDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Datatypes.BudgetGroupLists;
import com.tornerel.bbudget.R;

import java.util.ArrayList;

import args.BudgetDraft;
import app.budget.BudgetDatabase;
import app.budget.Category;
import app.budget.Item;
import library.versions.EntryList;
import host.HostActivity;
import types.BudgetGroup;
import app.pages.DialogHelper;
import app.pages.PageFragment;
import app.pages.ReorderCallback;
import app.types.BudgetTypes;
import app.util.DialogUtils;

public class ItemsPageFragment extends PageFragment<BudgetGroupItem> implements MenuItem.OnMenuItemClickListener {

    /**
     * Used as the log tag by this page and its adapter.
     */
    public static final String TAG = ItemsPageFragment.class.toString();

    public RecyclerView recyclerView = null;
    public AppCompatTextView emptyView = null;
    public ItemAdapter adapter = null;
    public FloatingActionButton addButton = null;

    public ItemsPageFragment() {
        super();
    }

    public ItemsPageFragment(BudgetGroupItem page) {
        super(page);
    }

    /**
     * A null item opens the form in create mode and any other item opens it for editing; only the
     * dialog title depends on this.
     */
    public static void showItemDialog(EntryList itemList, EntryList accountLookup, BudgetGroup page, DeleteAllListener listener, ItemAdapter adapter, View view, Item item, HostActivity main) {

        final EntryFormFragment dialog = new EntryFormFragment(itemList, accountLookup, page, listener, adapter, view, item, main);
        final String title = item == null ? "Create a new item..." : "Edit item...";

        DialogHelper.showDialog(main, R.layout.dialog_item, title, null, dialog, true, true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Arguments take priority: when present, they replace the page given to the constructor or
        // by restorePage.
        if (getArguments() != null) {
            this.page = BudgetGroupLists.getGroupItem(BudgetDraft.fromBundle(getArguments()).group);
        }

        this.emptyView = (AppCompatTextView) view.findViewById(R.id.emptyContentTextView);

        // RecyclerView initialization
        this.recyclerView = (RecyclerView) view.findViewById(R.id.phoneContactsList);
        this.recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.requireContext(), RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new ListDecoration(this.requireContext()));

        // List all items of the group
        final BudgetDatabase database = BudgetDatabase.getInstance(this.requireContext());
        // The page value is cast to a BudgetGroup and only that group's items are queried.
        final ArrayList<Item> list = Item.queryByBudgetGroup(database.database, (BudgetGroup) this.page.value);

        // Create an Adapter
        this.adapter = new ItemAdapter(this, list);

        // Categories are used as a lookup for the item icons
        final BudgetDatabase database2 = BudgetDatabase.getInstance(this.requireContext());
        // Categories are read once here, so later category changes reach the icons only when the
        // view is created again.
        final ArrayList<Category> categories = database2.readCategories();

        this.adapter.accountLookup = new EntryList(categories, 19);

        this.recyclerView.setAdapter(this.adapter);

        // Called directly so the empty view is correct before any data change is reported.
        this.adapter.onDataChanged();

        // Drag gestures on the list are routed to the adapter's reorder callbacks.
        final ReorderCallback callback = new ReorderCallback(this.adapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(this.recyclerView);

        // May be null when the host has no such button; the adapter checks for null before showing
        // or hiding it.
        this.addButton = (FloatingActionButton) this.requireHostActivity().findViewById(R.id.addButton);

        DialogUtils.linkFabToList(this.requireHostActivity(), this.recyclerView);

    }

    @Override
    public final void reload() {
        // Opens the item form with no item, so a new item is created in this page's group.
        final EntryList itemList = this.adapter.itemList;
        final EntryList accountLookup = this.adapter.accountLookup;
        final HostActivity main = this.requireHostActivity();
        // Display the quick creation form
        showItemDialog(itemList, accountLookup, (BudgetGroup) this.page.value, null, this.adapter, getView(), null, main);
    }

    @Override
    public final void setPosition(int position) {
        // Only the clear-items action is handled; other ids do nothing.
        if (position == R.id.action_clearitems) {
            // Confirm deletion of all items of the group
            DialogHelper.showOkDialog(
                    requireHostActivity(),
                    R.layout.dialog_ok,
                    "Delete all items?",
                    "Are you sure you want to delete all items from group \"" + this.page.value.toString() + "\"?",
                    new DeleteAllListener(this, 3)
            );
        }
    }

    @Override
    public final void restorePage(String string) {
        // Maps a stored group name back to its page item.
        final BudgetGroup group = BudgetGroup.fromName(string);
        this.page = BudgetGroupLists.getGroupItem(group);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {

        // Uses the row last pressed in the adapter; if no item is found there, an error message is
        // shown and false is returned.
        final int position = this.adapter.pressedPosition;
        final Item item = this.adapter.getItem(position);

        if (item == null) {
            DialogUtils.showMessage(getView(), "Oops! Something went wrong! Please try restarting the app.");
            return false;
        } else if (menuItem.getItemId() == R.id.item_edit) {

            final EntryList itemList = this.adapter.itemList;
            final EntryList accountLookup = this.adapter.accountLookup;
            final HostActivity main = this.requireHostActivity();
            // Display the item form
            showItemDialog(itemList, accountLookup, (BudgetGroup) this.page.value, null, this.adapter, getView(), item, main);
            // Edit and unknown ids return false, while delete returns true after showing its
            // confirmation.
            return false;
        } else if (menuItem.getItemId() == R.id.item_delete) {
            // Ask for user's confirmation to delete
            final String recordName = item.item;
            final String message = BudgetTypes.join("Are you sure you want to delete item \"", recordName, "\"?");
            // The confirmation listener receives the pressed position, and nothing is deleted
            // until the user confirms.
            DialogHelper.showOkDialog(
                    this.requireHostActivity(),
                    R.layout.dialog_ok,
                    "Delete item?",
                    message,
                    new RenameBudgetAction(this, position, 1)
            );

            return true;
        }

        return false;
    }

}
