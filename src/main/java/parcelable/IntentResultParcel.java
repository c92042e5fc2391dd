/*
 * Carries a request code, a result code and an Intent, and writes them to a Parcel as numbered
 * fields. writeToParcel puts the fields between ParcelWriter.beginObject and finishObject. Reading
 * back goes through the shared ParcelableCreator held in CREATOR.
 */
package parcelable;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcelbase.BaseParcelable;
import parcelcreator.ParcelableCreator;
import parcelwriter.ParcelWriter;

public final class IntentResultParcel extends BaseParcelable {
    public static final Parcelable.Creator<IntentResultParcel> CREATOR = new ParcelableCreator(17);

    public final Intent data;

    public final int resultCode;
    public final int requestCode;

    public IntentResultParcel(final int requestCode,
                              final int resultCode,
                              final Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data       = data;
    }

    @Override
    public final void writeToParcel(final Parcel dest,
                                    final int flags) {
        // The value beginObject returns is handed unchanged to finishObject, so the two calls
        // bracket every field write.
        final int size = ParcelWriter.beginObject(dest, 20293);
        // A header with field id 1 and length 4, the byte size of the int that follows, comes
        // before the raw int, because writeInt alone carries no id.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(requestCode);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(resultCode);
        // The Intent is written through ParcelWriter with id 3 and the caller's flags.
        ParcelWriter.writeParcelable(dest, 3, data, flags);
        ParcelWriter.finishObject(dest, size);
    }
}
