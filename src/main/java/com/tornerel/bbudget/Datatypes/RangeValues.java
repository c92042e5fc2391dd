/*
 * Holds a lower and an upper bound; either may be null because both are boxed.
 */
package com.tornerel.bbudget.Datatypes;

public final class RangeValues {

	public Double minValue;
	public Double maxValue;
}
