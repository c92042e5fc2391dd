/*
 * Keeps the text views of one portfolio list row, null until assigned; in edit mode
 * PortfolioSaveListener.bind() reads the name, description, notes and tag views.
 */
package app.equity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import recycler.ItemHolder;

public final class PortfolioViewHolder extends ItemHolder {
	
	public AppCompatTextView nameView;
	public AppCompatTextView descriptionView;
	public AppCompatTextView notesView;
	public AppCompatTextView tagView;
	public AppCompatTextView extraView;

	public PortfolioViewHolder(View itemView) {
		super(itemView);
		nameView = null;
		descriptionView = null;
		notesView = null;
		tagView = null;
		extraView = null;
	}
}
