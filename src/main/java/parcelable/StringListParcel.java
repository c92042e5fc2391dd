/*
 * Pairs a name with a list of strings and writes them to a Parcel. The list is written as field 1
 * and the name as field 2, which is the reverse of the constructor's argument order.
 */
package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import parcelbase.BaseParcelable;
import parcelcreator.ParcelableCreator;
import parcelwriter.ParcelWriter;

public final class StringListParcel extends BaseParcelable {
    public static final Parcelable.Creator<StringListParcel> CREATOR = new ParcelableCreator(18);

    public final ArrayList<String> items;

    public final String name;

    public StringListParcel(final String name,
                            final ArrayList<String> items) {
        this.items = items;
        this.name = name;
    }

    @Override
    public final void writeToParcel(final Parcel dest,
                                    final int flags) {
        // The value beginObject returns must reach finishObject unchanged to close the object.
        final int size = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeStringList(dest, 1, items);
        ParcelWriter.writeString(dest, 2, name);
        ParcelWriter.finishObject(dest, size);
    }
}
