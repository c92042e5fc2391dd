package parcelwriter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public final class ParcelWriter {
    // A field header: its id and, in the high half, its size (0xffff: the size follows)
    public static void writeHeader(Parcel dest, int id, int size) {
        if (size >= 0xffff) {
            dest.writeInt(0xffff0000 | id);
            dest.writeInt(size);
        } else {
            dest.writeInt((size << 16) | id);
        }
    }

    // Starts a field whose size is known at its end; returns where its data starts
    public static int beginObject(Parcel dest, int id) {
        dest.writeInt(0xffff0000 | id);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    public static void finishObject(Parcel dest, int start) {
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }

    public static void writeParcelable(Parcel dest, int id, Parcelable value, int flags) {
        if (value == null) return;
        int start = beginObject(dest, id);
        value.writeToParcel(dest, flags);
        finishObject(dest, start);
    }

    public static void writeString(Parcel dest, int id, String value) {
        if (value == null) return;
        int start = beginObject(dest, id);
        dest.writeString(value);
        finishObject(dest, start);
    }

    public static void writeStringList(Parcel dest, int id, List<String> value) {
        if (value == null) return;
        int start = beginObject(dest, id);
        dest.writeStringList(value);
        finishObject(dest, start);
    }
}
