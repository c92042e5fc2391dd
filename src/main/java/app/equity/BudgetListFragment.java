/*
 * Shows the budgets of one budget group in a vertical RecyclerView through MixedListAdapter, with
 * drag reordering through an ItemTouchHelper. The group comes from the constructor, from
 * navigation arguments in onViewCreated, or by name in restorePage. Its value is passed to
 * BudgetDatabase.readBudgets together with the isNightMode flag. onPause sets needsRefresh, and
 * the next onResume first saves the BudgetFragment held by the activity-scoped view model and then
 * rereads the list. Popup menu clicks on a pressed row open close, rename, copy and delete
 * dialogs, setPosition handles the aggregation action mode and deleting the whole group, and
 * createBudget navigates to the budget screen.
 */
package app.equity;

import navigation.NavigationController;

import android.content.Context;
import android.os.Bundle;

import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornerel.bbudget.Datatypes.BudgetFragmentViewModel;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Datatypes.BudgetGroupLists;
import com.tornerel.bbudget.Datatypes.IncomeAppreciationHelper;
import com.tornerel.bbudget.Fragments.BudgetFragment;
import com.tornerel.bbudget.R;

import java.util.ArrayList;

import args.BudgetDraft;
import host.HostActivity;
import app.budget.Budget;
import app.budget.BudgetDatabase;
import types.BudgetGroup;
import library.versions.EntryList;
import app.pages.DialogHelper;
import app.pages.PageFragment;
import app.pages.ReorderCallback;
import app.pages.ReorderableAdapter;
import app.types.BudgetTypes;
import app.util.DialogUtils;

public class BudgetListFragment extends PageFragment<BudgetGroupItem> implements MenuItem.OnMenuItemClickListener, Animation.AnimationListener {
    /**
     * Class.toString puts "class " before the qualified name, so the tag reads "class
     * app.equity.BudgetListFragment".
     */
    public static final String TAG = BudgetListFragment.class.toString();

    /**
     * Holds the mode started by setPosition for aggregation and stays null until then.
     */
    public ActionMode actionMode;

    public boolean selectionActive;
    /**
     * Its size is the number updateActionTitle shows as the action mode title.
     */
    public ArrayList<String> selectedBudgets;
    /**
     * Built with a reference to this fragment and handed to startActionMode in setPosition.
     */
    public BudgetSelectionCallback actionModeCallback;

    public RecyclerView recyclerView;
    public AppCompatTextView summaryText;

    public MixedListAdapter adapter;
    public BudgetFragmentViewModel viewModel;
    /**
     * Set from IncomeAppreciationHelper.shouldShowIncome in onAttach and on each resume, and
     * passed to every readBudgets call; the true default holds only until onAttach runs.
     */
    public boolean isNightMode;
    /**
     * Raised by onPause; while it is false onResume skips the reload, so the resume right after
     * onViewCreated does not read the database a second time.
     */
    public boolean needsRefresh;

    /**
     * The host activity's button, looked up in onViewCreated; it is null when the activity layout
     * has no R.id.addButton.
     */
    public FloatingActionButton addButton;

    /**
     * Chaining to this() first lets the no-argument constructor set every field before page is
     * assigned.
     */
    public BudgetListFragment(BudgetGroupItem page) { this(); this.page = page; }

    /**
     * Sets every field; the page's constructor runs it first.
     */
    public BudgetListFragment() {
        actionMode = null;
        selectionActive = false;
        selectedBudgets = new ArrayList<>();
        actionModeCallback = new BudgetSelectionCallback(this);
        recyclerView = null;
        summaryText = null;
        adapter = null;
        viewModel = null;
        isNightMode = true;
        needsRefresh = false;
        addButton = null;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HostActivity; any other activity fails here with a
        // ClassCastException.
        HostActivity activity = (HostActivity) context;
        isNightMode = IncomeAppreciationHelper.shouldShowIncome(activity);
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Without this call the fragment's options menu items are not added to the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedState) {
        Bundle arguments = getArguments();
        // Navigation arguments take precedence over a page given to the constructor, and the
        // draft's group is mapped back to its group item.
        if (arguments != null) page = BudgetGroupLists.getGroupItem(BudgetDraft.fromBundle(arguments).group);

        AppCompatActivity hostActivity = (AppCompatActivity) getActivity();
        // The view model is scoped to the activity, so other fragments of that activity share this
        // instance; onResume reads its fragment field.
        viewModel = new ViewModelProvider(hostActivity).get(BudgetFragmentViewModel.class);

        summaryText = (AppCompatTextView) view.findViewById(R.id.budget_summary);

        recyclerView = (RecyclerView) view.findViewById(R.id.page_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layout);

        // The group's budgets are read once here, and later updates arrive through onResume.
        ArrayList budgets = BudgetDatabase.getInstance(requireContext()).readBudgets((BudgetGroup) page.value, isNightMode);
        adapter = new MixedListAdapter(this, budgets);
        recyclerView.setAdapter(adapter);

        adapter.onDataChanged();

        ReorderCallback helper = new ReorderCallback(adapter);
        // Attaching the touch helper is what enables dragging rows, and ReorderCallback is built
        // on the adapter it reorders.
        new ItemTouchHelper(helper).attachToRecyclerView(recyclerView);

        DialogUtils.linkFabToList(getActivity(), recyclerView);

        // Looked up on the activity rather than in this fragment's view, and used only when
        // present.
        FloatingActionButton addButton = (FloatingActionButton) getActivity().findViewById(R.id.addButton);
        if (addButton != null) {
            addButton.setOnTouchListener(DialogUtils.fabTouchListener);
            addButton.show();
        }

        this.addButton = addButton;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any pause, such as opening a budget and coming back, marks the list as stale.
        needsRefresh = true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        HostActivity activity = (HostActivity) getActivity();
        // Re-evaluated on every resume even when no reload follows; getActivity is null if the
        // fragment is detached.
        if (activity != null) isNightMode = IncomeAppreciationHelper.shouldShowIncome(activity);

        if (!needsRefresh) return;
        // Cleared before reloading, so a second resume without a pause in between does nothing.
        needsRefresh = false;

        BudgetFragment budgetFragment = viewModel.fragment;
        // Pending edits in the budget screen are saved before the read below, so the reread list
        // includes them.
        if(budgetFragment != null)
            budgetFragment.saveChanges();

        Context context = requireContext();
        BudgetDatabase database = BudgetDatabase.getInstance(context);

        ArrayList budgets = database.readBudgets((BudgetGroup) (page.value), isNightMode);
        // The whole item list is replaced rather than diffed, so notifyDataSetChanged redraws
        // every row.
        adapter.itemList = new EntryList(budgets, 19);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void reload() {
        // Opens the create-budget dialog, whose action is built with null, unlike the copy dialog,
        // which passes the source budget's name.
        DialogHelper.showDialog(getActivity(), R.layout.create_budget, "Create a new budget...",
                "Please enter a unique name for a new budget", new BudgetDialogAction(this, null), true, true, true);
    }

    @Override
    public final void setPosition(int position) {
        // The position argument is compared with menu item ids, so it carries the id of the chosen
        // action-bar item.
        if (position == R.id.action_additem) {
            // Aggregation needs at least two rows: with one budget or none, a message is shown and
            // no action mode starts.
            if (adapter.getItemCount() < 2) {
                DialogUtils.showMessage(getView(), "At least two budgets are required for aggregation.");
            }
            else actionMode = getActivity().startActionMode(actionModeCallback, 0);
        }
        else if (position == R.id.action_expenses) {
            // The confirmation text names the group through the toString of page.value.
            DialogHelper.showOkDialog(getActivity(), R.layout.confirm, "Delete all budgets?",
                    "Are you sure you want to delete all budgets from group \"" + (page.value).toString() + "\"?", new DeleteAllListener(this,1));
        }
    }

    /**
     * The saved name is turned back into a BudgetGroup and then into its group item.
     */
    @Override
    public final void restorePage(String page) { this.page = BudgetGroupLists.getGroupItem(BudgetGroup.fromName(page)); }

    public final void createBudget(String name, boolean copyRemaining) {

        NavController navController = NavigationController.findNavController(getActivity()).nav;

        BudgetGroup budgetGroup = (BudgetGroup) (page.value);
        // An empty id list means the new budget aggregates no other budgets.
        ArrayList<Integer> aBudgetIds = new ArrayList<>();

        Bundle data = new Bundle();
        data.putString("BudgetName",name);
        data.putInt("BudgetGroupType", budgetGroup.value);
        // The budget starts with empty data, and the screen gets its name and group type from the
        // keys above.
        data.putString("BudgetData", "");
        data.putIntegerArrayList("BudgetsAggregated", aBudgetIds);

        // The initial-balance key is present only when copyRemaining is true; otherwise the bundle
        // lacks it.
        if(copyRemaining) {
            data.putBoolean("BudgetInitialBalance", true);
        }

        navController.navigate(R.id.action_list_to_budget, data, null);
    }


    /**
     * All three animation callbacks do nothing.
     */
    @Override
    public final void onAnimationStart(Animation animation) { }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) { /* do nothing */ }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // pressedPosition is the row whose popup menu raised this click, and that row's budget
        // supplies the name used in every dialog.
        ReorderableAdapter reorderableAdapter = adapter;
        int position = reorderableAdapter.pressedPosition;
        Budget budget = (Budget) reorderableAdapter.getItem(position);
        String target = budget.target;

        // When the budget has no target name, an error message is shown and the click is not
        // handled.
        if (target == null) {
            DialogUtils.showMessage(getView(), "Oops! Something went wrong! Please try restarting the app.");
            return false;
        }


        // Each item opens one dialog and returns false, except delete, which returns true.
        if (item.getItemId() == R.id.menu_clear) {
            DialogHelper.showOkDialog(getActivity(), R.layout.confirm, "Close budget?",
                    BudgetTypes.join("Do you want to close budget \"", target, "\"?"), new BudgetDialogAction(this,budget,target));
            return false;
        }
        if (item.getItemId() == R.id.menu_edit) {
            DialogHelper.showOkDialog(getActivity(), R.layout.create_budget, "Rename budget",
                    BudgetTypes.join("Please enter a new name for budget \"", target, "\"?"),  new RenameBudgetAction(this,position,0));
            return false;
        }
        if (item.getItemId() == R.id.menu_share) {
            String message = BudgetTypes.join("Please enter a unique name for copy of \"", target, "\"");
            DialogHelper.showDialog(getActivity(), R.layout.create_budget,
                    "Create a copy...", message, new BudgetDialogAction(this,target), true, true, true);
            return false;
        }
        if (item.getItemId() == R.id.menu_delete) {
            DialogHelper.showOkDialog(getActivity(), R.layout.confirm, "Delete budget?",
                    BudgetTypes.join("Are you sure you want to delete budget \"", target, "\"?"),
                    new DeleteConfirmListener(this, position, target, 2)
            );
            return true;
        }
        return false;
    }

    public final void updateActionTitle(ActionMode actionMode) {
        // With three budgets selected, the title reads "3 budget(s)".
        String title = String.valueOf(selectedBudgets.size()) + " budget(s)";
        actionMode.setTitle(title);
    }
}
