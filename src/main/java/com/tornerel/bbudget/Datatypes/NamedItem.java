/*
 * An Item whose key is its name, with a position kept alongside it.
 */
package com.tornerel.bbudget.Datatypes;

import model.Item;

public final class NamedItem implements Item {
	
	public String name;
	public int position;

	@Override
	public final String getKey() {
		return name;
	}

}
