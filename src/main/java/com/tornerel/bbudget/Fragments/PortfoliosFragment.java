package com.tornerel.bbudget.Fragments;

import host.HostFragment;
import settings.MenuGroups;

import app.equity.ClickRouter;
import app.equity.DeleteConfirmListener;
import app.equity.MixedListAdapter;
import app.equity.PortfolioSaveListener;
import app.equity.PortfolioViewHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ListDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornerel.bbudget.R;

import app.pages.DialogHelper;
import app.pages.ReorderCallback;

import app.budget.BudgetDatabase;
import app.budget.Account;

import app.util.DialogUtils;

import app.types.BudgetTypes;

/** Fragment that lists the portfolios.
*/
public class PortfoliosFragment extends HostFragment implements MenuItem.OnMenuItemClickListener {

    /**
     * Definitions
     */
    public static final String TAG = PortfoliosFragment.class.toString();

    /**
     * Members
     */
    // Collections
    public RecyclerView recyclerView = null;
    public AppCompatTextView emptyView = null;
    public MixedListAdapter adapter = null;

    // Buttons
    public FloatingActionButton addButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tell the fragment that we want to add a menu programatically
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Find view
        recyclerView = view.findViewById(R.id.netRecyclerList);
        // Fixed size lets the list skip relayout when the adapter contents change but not its own
        // dimensions.
        recyclerView.setHasFixedSize(true);

        // Get empty view
        emptyView = view.findViewById(R.id.emptyView);

        // Create a linear layout for the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDecoration(requireContext()));

        // Create adapter
        adapter = new MixedListAdapter(this, BudgetDatabase.getInstance(requireContext()).readPortfolios());
        recyclerView.setAdapter(adapter);
        // Called once after setAdapter so the empty view and list reflect the freshly read
        // portfolios.
        adapter.onDataChanged();

        // TODO: setup gesture listener for click events somehow?
        // TODO: implement "on click" method

        // Create callback
        ReorderCallback callback = new ReorderCallback(adapter);

        // TODO: stale objects with large margins after rotation??
        // TODO: refactor MixedListAdapter etc... (padding on screen rotate?)

        // Attach the item touch helper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // Dragging rows is handled by ReorderCallback, which works on the same adapter as the
        // list.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Setup option menu
        DialogUtils.setAddButtonListener(requireHostActivity(), new ClickRouter(this, 7));

        // Find float button
        addButton = requireHostActivity().findViewById(R.id.addButton);

        // Setup recycler view
        DialogUtils.linkFabToList(requireHostActivity(), recyclerView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuGroups.selectMenuGroup(0, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return false; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_portfolios, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Get item given click position
        int position = adapter.pressedPosition;
        // pressedPosition must be set by the adapter before a menu click; a stale -1 is passed to
        // getItem unchecked.
        Account p = (Account) adapter.getItem(position);

        // Find the view holder of the pressed portfolio
        PortfolioViewHolder portfolioViewHolder = (PortfolioViewHolder)
                adapter.findHolder(p.name);

        // Safety
        if (p.name == null) {
            // The name check comes after findHolder already used p.name, so a null name has been
            // passed to the lookup before this message is shown.
            DialogUtils.showMessage(getView(), "Oops! Something went wrong! Please try restarting the app.");
            // Resetting to -1 marks that no row is pressed any more.
            adapter.pressedPosition = -1;
            return false;
        }

        // Handle item click
        if (item.getItemId() == R.id.menu_portfolio_edit) {

            // Display add portfolio dialog
            DialogHelper.showDialog(
                    requireHostActivity(),
                    R.layout.dialog_portfolio,
                    (portfolioViewHolder == null) ? ("Create a new portfolio...") : ("Edit portfolio..."),
                    null,
                    new PortfolioSaveListener(this, portfolioViewHolder, getView()),
                    true,
                    true,
                    true
            );

            // Done
            return false;
        }
        else if (item.getItemId() == R.id.menu_portfolio_delete) {

            // Display delete confirm dialog
            DialogHelper.showOkDialog(
                    requireHostActivity(),
                    R.layout.dialog_confirm,
                    "Delete portfolio?",
                    BudgetTypes.join("Are you sure you want to delete portfolio \"", p.name, "\"?"),
                    new DeleteConfirmListener(this, position, p, 5)
            );

            // Done
            return true;
        }

        // Done
        return false;
    }
}
