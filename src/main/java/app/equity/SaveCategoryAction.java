/*
 * Backs the create and edit category dialog. bind fills an icon spinner from
 * ResourceStrings.iconPairs and, when a row holder is given, preloads its name and selects its
 * icon. onClick validates the name, then either updates the category at the adapter's pressed
 * position, carrying a rename over to ITEMS, or inserts a new one, and places the result in the
 * list with a SliceComparator. bind must run before onClick, which reads the inputs bind stores.
 */
package app.equity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import app.category.CategoryItem;
import app.resources.ResourceStrings;
import app.budget.BudgetDatabase;
import app.budget.Category;
import app.pages.CategoryAdapter;
import app.pages.ViewVisibilityTracker;
import app.sorting.SliceComparator;
import com.tornerel.bbudget.Fragments.CategoriesFragment;
import com.tornerel.bbudget.R;
import app.util.DialogUtils;

import java.util.ArrayList;

public final class SaveCategoryAction extends ViewVisibilityTracker {

    /**
     * Receives the edit success message; the create message goes to the fragment's view instead.
     */
    public final View view;
    /**
     * True updates the pressed category; false inserts a new one.
     */
    public final boolean editing;
    /**
     * The row being edited; when it is null, nothing is preloaded.
     */
    public final CategoryViewHolder holder;
    public final CategoriesFragment fragment;

    public AppCompatEditText nameInput = null;
    public AppCompatSpinner iconSpinner = null;

    public SaveCategoryAction(CategoriesFragment host, boolean editing, View view, CategoryViewHolder holder) {
        this.fragment = host;
        this.editing = editing;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void bind(View view) {

        super.bind(view);
        this.nameInput = view.findViewById(R.id.categoryNameText);
        this.iconSpinner = view.findViewById(R.id.categoryIconSpinner);
        Context context = this.fragment.requireContext();

        ArrayList<CategoryItem> pairs = new ArrayList<>();
        for (Pair<String,String> icon : ResourceStrings.iconPairs) {
            // The display name drops the first three characters of the key and capitalises the
            // fourth, so "ic_food" gives "Food"; a key shorter than four characters throws.
            String name = icon.first.substring(3,4).toUpperCase() + icon.first.substring(4);
            pairs.add(new CategoryItem(name, icon.first));
        }

        ArrayAdapter<CategoryItem> adapter = new BudgetListAdapter(context, pairs);
        this.iconSpinner.setAdapter(adapter);

        if (this.holder != null) {
            this.nameInput.setText(this.holder.titleText.getText());
            // The row's icon key comes from a view tag, so that tag must be set; calling toString
            // on a missing tag throws.
            String icon = this.holder.icon.getTag(R.id.view_tag_1).toString();
            AppCompatSpinner spinner = this.iconSpinner;
            // Matching ignores case, and with several matches the last one wins because the loop
            // does not stop early.
            for (int position = 0; position < adapter.getCount(); position++) {
                String item = adapter.getItem(position).icon;
                if (icon.equalsIgnoreCase(item))
                    spinner.setSelection(position);
            }
        }
    }

    @Override
    public boolean onClick(View v) {

        boolean updated = false;

        // This position is passed to isDuplicate and, when editing, picks the category to update.
        int position = this.fragment.adapter.pressedPosition;
        String newName = this.nameInput.getText().toString();
        int iconPos = this.iconSpinner.getSelectedItemPosition();
        String iconKey = ((CategoryAdapter)this.iconSpinner.getAdapter()).getItem(iconPos).icon;

        // A rejected name returns false; every other path returns true, whether or not the
        // database write succeeded.
        if (newName.length() < 1 || this.fragment.adapter.itemList.isDuplicate(newName, position)) {
            DialogUtils.showMessage(v, "Please enter a unique name for the category or cancel");
            return false;
        }

        if (this.editing) {

            SQLiteDatabase database = BudgetDatabase.getInstance(this.fragment.requireContext()).database;
            Category category = (Category)this.fragment.adapter.getItem(position);
            Category newCategory = new Category(newName, iconKey);

            String categoryName = category.category;
            ContentValues values = new ContentValues();
            values.put("CATEGORY", newCategory.category);
            values.put("ICON", newCategory.icon);
            // Rows are matched by the old name; any positive count counts as updated.
            updated = database.update("CATEGORIES", values, "CATEGORY = ?", new String[] { categoryName }) > 0;

            // a renamed category is also renamed on the items that use it
            if (updated && categoryName.compareTo(newName) != 0) {
                ContentValues itemValues = new ContentValues();
                itemValues.put("CATEGORY", newName);
                database.update("ITEMS", itemValues, "CATEGORY = ?", new String[] { categoryName });
            }

            if (updated) {
                // The list changes only after a successful update, using the old position and the
                // new category.
                this.fragment.adapter.insertSorted(position, newCategory, new SliceComparator(4));
                String message = "Category \"" + newName + "\" updated!";
                DialogUtils.showMessage(this.view, message);
            }
        } else {

            SQLiteDatabase database = BudgetDatabase.getInstance(this.fragment.requireContext()).database;
            Category newCategory = new Category(newName, iconKey);
            long base = Category.insert(database, newCategory);
            updated = base > 0;
            // insert returning above 0 means success; a failed insert leaves the list untouched
            // and shows no message.
            if (updated) {
                this.fragment.adapter.addItem(newCategory, new SliceComparator(4));
                DialogUtils.showMessage(this.fragment.getView(),"New category \"" + newName + "\" created!");
            }
        }

        return true;
    }

    @Override
    public void clearSelection() {
        this.fragment.adapter.pressedPosition = -1;
    }
}
