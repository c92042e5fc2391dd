/*
 * Shows one budget, or an aggregate of several budgets, as a drag-reorderable list backed by the
 * BUDGETS table. If the named single budget has no rows yet, onViewCreated first builds them from
 * the group's items: the previous sequence's balance goes into the first item, and recurring items
 * are charged only when they fall due. The adapter keeps each row as a snapshot and a last-saved
 * entry; on pause, saveChanges writes back the rows that differ, but only while the undo stack
 * holds entries, whereas addItem writes its new row at once. Menu items depend on the group, on
 * whether a loan, savings goal or stock row exists under the budget's name, and on the
 * advanced-mode preference, which also drives the floating add button. The view model points at
 * the fragment only between onResume and onPause, and the shared banner ad is attached, paused and
 * destroyed as the fragment moves through its lifecycle.
 */
package com.tornerel.bbudget.Fragments;

import navigation.NavigationController;

import args.BudgetDraft;

import app.ads.AdManager;
import app.ads.BannerAdHolder;

import com.google.android.gms.ads.AdView;

import app.equity.BudgetActionListener;
import app.equity.BudgetEntryAdapter;
import app.equity.BudgetItemWrapper;
import app.equity.ClickRouter;
import app.equity.IndexedValue;

import history.ActionStack;

import host.HostActivity;
import host.HostFragment;

import library.versions.EntryList;

import settings.MenuGroups;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.Item;
import app.budget.LoanTerm;
import app.budget.SavingsGoal;
import app.budget.Stock;

import app.pages.DialogHelper;
import app.pages.ReorderCallback;
import app.pages.ReorderableAdapter;

import types.BudgetGroup;
import types.ItemType;

import util.DateFormats;
import app.util.DialogUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornerel.bbudget.Datatypes.BudgetFragmentViewModel;
import com.tornerel.bbudget.Datatypes.IncomeAppreciationHelper;
import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A host fragment for a single budget (budget count -1) or an aggregated budget; most menu, button
 * and save logic branches on that count.
 */
public class BudgetFragment extends HostFragment {

    /**
     * Built from the class's toString, so the log tag carries the "class " prefix before the
     * qualified name.
     */
    public static final String TAG = BudgetFragment.class.toString();
    public RecyclerView recyclerView = null;
    public BudgetEntryAdapter adapter = null;
    /**
     * Built from the fragment arguments in onViewCreated; its group, name and aggregated list
     * select which rows are read.
     */
    public BudgetDraft budget = null;
    public BudgetFragmentViewModel viewModel = null;

    // internal state
    public LoanTerm loan = null;
    public SavingsGoal savings = null;
    public Stock equity = null;
    /**
     * These three totals are not read or written anywhere in this class.
     */
    public double pendingDebit = 0.0;
    public double pendingCredit = 0.0;
    public double runningBalance = 0.0;

    // UI
    public boolean hideDetails = false;
    /**
     * Loan-only flag: switching it off needs no confirmation, while switching it on goes through
     * the confirmation dialog's listener.
     */
    public boolean unrestricted = false;
    /**
     * Passed to readAggregateBudgets. It starts true and is refreshed from the host activity in
     * onAttach and again in onResume.
     */
    public boolean isWideLayout = true;
    public FloatingActionButton addButton = null;
    /**
     * Created with code 0 and this fragment; updateAddButton installs it as the add button's
     * listener in advanced mode.
     */
    public final ClickRouter layoutListener = new ClickRouter(this, 0);

    // Attach
    @Override
    public final void onAttach(Context context) {
        // The context is cast to HostActivity, so this fragment must be attached to a HostActivity
        // or the cast throws.
        super.onAttach(context);
        isWideLayout = IncomeAppreciationHelper
                .shouldShowIncome((HostActivity) context);
    }

    // View created
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // bundle
        Bundle settings = getArguments();

        // Every later step reads this draft; a budget count of -1 means one named budget, and any
        // other value means an aggregate.
        budget = BudgetDraft.fromBundle(settings);

        // view model
        viewModel = new ViewModelProvider(requireHostActivity())
                .get(BudgetFragmentViewModel.class);

        // list
        ArrayList items = new ArrayList<>();

        // read budget items
        if (budget.getBudgetCount() != -1) {
            // Aggregated budgets get the same header (4) and footer (5) rows as a single budget,
            // with the combined rows read in between.
            items.add(new Budget(4));
            // aggregate calculation needed
            items.addAll(BudgetDatabase.getInstance(requireContext())
                    .readAggregateBudgets(budget.group, (ArrayList) budget.aggregatedBudgets,
                            isWideLayout));
            items.add(new Budget(5));
        } else {
            // check if budget exists yet, create if it doesn't
            String[] existsArgs = {
                    String.valueOf(budget.group.value),
                    budget.name,
            };
            // The budget counts as existing when any row has this group and this name as TARGET;
            // only then is the creation step skipped.
            Cursor existsCursor = BudgetDatabase.getInstance(requireContext()).database.rawQuery(
                    "SELECT DISTINCT 1\n" +
                            "FROM BUDGETS\n" +
                            "WHERE BUDGETGROUP = ?\n" +
                            "  AND TARGET = ?\n",
                    existsArgs);
            boolean exists = existsCursor.getCount() > 0;
            existsCursor.close();
            // Creation happens once per group and name: each item of the group becomes one row at
            // a new sequence number from Budget.nextSequence, so the new budget follows every
            // earlier budget of the group.
            if (!exists) {
                // start balance checkbox was marked
                boolean balanceMarked = settings.getBoolean("BudgetInitialBalance");

                // budget model
                BudgetDatabase budgets = BudgetDatabase.getInstance(requireContext());

                // group
                BudgetGroup group = budget.group;

                // budget name
                String budgetString = budget.name;

                // sequence
                Integer sequence = Budget.nextSequence(budgets.database);

                // balance
                double balance = 0.0;
                // Declared outside the loop but reset for each item before use.
                double credit = 0.0;
                double debit = 0.0;

                // get latest balance
                if (balanceMarked) {
                    // Nets income against expense over every row of the group's highest sequence,
                    // which is the most recent budget; for example, income 1200 and expense 1350
                    // give -150.
                    String whereClause = "SELECT (SUM(INCOME) - SUM(EXPENSE)) AS LASTBALANCE\n" +
                            "FROM BUDGETS\n" +
                            "WHERE BUDGETGROUP = ?\n" +
                            "  AND SEQUENCE = (SELECT MAX(SEQUENCE)\n" +
                            "FROM BUDGETS\n" +
                            "WHERE BUDGETGROUP = ?)";
                    String[] selectionArgs = {
                            String.valueOf(group.value),
                            String.valueOf(group.value),
                    };

                    // The resulting balance is carried only when the start-balance checkbox was
                    // set in the arguments; otherwise it stays 0.0.
                    try (Cursor cursor = budgets.database.rawQuery(whereClause, selectionArgs)) {
                        cursor.moveToFirst();
                        if (cursor.getCount() >= 1 && cursor.getColumnCount() >= 1) {
                            balance = cursor.getDouble(cursor.getColumnIndexOrThrow("LASTBALANCE"));
                            cursor.close();
                        } else {
                            cursor.close();
                        }
                    }
                }

                // iterate items of the group and add as budgets
                boolean success = true;
                // Items are visited in the order the query returns them, and each one yields at
                // most one inserted row.
                for (Item item : Item.queryByBudgetGroup(budgets.database, group)) {
                    // Items with recurrence below 1 are never copied into a new budget.
                    if (item.recurrence < 1) continue;

                    // get item's period: rows since the last occurrence, 0 if none
                    int period = 1;
                    // The history lookup runs only for categorised items that recur less often
                    // than every budget and are not the balance-carrying first item. Other items
                    // keep period 1, which matches only recurrence 1, so an uncategorised item
                    // with recurrence 3 always starts at zero.
                    if (item.category.length() > 0 &&
                            item.recurrence > 1 &&
                            item.orderNo != 1) {
                        // Lists every existing sequence of the group, newest first, with
                        // OCCURRENCE 1 where this item had at least 0.01 of income or expense in
                        // that sequence.
                        String whereClause = "SELECT B.SEQUENCE,\n" +
                                "COALESCE((SELECT 1\n" +
                                " FROM BUDGETS AS A\n" +
                                " WHERE A.BUDGETGROUP = B.BUDGETGROUP\n" +
                                "   AND A.SEQUENCE = B.SEQUENCE\n" +
                                "   AND A.ITEM = ?\n" +
                                "   AND (A.EXPENSE >= 0.01 OR A.INCOME >= 0.01))\n" +
                                ", 0) AS OCCURRENCE\n" +
                                "FROM (\n" +
                                "  SELECT BUDGETGROUP, SEQUENCE\n" +
                                "  FROM BUDGETS\n" +
                                "  WHERE BUDGETGROUP = ?\n" +
                                "  GROUP BY BUDGETGROUP, SEQUENCE\n" +
                                "  ORDER BY BUDGETGROUP, SEQUENCE DESC) AS B\n";
                        String[] selectionArgs = {
                                item.item,
                                String.valueOf(group.value),
                        };
                        // The loop counts how many newer budgets come before the item's latest
                        // use. With recurrence 3 and rows for sequences 9, 8, 7 and 6 where only 6
                        // has the item, seq reaches 4 and period becomes 3, so the item is charged
                        // again.
                        try (Cursor cursor = budgets.database.rawQuery(whereClause, selectionArgs)) {
                            int seq = 0;
                            // Reset to 0 so that an item never used before, or used in the newest
                            // budget itself, cannot match a recurrence above 1.
                            period = 0;
                            while (cursor.moveToNext()) {
                                ++seq;
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("OCCURRENCE")) == 1) {
                                    cursor.close();
                                    period = seq - 1;
                                    break;
                                }
                            }
                        }
                    }

                    // credit
                    credit = 0.0;

                    // debit
                    debit = 0.0;

                    // Order number 1 is the carry line: a negative balance of -150 becomes a debit
                    // of 150, and a positive balance becomes a credit.
                    if (item.orderNo == 1) {
                        // carry the latest balance into the first item
                        if (balance < 0.0) {
                            debit = -balance;
                        } else {
                            credit = balance;
                        }
                        // Zeroed so the balance is carried once, even if several items share order
                        // number 1.
                        balance = 0.0;
                    } else if (item.recurrence == period) {
                        // amount
                        if (item.type == ItemType.Income) {
                            // Only the Income and Expense types are filled in here; any other type
                            // is inserted with no amount.
                            credit = item.cost;
                        } else if (item.type == ItemType.Expense) {
                            debit = item.cost;
                        }
                    }

                    // create budget
                    Budget budgetItem = new Budget(
                            budgetString, group, sequence, null,
                            item.item, item.orderNo, credit, debit,
                            (credit < 0.01 && debit < 0.01 && item.orderNo > 1
                                    ? 1 : 2));

                    // insert a record
                    long rows = Budget.insert(budgets.database, budgetItem);
                    // Each new row gets type 1 when it has no amount and is not the first item,
                    // and type 2 otherwise. A failed insert does not stop the loop, so the
                    // remaining items are still inserted and only the overall result turns false.
                    success = success && rows >= 1;
                }

                // show success / failure
                if (!success) {
                    Log.i(TAG, "Oops! Something went wrong! " +
                            "Please try restarting the app.");
                    DialogUtils.showMessage(view,
                            "Oops! Something went wrong! " +
                                    "Please try restarting the app.");
                    // Returning here leaves the list, the adapter and the add button unset, so
                    // adapter stays null; saveChanges checks for that.
                    return;
                } else {
                    // show success
                    DialogUtils.showMessage(view,
                            "Budget \"" + budget.name + "\" " +
                                    "created!");
                }
            }

            // add header
            items.add(new Budget(4));

            // read budget items
            items.addAll(Budget.query(BudgetDatabase.getInstance(requireContext()).database,
                    budget.group, budget.name));
            // add footer
            items.add(new Budget(5));
        }

        // get loan, savings goal or stock
        if (budget.group == BudgetGroup.Loan) {
            // Each of the three lookups keeps the first row found under the budget's name, or null
            // when none exists. Those nulls later decide menu items and the add button mode.
            String budgetName = budget.name;
            ArrayList loans = LoanTerm.queryByName(BudgetDatabase.getInstance(requireContext()).database, budgetName);
            loan = loans.size() > 0 ? (LoanTerm) loans.get(0) : null;
        } else if (budget.group == BudgetGroup.Savings) {
            String budgetName = budget.name;
            ArrayList savings = SavingsGoal.queryByName(BudgetDatabase.getInstance(requireContext()).database, budgetName);
            this.savings = savings.size() > 0 ? (SavingsGoal) savings.get(0) : null;
        } else if (budget.group == BudgetGroup.Equity) {
            String budgetName = budget.name;
            ArrayList equity = Stock.queryByName(BudgetDatabase.getInstance(requireContext()).database, budgetName);
            this.equity = equity.size() > 0 ? (Stock) equity.get(0) : null;
        }

        // recycler
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The cast below requires the recycler view's parent to be a ConstraintLayout.
        recyclerView.setHasFixedSize(true);
        // adjust margin
        if (!AdManager.adsRemoved) {
            // With ads shown, the list gets a bottom margin of 2 converted by toPixels, leaving
            // room beside the banner that onResume attaches.
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.bottomMargin = DialogUtils.toPixels(2);
            recyclerView.setLayoutParams(lp);
        }
        // layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        // A vertical LinearLayoutManager, so rows appear in the adapter's list order: header,
        // entries, footer.
        recyclerView.setLayoutManager(layoutManager);

        // create an adapter
        adapter = new BudgetEntryAdapter(this, items);

        // read item settings and categories
        adapter.itemSettings = new EntryList(
                Item.queryByBudgetGroup(BudgetDatabase.getInstance(requireContext()).database, budget.group),
                19);
        // Item settings are limited to this budget's group, while categories come from the whole
        // database; addItem looks up item settings by name.
        adapter.categories = new EntryList(
                BudgetDatabase.getInstance(requireContext()).readCategories(),
                19);

        // recalculate budget
        adapter.recalculateAll();

        // assign the adapter
        recyclerView.setAdapter(adapter);

        // callback for reordering view
        ReorderCallback callback
                = new ReorderCallback(adapter);

        // drag and drop helper
        ItemTouchHelper itemTouchHelper
                = new ItemTouchHelper(callback);

        // bind the recycler view
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // floating action button
        addButton = (FloatingActionButton) requireHostActivity()
                .findViewById(R.id.addButton);

        // single plain budget: mode comes from the preferences
        if (budget.getBudgetCount() == -1 && budget.group != BudgetGroup.Loan &&
                savings == null && equity == null) {
            // shared preferences
            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(requireContext());

            // get advanced mode preference
            hideDetails = !sharedPreference.getBoolean(
                    SettingsActivity.floatingActionButtonToggleKey, false);

            // update floating action button
            updateAddButton();
        } else {
            // hide add button
            hideDetails = true;

            // update floating action button
            updateAddButton();
        }
    }

    // Create option menu
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // get menu group
        if (!MenuGroups.selectMenuGroup(MenuGroups.TAB_BANK, menu))
            return;

        // loan group?
        boolean isLoanGroup = (budget.group == BudgetGroup.Loan);

        // loan items
        MenuItem loanItem = menu.findItem(R.id.action_loan_term);
        // Nothing below runs when selectMenuGroup returns false. Loan terms is shown and enabled
        // only for the loan group.
        if (loanItem != null) {
            loanItem.setEnabled(isLoanGroup);
            loanItem.setVisible(isLoanGroup);
        }

        // is aggregated
        if (budget.getBudgetCount() != -1) {
            // Aggregated views have no single set of rows to close or undo, so both actions are
            // hidden.
            MenuItem savingsItem;
            savingsItem = menu.findItem(R.id.action_close_all);
            savingsItem.setVisible(false);
            savingsItem.setEnabled(false);
            savingsItem = menu.findItem(R.id.action_undo);
            savingsItem.setVisible(false);
            savingsItem.setEnabled(false);
        }
    }

    // Prepare options menu
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // loan items
        if (loan == null) {
            // Even in the loan group, loan terms stays disabled until a LoanTerm row with this
            // budget's name exists.
            MenuItem item = menu.findItem(R.id.action_loan_term);
            item.setEnabled(false);
        }

        // close all
        if (budget.getBudgetCount() == -1) {
            // find menu item
            MenuItem item = menu.findItem(R.id.action_close_all);
            // Close all becomes available once any row has a type other than 4, 5 or 3; a list
            // with only the header and footer leaves it disabled.
            boolean closeAllEnabled = false;
            for (BudgetItemWrapper wrapper : (ArrayList<BudgetItemWrapper>) adapter.itemList.target) {
                int type = wrapper.snapshot.type;
                if (type == 4 ||
                        type == 5 ||
                        type == 3)
                    continue;

                // close all button permitted
                closeAllEnabled = true;
                break;
            }

            item.setVisible(true);
            item.setEnabled(closeAllEnabled);
        }

        // unrestricted mode
        MenuItem menuItem = menu.findItem(R.id.action_unrestricted);
        // Unrestricted mode is offered only for loans, and its check mark mirrors the field; other
        // groups always see it unchecked and hidden.
        if (budget.group == BudgetGroup.Loan) {
            menuItem.setChecked(unrestricted);
            menuItem.setVisible(true);
            menuItem.setEnabled(true);
        } else {
            menuItem.setChecked(false);
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }

        // advance mode
        menuItem = menu.findItem(R.id.action_advance_mode);
        // Uses the same condition as onViewCreated, so advanced mode is only offered where the
        // preference actually controls the add button.
        if (budget.getBudgetCount() == -1 &&
                budget.group != BudgetGroup.Loan &&
                savings == null && equity == null) {
            menuItem.setChecked(!hideDetails);
            menuItem.setVisible(true);
            menuItem.setEnabled(true);
        } else {
            menuItem.setChecked(!hideDetails);
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }

        // view as pie
        menuItem = menu.findItem(R.id.action_chart);
        // Savings and equity budgets have no chart entry; the menu's default state stands for the
        // other groups.
        if (budget.group == BudgetGroup.Savings ||
                budget.group == BudgetGroup.Equity) {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }
    }

    // on options item select
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Each confirmation dialog gets a BudgetActionListener with its own code: 0 unrestricted,
        // 1 chart, 2 undo, 3 close all, 4 loan terms.
        int id = item.getItemId();

        // view as pie
        if (id == R.id.action_chart) {
            // When a single budget has unsaved undo entries, the chart opens only after the user
            // confirms saving. Aggregates and unchanged budgets navigate straight away.
            if (budget.getBudgetCount() == -1 && ((ArrayList) adapter.undoStack.entries).size() > 0) {
                DialogHelper.showOkDialog(requireHostActivity(),
                        R.layout.dialog_confirm_save, "Save changes?",
                        "Do you want to save changes to open the pie chart?",
                        new BudgetActionListener(this, 1));
            } else {
                // The bundle carries the budget's name, group value, data and aggregated list to
                // the chart destination.
                Bundle bundle = new Bundle();
                bundle.putString("BudgetName", budget.name);
                bundle.putInt("BudgetGroupType", budget.group.value);
                bundle.putString("BudgetData", budget.data);
                bundle.putIntegerArrayList("BudgetsAggregated", (ArrayList) budget.aggregatedBudgets);
                NavigationController.findNavController(requireHostActivity())
                        .navigate(R.id.chartFragment, bundle, null);
            }
        }

        // loan terms
        if (id == R.id.action_loan_term) {
            DialogHelper.showDialog(requireHostActivity(),
                    R.layout.dialog_loan_term, "Loan terms",
                    null, new BudgetActionListener(this, 4),
                    true, false, true);
        } else if (id == R.id.action_close_all) {
            DialogHelper.showOkDialog(requireHostActivity(),
                    R.layout.dialog_confirm_save, "Close all entries?",
                    "Do you want to close all entries?",
                    new BudgetActionListener(this, 3));
        } else if (id == R.id.action_undo) {
            // With an empty undo stack there is nothing to revert, so a message is shown instead
            // of the dialog.
            if (((ArrayList) adapter.undoStack.entries).size() > 0) {
                DialogHelper.showOkDialog(requireHostActivity(),
                        R.layout.dialog_confirm_save, "Undo?",
                        "Do you want to undo all changes?",
                        new BudgetActionListener(this, 2));
            } else {
                DialogUtils.showMessage(getView(),
                        "No changes to undo...");
            }
        } else if (id == R.id.action_unrestricted) {
            // Leaving unrestricted mode needs no confirmation; notifyDataSetChanged rebinds the
            // rows so they see the new flag.
            if (unrestricted) {
                unrestricted = !unrestricted;
                adapter.notifyDataSetChanged();
            } else {
                boolean exclamation = true;
                DialogHelper.showDialog(requireHostActivity(),
                        R.layout.dialog_confirm_save, "Unrestricted mode?",
                        "Are you sure you want to enter " +
                                "\"unrestricted mode\"? This allows " +
                                "you to manipulate the loan as " +
                                "you wish.", new BudgetActionListener(this, 0),
                        true, exclamation, true);
            }
        } else if (id == R.id.action_advance_mode) {
            // Flipping hideDetails and storing its inverse keeps the preference meaning "advanced
            // mode on", which matches how onViewCreated reads it.
            hideDetails = !hideDetails;

            // store preference
            Context capture2 = requireContext();
            boolean value = !hideDetails;

            // advanced mode preference key
            String ADVANCED_MODE
                    = SettingsActivity.floatingActionButtonToggleKey;

            // advanced mode
            android.content.SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(capture2);

            // advanced mode
            android.content.SharedPreferences.Editor editor
                    = sharedPreferences.edit();

            // set preference
            editor.putBoolean(ADVANCED_MODE, value);
            // commit writes synchronously, so the new mode is stored before the button is updated.
            editor.commit();

            // update add button state
            updateAddButton();
        }

        // pass
        return false;
    }

    // Create fragment
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed for the menu callbacks in this class to be called at all.
        setHasOptionsMenu(true);
    }

    // Create view
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root must be a ConstraintLayout for the ad attachment in onResume.
        return inflater.inflate(R.layout.fragment_layout_swipe, container, false);
    }

    // Resume
    @Override
    public final void onResume() {
        // fragment
        viewModel.fragment
                = this;

        // The view model is pointed at this fragment before super.onResume; onPause clears it
        // before saving.
        super.onResume();

        HostActivity activity = requireHostActivity();
        if (activity != null) {
            // The layout flag is refreshed, so it can differ from the one used when the aggregate
            // rows were read.
            isWideLayout = IncomeAppreciationHelper
                    .shouldShowIncome(activity);

            // action bar
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar == null) {
                Log.w(TAG, "Action bar is missing!");
            } else if (budget.getBudgetCount() != -1) {
                actionBar.setTitle("Aggregated budget " +
                        "(" + budget.getBudgetCount() + " budgets)");
            } else {
                // Single budgets show their name, and aggregates show how many budgets they
                // combine.
                actionBar.setTitle("Budget " + budget.name);
            }

            // attach ads - permitted only after view is created
            AdManager manager = AdManager.instance;
            // The banner is attached only when it is loaded, has no parent yet and the root view
            // is a ConstraintLayout. The attachment itself is posted to the banner's handler and
            // does not run inline.
            if (manager != null) {
                BannerAdHolder bannerAd = manager.bannerAd;
                if (bannerAd != null) {
                    ConstraintLayout layout = (ConstraintLayout) getView();
                    View adView = bannerAd.adView;
                    String tag = BannerAdHolder.TAG;
                    if (adView == null) {
                        Log.w(tag, "Banner Ad has not been loaded!");
                    } else if (adView.getParent() != null) {
                        Log.w(tag, "Banner Ad is already attached!");
                    } else if (!(layout instanceof ConstraintLayout)) {
                        Log.w(tag, "Banner Ad can be attached to ConstraintLayout only!");
                    } else {
                        bannerAd.container = layout;
                        bannerAd.handler.post(bannerAd.attachRunnable);
                    }
                }
            }
        }
    }

    // Pause
    @Override
    public final void onPause() {
        // fragment
        viewModel.fragment
                = null;

        // store
        saveChanges();

        // detach ads
        AdManager manager = AdManager.instance;
        // saveChanges runs before the ad is paused and before super.onPause, while the view and
        // adapter are still in place.
        if (manager != null) {
            BannerAdHolder bannerAd = manager.bannerAd;
            if (bannerAd != null) {
                View view = bannerAd.adView;
                // A pause is posted only for a banner that is currently in a view.
                if (view != null && view.getParent() != null)
                    bannerAd.handler.post(bannerAd.pauseRunnable);
            }
        }

        super.onPause();
    }

    // Destroy
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // destroy ads
        AdManager manager = AdManager.instance;
        if (manager != null) {
            BannerAdHolder bannerAd = manager.bannerAd;
            if (bannerAd != null) {
                AdView adView = bannerAd.adView;
                if (adView != null) {
                    try {
                        // Any exception from destroy is swallowed, so the fields below are reset
                        // and release is called in every case.
                        adView.destroy();
                    } catch (Exception ignored) {
                        // the banner is dropped anyway
                    }
                    Log.i(BannerAdHolder.TAG, "Banner Ad was destroyed!");
                }
                // Clearing these leaves the shared holder unloaded and detached, so a later
                // onResume logs that the banner has not been loaded.
                bannerAd.adView = null;
                bannerAd.loaded = false;
                bannerAd.attached = false;

                // release
                AdManager.instance.bannerAd.release();
            }
        }
    }

    // Save changes - all
    public final void saveChanges() {
        // allowed? (no list was set up when the new budget failed to save)
        if (adapter == null || budget.getBudgetCount() != -1 || ((ArrayList) adapter.undoStack.entries).size() < 1)
            return;

        // persist all changed entries
        ArrayList<BudgetItemWrapper> itemList = (ArrayList<BudgetItemWrapper>) adapter.itemList.target;
        // The snapshot holds the values currently shown and the entry holds the last saved state.
        // A row is written only if any key, amount or type field differs; for example, income 100
        // in the entry and 120 in the snapshot is written as 120.
        for (BudgetItemWrapper wrapper : itemList) {
            Budget a = wrapper.snapshot;
            Budget b = wrapper.entry;
            // Text fields are compared through textEquals and boxed numbers through
            // Objects.equals, which treats two nulls as equal.
            boolean changed = !DateFormats.textEquals(a.target, b.target) ||
                    a.budgetGroup != b.budgetGroup ||
                    !Objects.equals(a.sequence, b.sequence) ||
                    !DateFormats.textEquals(a.icon, b.icon) ||
                    !DateFormats.textEquals(a.item, b.item) ||
                    !Objects.equals(a.orderNo, b.orderNo) ||
                    !Objects.equals(a.income, b.income) ||
                    !Objects.equals(a.expense, b.expense) ||
                    a.type != b.type;
            if (!changed) continue;

            // update budget entry
            BudgetDatabase budgets = BudgetDatabase.getInstance(requireContext());

            // update budget
            Budget budget = wrapper.snapshot;
            SQLiteDatabase database = budgets.database;
            String table = "BUDGETS";
            // The values written come from the snapshot, while the row is found by the entry's
            // group, target, item and order number.
            ContentValues values = Budget.toContentValues(budget);
            // Row key: the update matches on group, target, item and order number. If a rename or
            // reorder changed any of them, the old values in the entry still locate the stored
            // row.
            String idClause = "BUDGETGROUP = ? AND TARGET = ? AND ITEM = ? AND ORDERNO = ?";
            String target = b.target;
            String item = b.item;
            Integer orderNo = b.orderNo;
            String[] idArgs = {String.valueOf(b.budgetGroup.value), target, item, String.valueOf(orderNo)};
            int count = database.update(table, values, idClause, idArgs);

            // update failed?
            if (count < 1) {
                View view = getView();
                DialogUtils.showMessage(view,
                        "Update failed!");
                Log.i(TAG, "Update failed!");
                // Stops at the first row that matches nothing, so any later changed rows are not
                // written in this pass.
                break;
            }
            // the row is found by what was saved from now on
            wrapper.entry = budget.copy();
        }
        // The undo stack is replaced even after a failed update, which empties it; saveChanges
        // then does nothing until the adapter records another change.
        adapter.notifyDataSetChanged();

        // clear undo
        adapter.undoStack
                = new ActionStack(this);
    }

    /**
     * Adds one row for the named item to the shown single budget and saves it at once. Group,
     * target and sequence are copied from the row at adapter index 1, the first entry after the
     * header, so at least one entry row must exist.
     */
    public final void addItem(View rootView, String item) {
        // item settings
        Item settings = (Item) adapter.itemSettings.find(item);

        // get order no
        BudgetItemWrapper firstEntry = (BudgetItemWrapper) adapter.getItem(1);
        // The new order number is one past the budget's highest; with order numbers 1 to 6 the row
        // gets 7.
        String sequenceQuery = "SELECT (1+MAX(COALESCE(ORDERNO, 0))) AS ORDERNO\n" +
                "FROM BUDGETS\n" +
                "WHERE BUDGETGROUP = ?  AND TARGET = ?";

        // find max order no
        BudgetDatabase budgets = BudgetDatabase.getInstance(requireContext());
        BudgetGroup group = firstEntry.snapshot.budgetGroup;
        String target = firstEntry.snapshot.target;
        SQLiteDatabase database = budgets.database;
        String[] args = {
                String.valueOf(group.value),
                target
        };
        Integer orderNo = 0;
        try (Cursor cursor = database.rawQuery(sequenceQuery, args)) {
            cursor.moveToFirst();
            if (cursor.getCount() >= 1 && cursor.getColumnCount() >= 1) {
                orderNo = cursor.getInt(cursor.getColumnIndexOrThrow("ORDERNO"));
                cursor.close();
            } else {
                cursor.close();
            }
        }

        // item count
        int lastItem = adapter.getItemCount();

        // adjust amounts
        double credit = 0.0;
        // Only items that recur every budget start with an amount. Income and Both items fill
        // credit, and Expense items fill debit, so a cost of 50 on an Expense item gives a debit
        // of 50.
        double debit = 0.0;
        if (settings.recurrence == 1 && (settings.type == ItemType.Income ||
                settings.type == ItemType.Both)) {
            credit = settings.cost;
        }
        if (settings.recurrence == 1 && settings.type == ItemType.Expense) {
            debit = settings.cost;
        }

        // create budget
        Budget budgetEntry = firstEntry.snapshot;
        Budget entry = new Budget(budgetEntry.target,
                budgetEntry.budgetGroup, budgetEntry.sequence, null,
                settings.item, orderNo, credit, debit, 1);

        // save changes to db
        budgets = BudgetDatabase.getInstance(requireContext());
        // The row is stored before the list changes, so on failure the list and undo stack stay as
        // they were.
        boolean saved = budgets.saveBudget(entry);
        if (!saved) {
            View view = rootView;
            // The insertion index is the adapter count minus one, the footer's position. With a
            // header, five entries and a footer (count 7), the new row goes in at index 6,
            // directly above the footer.
            DialogUtils.showMessage(view,
                    "Failed to add item \"" + item + "\"!");
        } else {
            // adjust insertion index
            int insertionIndex = (lastItem - 1);

            // insert to list
            BudgetItemWrapper wrapper = new BudgetItemWrapper(entry);
            ReorderableAdapter reorderable = adapter;
            if (insertionIndex >= 0 &&
                    insertionIndex < ((ArrayList) reorderable.itemList.target).size()) {
                EntryList list = reorderable.itemList;
                // Out-of-range indexes skip the list insertion, but the undo entry below is still
                // recorded with that index.
                if (list != null) {
                    ((ArrayList) list.target).add(insertionIndex, wrapper);
                }
            }

            // update undo manager
            ((ArrayList) adapter.undoStack.entries).add(0,
                    new IndexedValue(4, insertionIndex));

            // recalculate budget
            adapter.recalculateAll();

            // notify view
            adapter.notifyItemRangeChanged(lastItem - 2, lastItem, null);

            // show success
            View view = rootView;
            // Before this message, the undo entry of kind 4 went to the front of the stack (newest
            // first), and totals were recalculated so the footer reflects the new amounts.
            DialogUtils.showMessage(view,
                    "Item \"" + item + "\" added to budget!");
        }
    }

    // Show or hide the add button and swipe handling
    public final void updateAddButton() {
        // Must run after recyclerView is assigned in onViewCreated. With details hidden, swipe
        // scrolling is unhooked and the add button's click listener is cleared; the button itself
        // is not hidden here.
        if (hideDetails) {
            recyclerView.removeOnScrollListener(DialogUtils.swipeListener);
            DialogUtils.setupToolbar(requireHostActivity());
            FloatingActionButton fab = (FloatingActionButton) requireHostActivity()
                    .findViewById(R.id.addButton);
            Object add = fab;
            if (add != null)
                fab.setOnClickListener(null);
        } else {
            Activity activity = requireHostActivity();
            FloatingActionButton button = (FloatingActionButton) activity
                    .findViewById(R.id.addButton);
            if (button != null) {
                // In advanced mode the button gets the shared touch listener, is shown, follows
                // list scrolling and routes clicks through layoutListener.
                button.setOnTouchListener(DialogUtils.fabTouchListener);
                button.show();
            }
            DialogUtils.linkFabToList(requireHostActivity(), recyclerView);
            DialogUtils.setAddButtonListener(requireHostActivity(), layoutListener);
        }
    }
}
