/*
 * Holds references to a list row's title, subtitle and amount texts, two icons and the container
 * layout. The constructor only passes the row view to ItemHolder, so these fields stay null until
 * they are assigned.
 */
package app.equity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import recycler.ItemHolder;

public final class EntryViewHolder extends ItemHolder
{
    public AppCompatTextView titleText;
    public AppCompatTextView subtitleText;
    public AppCompatTextView amountText;
    public AppCompatImageView icon;
    public AppCompatImageView arrowIcon;
    public ConstraintLayout container;

    public EntryViewHolder(View itemView)
    {
        super(itemView);
    }
}
