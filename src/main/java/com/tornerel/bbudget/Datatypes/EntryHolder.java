/*
 * A ViewModel holding a Stock settings object, an enabled flag, a month start and a title, which
 * can be written to a Parcel. The no-argument constructor sets a new Stock, enabled, the month
 * start from MonthPicker and no title.
 */
package com.tornerel.bbudget.Datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.ViewModel;

import com.tornerel.components.MonthPicker;

import app.budget.Stock;

import java.util.Calendar;

public class EntryHolder extends ViewModel implements Parcelable {

    public Stock settings;

    public boolean enabled;

    public Calendar monthStart;

    public String title;

    public EntryHolder() {
        settings = new Stock();
        enabled = true;
        monthStart = MonthPicker.getFirstDayOfSystemMonth();
        title = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        // The parcel holds settings, then enabled as 1 or 0, then the title, with null written as
        // an empty string; monthStart is not written.
        p.writeParcelable(this.settings, 0);
        p.writeInt(this.enabled ? 1 : 0);
        p.writeString(this.title != null ? title : "");
    }

    public static final Parcelable.Creator<EntryHolder> CREATOR = new parcelable.ModelCreator(18);

    // Creates an instance without the defaults set by the no-argument constructor.
    public EntryHolder(int unused) {}
}
