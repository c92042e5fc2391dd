/*
 * Holds the view references for one equity list row. HoldingsAdapter.createHolder fills only the
 * fields present in the chosen layout and leaves the rest null, so code binding a row must match
 * the adapter's compact mode.
 */
package app.equity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import recycler.ItemHolder;

public final class HoldingViewHolder extends ItemHolder {

    public AppCompatTextView valueText;
    public AppCompatTextView avgPriceText;
    public AppCompatTextView expensesText;
    public AppCompatTextView gainLossText;
    public AppCompatTextView totalText;

    public AppCompatTextView titleText;
    public AppCompatTextView dateText;
    public AppCompatImageView iconView;
    public AppCompatTextView unitValueText;
    public AppCompatTextView unitPriceText;
    public AppCompatTextView acquisitionText;
    public AppCompatTextView menuButton;

    public HoldingViewHolder(View v) {
        super(v);
    }
}
