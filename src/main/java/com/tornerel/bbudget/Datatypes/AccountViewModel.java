package com.tornerel.bbudget.Datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.ViewModelProvider;
import com.tornerel.components.MonthPicker;

import app.budget.LoanTerm;

import host.HostActivity;

import java.util.Calendar;

public class AccountViewModel extends ViewModel implements Parcelable {

    public LoanTerm settings;

    public boolean enabled;

    public Calendar monthStart;

    public String title;

    public AccountViewModel() {
        settings = new LoanTerm();
        enabled = true;
        monthStart = MonthPicker.getFirstDayOfSystemMonth();
        title = null;
    }

    /**
     * Gets an AccountViewModel instance from an activity's view model provider.
     *
     * @param activity The activity.
     * @return The AccountViewModel instance of the activity.
     */

	public static AccountViewModel getViewModel(HostActivity activity) {
        // Returns the instance stored for the activity, so its fragments share the same state.
        return new ViewModelProvider(activity).get(AccountViewModel.class);
	}

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Only settings and title are written; enabled and monthStart are not kept, and a null title
     * comes back as "".
     */
    @Override
    public final void writeToParcel(Parcel p, int flags) {
        p.writeParcelable(this.settings, 0);
        p.writeString(this.title != null ? title : "");
    }

    /**
     * The constructor taking an int creates a bare instance for the creator to fill.
     */
    public static final Parcelable.Creator<AccountViewModel> CREATOR = new parcelable.ModelCreator(16);

    // Creates an instance without the defaults set by the no-argument constructor.
    public AccountViewModel(int unused) {}
}
