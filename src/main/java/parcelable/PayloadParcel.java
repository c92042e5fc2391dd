/*
 * Bundles an int id with a ResultParcel and a DetailsParcel, and writes all three to a Parcel as
 * fields 1 to 3. The nested objects are written through ParcelWriter.writeParcelable, so each
 * carries its own field id inside the enclosing object.
 */
package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import details.DetailsParcel;
import parcelbase.BaseParcelable;
import parcelcreator.ParcelableCreator;
import parcelwriter.ParcelWriter;
import result.ResultParcel;

public final class PayloadParcel extends BaseParcelable {
    public static final Parcelable.Creator<PayloadParcel> CREATOR = new ParcelableCreator(19);

    public final ResultParcel payload;
    public final DetailsParcel info;

    public final int id;

    public PayloadParcel(final int id,
                         final ResultParcel payload,
                         final DetailsParcel info) {
        this.id      = id;
        this.payload = payload;
        this.info    = info;
    }

    @Override
    public final void writeToParcel(final Parcel dest,
                                    final int flags) {
        // Every field is written between beginObject and finishObject, which receives the position
        // beginObject returned.
        final int size = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(id);
        // The flags received here are passed on to both nested parcelables.
        ParcelWriter.writeParcelable(dest, 2, payload, flags);
        ParcelWriter.writeParcelable(dest, 3, info, flags);
        ParcelWriter.finishObject(dest, size);
    }
}
