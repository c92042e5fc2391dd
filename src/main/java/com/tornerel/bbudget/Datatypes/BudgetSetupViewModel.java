/*
 * Keeps the inputs of a budget set-up in a ViewModel: a group, an index, a description, an active
 * flag, a month start and a transaction list. writeToParcel writes the group value, index,
 * description and flag as int, int, string, int, and readFromParcel reads them back in that same
 * order. Changing the order on one side without the other shifts every later field. The month
 * start and transaction list are not parcelled.
 */
package com.tornerel.bbudget.Datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.ViewModel;

import com.tornerel.components.MonthPicker;

import types.BudgetGroup;

import library.versions.EntryList;

import java.util.ArrayList;
import java.util.Calendar;

public class BudgetSetupViewModel extends ViewModel implements Parcelable {

	public BudgetGroup budgetType;
	public int groupIndex;
	public String description;
	public boolean active;
	public Calendar monthStart;
	
	public EntryList transactions;
	
	public BudgetSetupViewModel() {
		super();
		this.budgetType = null;
		this.groupIndex = 0;
		this.description = null;
		this.active = true;
		this.monthStart = MonthPicker.getFirstDayOfSystemMonth();
		// The transaction list starts out empty.
		this.transactions = new EntryList(new ArrayList(), 19);
	}
    
    public final void readFromParcel(Parcel p) {
    	// A null budgetType was written as 0, so it comes back as whatever fromValue returns for
    	// 0.
    	budgetType = BudgetGroup.fromValue(p.readInt());
    	groupIndex = p.readInt();
    	description = p.readString();
    	// Any stored int other than 1 reads as inactive.
    	active = p.readInt() == 1;
    }
    
    public static final Parcelable.Creator<BudgetSetupViewModel> CREATOR = new parcelable.ModelCreator(15);
    
    @Override
    public final int describeContents() {
    	return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel p, int flags) {
    	
    	// write data:
    	p.writeInt(budgetType != null ? budgetType.value : 0);
    	p.writeInt(groupIndex);
    	// A null description is written as an empty string.
    	p.writeString(description != null ? description: "");
    	p.writeInt(active ? 1 : 0);
    }

    // Creates an instance without the defaults set by the no-argument constructor.
    public BudgetSetupViewModel(int unused) {}
}
