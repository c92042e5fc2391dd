package app.equity;

import android.content.Context;

import java.util.ArrayList;

import app.pages.CategoryAdapter;

/**
 * Item adapter over a plain list.
 */
final public class BudgetListAdapter extends CategoryAdapter {
	/**
	 * The list is untyped, so its element type is whatever callers put in.
	 */
	public BudgetListAdapter(Context context, ArrayList list) {
		super(context, list);
	}
}
