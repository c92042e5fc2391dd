/*
 * Lists the stored categories in a RecyclerView through MixedListAdapter, reading them from
 * BudgetDatabase once when the view is created. The options menu opens either an icon-import
 * dialog or a delete-all confirmation, both answered by a CategoryMenuAction. Row menu clicks act
 * on the row recorded in adapter.pressedPosition, either opening the edit dialog or a delete
 * confirmation handled by DeleteConfirmListener. The floating add button is routed through
 * ClickRouter.
 */
package com.tornerel.bbudget.Fragments;

import host.HostFragment;
import settings.MenuGroups;

import app.budget.BudgetDatabase;
import app.budget.Category;

import app.equity.CategoryMenuAction;
import app.equity.CategoryViewHolder;
import app.equity.ClickRouter;
import app.equity.DeleteConfirmListener;
import app.equity.MixedListAdapter;
import app.equity.SaveCategoryAction;

import app.pages.DialogHelper;

import app.util.DialogUtils;

import app.types.BudgetTypes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ListDecoration;

import com.tornerel.bbudget.R;

public class CategoriesFragment extends HostFragment implements MenuItem.OnMenuItemClickListener
{
    public static final String TAG=CategoriesFragment.class.toString();

    /**
     * Created in onViewCreated; null before the view exists, so onMenuItemClick relies on the view
     * having been built.
     */
    public MixedListAdapter adapter=null;

    public RecyclerView recyclerView=null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuGroups.selectMenuGroup(MenuGroups.TAB_ITEMS,menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();

        if (id==R.id.action_addcategory)
        {
            DialogHelper.showDialog
            (requireHostActivity(),
             R.layout.layout_iconinput,
             "Import a custom icon...",
             null,
             new CategoryMenuAction(this,1),
             true,
             true,true
            );
        }
        else if (id==R.id.action_clearcategories)
        {DialogHelper.showOkDialog
         (requireHostActivity(),
          R.layout.layout_message,
          "Delete all categories?",
          "Are you sure you want to delete all categories?",
          new CategoryMenuAction(this,0));
        }
     // Returns false even after opening a dialog, so the click is not reported as consumed.
     return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_categoryitems,container,false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        recyclerView=view.findViewById(R.id.categoryItems);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager=new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDecoration(requireContext()));

        // The category list is read once here; later changes appear only through the adapter
        // itself or a new view.
        adapter=new MixedListAdapter(this,BudgetDatabase.getInstance(requireContext()).readCategories());
        recyclerView.setAdapter(adapter);

        DialogUtils.setAddButtonListener(requireHostActivity(),new ClickRouter(this,1));
        // Links the floating button to the list's scrolling, matching the listener set just above.
        DialogUtils.linkFabToList(requireHostActivity(),recyclerView);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        // Depends on pressedPosition naming the row whose menu was opened; the row's holder is
        // then found by its category name.
        int pos=adapter.pressedPosition;
        Category category=(Category)adapter.getItem(pos);
        CategoryViewHolder holder=(CategoryViewHolder)adapter.findHolder(category.category==null?null:category.category);

        // A row without a name cannot be edited or deleted, so the pressed position is reset to -1
        // and an error is shown.
        if (category.category==null)
        {DialogUtils.showMessage(getView(),"Oops! Something went wrong! Please try restarting the app.");
           adapter.pressedPosition=-1;
           return false;
        }

        if (item.getItemId()==R.id.menu_edit)
        {  showEditDialog(getView(),holder);
           // Edit returns false while delete returns true, so only delete marks the click
           // consumed.
           return false;}
        if (item.getItemId()==R.id.menu_delete)
        {
            DialogHelper.showOkDialog
            (requireHostActivity(),
             R.layout.layout_message,
             "Delete category?",
             BudgetTypes.join("Are you sure you want to delete category \"",category.category,"\"?"),
             new DeleteConfirmListener(this,pos,category.category,1));
            return true;
        }
        return false;
    }

    /**
     * A null holder means a new category ("Create" title, edit flag false); otherwise the dialog
     * edits the row that holder shows.
     */
    public final void showEditDialog(View view, CategoryViewHolder holder)
    {
        boolean istemp=(holder==null);
        String title="Create a new category...";
        if (!istemp) title="Edit category...";
        DialogHelper.showDialog
        (requireHostActivity(),R.layout.layout_categoryinput,title,null,
         new SaveCategoryAction(this,!istemp,view,holder),true,true,true);
    }
}
