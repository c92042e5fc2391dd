package app.equity;

import android.content.Context;

import java.util.ArrayList;

import app.pages.ItemAdapter;

/**
 * Item adapter over a plain list.
 */
final public class BudgetListAdapter extends ItemAdapter {
	/**
	 * The list is untyped, so its element type is whatever callers put in.
	 */
	public BudgetListAdapter(Context context, ArrayList list) {
		super(context, list);
	}
}
