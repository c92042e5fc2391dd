/*
 * Handles the save of the portfolio dialog: it either rewrites the pressed portfolio or inserts a
 * new one. A non-null holder means edit mode. In that mode bind() fills the inputs from the row's
 * text views, and onClick() updates the PORTFOLIO row found by its old name. A null holder means
 * create mode, where onClick() takes the next SEQ and inserts a row. bind() must run before
 * onClick(), since only bind() sets the input fields. In both modes the list changes only after
 * the database reports a written row.
 */
package app.equity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.budget.Account;
import app.budget.BudgetDatabase;
import app.pages.ReorderableAdapter;
import app.pages.ViewVisibilityTracker;
import app.sorting.SliceComparator;
import app.util.DialogUtils;
import com.tornerel.bbudget.Fragments.PortfoliosFragment;
import com.tornerel.bbudget.R;

import java.util.Calendar;

public final class PortfolioSaveListener extends ViewVisibilityTracker {

	public final PortfoliosFragment fragment;
	public AppCompatEditText nameInput;
	public AppCompatEditText descriptionInput;
	public AppCompatEditText notesInput;
	public AppCompatEditText tagInput;
	public final View rootView;
	/**
	 * Null in create mode; otherwise the edited row, whose texts prefill the inputs.
	 */
	public final PortfolioViewHolder holder;	

	public PortfolioSaveListener(PortfoliosFragment fragment, PortfolioViewHolder holder, View rootView) {
		super();
		this.nameInput = null;
		this.descriptionInput = null;
		this.notesInput = null;
		this.tagInput = null;
		this.fragment = fragment;
		this.holder = holder;
		this.rootView = rootView;
	}

	@Override
	public void clearSelection() {
		// -1 marks that no row is selected.
		fragment.adapter.pressedPosition = -1;
	}

	@Override
	public boolean onClick(View view) {
		String name;
		PortfoliosFragment fragment;
		ReorderableAdapter adapter;
		BudgetDatabase db;
		SQLiteDatabase database;
		Cursor cursor;
		Integer sequence;
		int position;
		Account newPortfolio;
		Account oldPortfolio;
		String oldName;
		String description;
		String notes;
		String tag;
		String toastText;
		
		fragment = this.fragment;
		position = fragment.adapter.pressedPosition;
		name = nameInput.getText().toString();
		// An empty name, or one isDuplicate flags for this position, stops the save with a message
		// and returns false before anything is written.
		if ((name.length() < 1) || fragment.adapter.itemList.isDuplicate(name, position)) {
			toastText = "Please enter a unique name for the portfolio or cancel"; //$NON-NLS-1$
			DialogUtils.showMessage(view, toastText);
			return false;
		}
		
		description = descriptionInput.getText().toString();
		notes = notesInput.getText().toString();
		tag = tagInput.getText().toString();
		if (holder != null) {
			adapter = fragment.adapter;
			oldPortfolio =
					(Account) adapter.getItem(adapter.pressedPosition);
			// The edited portfolio keeps its sequence and creation time; only the name and text
			// fields change.
			newPortfolio = new Account(name, oldPortfolio.sequence,
					description, notes, tag, oldPortfolio.created);
			db = BudgetDatabase.getInstance(fragment.requireContext());
			oldName = oldPortfolio.name;
			// The row is matched by its old name, so a rename and the text changes land in one
			// update.
			if (db.database.update("PORTFOLIO", //$NON-NLS-1$
					Account.toContentValues(newPortfolio), "NAME = ?", //$NON-NLS-1$
					new String[] {oldName}) > 0) {
				// The list is only updated when the database reports at least one row changed.
				// The portfolio's entries follow it to the new name.
				ContentValues logValues = new ContentValues();
				logValues.put("PORTFOLIO", name); //$NON-NLS-1$
				db.database.update("LOGS", logValues, "PORTFOLIO = ?", new String[] {oldName}); //$NON-NLS-1$ //$NON-NLS-2$
				fragment.adapter.insertSorted(position, newPortfolio, new SliceComparator(6));
				toastText = "Portfolio \"" + //$NON-NLS-1$
						name + "\" updated!"; //$NON-NLS-1$
				DialogUtils.showMessage(rootView, toastText);
			}
		} else {
			// next sequence number is one above the highest stored one
			cursor = BudgetDatabase.getInstance(fragment.requireContext()).database.rawQuery(
					"SELECT (1+MAX(COALESCE(SEQ, 0))) AS SEQ\nFROM PORTFOLIO\n", null); //$NON-NLS-1$
			// The aggregate yields a single row: a highest SEQ of 4 gives 5, a null SEQ counts as
			// 0, and on an empty table MAX is NULL, so the row holds NULL.
			try {
				cursor.moveToFirst();
				if (cursor.getCount() >= 1 && cursor.getColumnCount() >= 1) {
					sequence = cursor.getInt(cursor.getColumnIndexOrThrow("SEQ")); //$NON-NLS-1$
				} else {
					cursor.close();
					sequence = 0;
				}
			} catch (Throwable error) {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Throwable closeError) {
						error.addSuppressed(closeError);
					}
				}
				throw error;
			}
			cursor.close();
			newPortfolio = new Account(name, sequence, 
					description, notes, tag, Calendar.getInstance().getTime());
			database = BudgetDatabase.getInstance(fragment.requireContext()).database;
			// insert returns the new row id or -1; a missing database counts as -1, and only a
			// positive id adds the portfolio to the list.
			if ((database == null ? -1L : database.insert("PORTFOLIO", null, //$NON-NLS-1$
					Account.toContentValues(newPortfolio))) > 0L) {
				fragment.adapter.addItem(newPortfolio, new SliceComparator(6));
				toastText =
						"New portfolio \"" + name + "\" created!"; //$NON-NLS-1$ //$NON-NLS-2$
				DialogUtils.showMessage(fragment.getView(), toastText);
			}			
		}
		// true whenever the name passes validation, even if no row was written.
		return true;
	}

	@Override
	public void bind(View view) {
		PortfolioViewHolder viewHolder;

		super.bind(view);
		nameInput = view.findViewById(R.id.portfolioName);
		descriptionInput = view.findViewById(R.id.description);
		notesInput = view.findViewById(R.id.notes);
		tagInput = view.findViewById(R.id.tag);
		viewHolder = holder;
		if (viewHolder != null) {
			nameInput.setText(viewHolder.nameView.getText());
			descriptionInput.setText(viewHolder.descriptionView.getText());
			notesInput.setText(viewHolder.notesView.getText());
			tagInput.setText(viewHolder.tagView.getText());
		}
	}
}
