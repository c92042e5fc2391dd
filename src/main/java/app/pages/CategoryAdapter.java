/*
 * Supplies category rows to spinner-style lists. Each row, in both the closed view and the
 * drop-down, is the icon_item layout showing the category's icon and name.
 */
package app.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.category.CategoryItem;
import icons.IconLoader;

import com.tornerel.bbudget.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<CategoryItem> {
    public LayoutInflater inflater = null;
    public final Context context;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> arrayList) {
        // The text view id lets the base ArrayAdapter find the name field inside icon_item
        // whenever it builds views itself.
        super(context, R.layout.icon_item, R.id.category_item, arrayList);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its icon and text are overwritten, so every
        // field shown must be set here for every position.
        View v = convertView;

        if (v == null)
            v = inflater.inflate(R.layout.icon_item, parent, false);

        CategoryItem item = getItem(position);
        AppCompatImageView icon = v.findViewById(R.id.item_icon);
        icon.setImageDrawable(IconLoader.loadIcon(context, item.icon));

        AppCompatTextView name = v.findViewById(R.id.category_item);
        name.setText(item.name);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down list shows the same icon and name row as the closed selection.
        return getView(position, convertView, parent);
    }
}
