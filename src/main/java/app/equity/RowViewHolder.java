/*
 * Holds a row's views and its position as plain public fields. The constructor only hands the row
 * view to ItemHolder, so every field stays null or 0 until something else assigns it.
 */
package app.equity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tornerel.components.CurrencyInput;

import recycler.ItemHolder;

/**
 * ViewHolder that keeps the views of a row.
 */
final public class RowViewHolder extends ItemHolder {
	public ConstraintLayout root;
	public AppCompatImageView icon;
	public AppCompatTextView label;
	public CurrencyInput valueInput;
	public CurrencyInput amountInput;
	public CurrencyInput balanceInput;

	public int position;

	public RowViewHolder(View itemView) {
		super(itemView);
	}
}
