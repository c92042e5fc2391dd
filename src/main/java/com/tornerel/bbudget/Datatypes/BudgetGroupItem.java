package com.tornerel.bbudget.Datatypes;

public class BudgetGroupItem {
	/**
	 * Holds either an enum or a BudgetItemType, so users must cast.
	 */
	public Object value;
	public String label;
	
    public BudgetGroupItem() {
    	
    }
    
    /**
     *
     *
     * @param value An object to encapsulate.
     * @param label The label associated to that object.
     */
     
    public BudgetGroupItem(Enum value, String label) {
		this.value = value;
		this.label = label;
	}
	
	@Override
	public final String toString() {
		// Throws a NullPointerException when value is null, as for the no-argument constructor.
		return value.toString();
	}
	
	
}
