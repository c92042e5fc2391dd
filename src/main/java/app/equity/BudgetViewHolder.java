/*
 * Holds the views of one budget row, namely its card, selection checkbox and five text fields. The
 * constructor sets none of them, so whoever creates the holder fills them.
 */
package app.equity;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import recycler.ItemHolder;

public final class BudgetViewHolder extends ItemHolder {
    public CardView card;
    public AppCompatCheckBox checkBox;
    public AppCompatTextView amountText;
    public AppCompatTextView dateText;
    public AppCompatTextView nameText;
    public AppCompatTextView statusText;
    public AppCompatTextView typeText;

    public BudgetViewHolder(View view) {
        super(view);
    }
}
