/*
 * Holds one category row's icon, title and subtitle views; the constructor only passes the view
 * on, so the creator fills the fields.
 */
package app.equity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import recycler.ItemHolder;

public final class CategoryViewHolder extends ItemHolder {
    public AppCompatImageView icon;
    public AppCompatTextView subtitleText;
    public AppCompatTextView titleText;

    public CategoryViewHolder(View view) {
        super(view);
    }
}
