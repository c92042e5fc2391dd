/*
 * Represents a named loan term and moves it between Java, the LOANTERMS table of SQLite and an
 * Android Parcel. insert writes one row field by field, and queryByName reads rows back through
 * the seven-argument constructor. The separated flag is stored as 1 or 0, and any nonzero stored
 * value reads back as true. getKey identifies a term by its name, and writeToParcel writes the
 * same seven values with fixed defaults in place of nulls.
 */
package app.budget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;


import java.util.ArrayList;
import java.util.Locale;

public final class LoanTerm implements model.Item, Parcelable {
  /**
   * Fields are boxed and start as null; the no-argument and int constructors leave them so.
   */
  public String name = null;
  public Double amount = null;
  public Integer length = null;
  public Double interest = null;
  public Double spare = null;
  public Double invoicingFee = null;
  public Double last = null;
  public Boolean separated = null;
  public LoanTerm() { }
  /**
   * Takes primitives, so every field it assigns ends up non-null.
   */
  public LoanTerm(String name, double amount, int length, double interest, double invoicingFee, double last, boolean separated) {
    this.name = name;
    this.amount = amount;
    this.length = length;
    this.interest = interest;
    this.invoicingFee = invoicingFee;
    this.last = last;
    this.separated = separated;
  }
  // Leaves every field unset.
  public LoanTerm(int i) { }
  public static long insert(SQLiteDatabase db, LoanTerm loanTerm) {
    // A null database yields -1, matching the failure value of SQLiteDatabase.insert.
    if (db == null) return -1;
    final ContentValues cv = new ContentValues();
    cv.put(COLUMN_NAME, loanTerm.name);
    cv.put(COLUMN_AMOUNT, loanTerm.amount);
    cv.put(COLUMN_LENGTH, loanTerm.length);
    cv.put(COLUMN_INTEREST, loanTerm.interest);
    cv.put(COLUMN_INVOICINGFEE, loanTerm.invoicingFee);
    cv.put(COLUMN_LAST, loanTerm.last);
    // separated is unboxed here, so it must be set before insert; true is stored as 1 and false as
    // 0.
    cv.put(COLUMN_SEPARATED, loanTerm.separated ? 1 : 0);
    return db.insert(TABLE_LOANTERMS, null, cv);
  }

  public static ArrayList<LoanTerm> queryByName(SQLiteDatabase db, String loanterm) {
    String selection = null;
    String[] sel_args = null;
    // A null name leaves the filter unset and returns every term; otherwise only exact name
    // matches are returned.
    if (loanterm != null) {
      selection = COLUMN_NAME + " = ?";
      sel_args = new String[]{loanterm};
    }
    final ArrayList<LoanTerm> list = new ArrayList<>();
    try (final Cursor c = db.query(
        TABLE_LOANTERMS, COLUMNS, selection, sel_args, null, null, ORDER_BY_NAME)) {
      while (c.moveToNext()) {
        final String name = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME));
        final double amount = c.getDouble(c.getColumnIndexOrThrow(COLUMN_AMOUNT));
        final int length = c.getInt(c.getColumnIndexOrThrow(COLUMN_LENGTH));
        final double interest = c.getDouble(c.getColumnIndexOrThrow(COLUMN_INTEREST));
        final double invoicingFee = c.getDouble(c.getColumnIndexOrThrow(COLUMN_INVOICINGFEE));
        final double last = c.getDouble(c.getColumnIndexOrThrow(COLUMN_LAST));
        // Any nonzero stored value reads as true, the reverse of the 1 or 0 written by insert.
        final boolean separated = c.getInt(c.getColumnIndexOrThrow(COLUMN_SEPARATED)) != 0;
        list.add(new LoanTerm(name, amount, length, interest, invoicingFee, last, separated));
      }
    }
    return list;
  }
  @Override public String getKey() { return null != this.name ? this.name : null; }
  @Override public int describeContents() { return 0; }
  @Override public void writeToParcel(Parcel dest, int flags) {
    // Writes seven values in a fixed order; null text becomes "", null numbers become 0 or 0.0,
    // and a null or false separated flag is written as 0.
    dest.writeString(null != name ? name : "");
    dest.writeDouble(null != amount ? amount : 0.0);
    dest.writeInt(null != length ? length : 0);
    dest.writeDouble(null != interest ? interest : 0.0);
    dest.writeDouble(null != invoicingFee ? invoicingFee : 0.0);
    dest.writeDouble(null != last ? last : 0.0);
    dest.writeInt(null != separated && separated ? 1 : 0);
  }
  public static final Parcelable.Creator<LoanTerm> CREATOR = new parcelable.ModelCreator(9);

  private static final String COLUMN_NAME = "NAME";
  private static final String COLUMN_AMOUNT = "AMOUNT";
  private static final String COLUMN_LENGTH = "LENGTH";
  private static final String COLUMN_INTEREST = "INTEREST";
  private static final String COLUMN_INVOICINGFEE = "INVOICINGFEE";
  private static final String COLUMN_LAST = "LAST";
  private static final String COLUMN_SEPARATED = "SEPARATED";

  private static final String TABLE_LOANTERMS = "LOANTERMS";

  private static final String[] COLUMNS = {
      BaseColumns._ID,
      COLUMN_NAME,
      COLUMN_AMOUNT,
      COLUMN_LENGTH,
      COLUMN_INTEREST,
      COLUMN_INVOICINGFEE,
      COLUMN_LAST,
      COLUMN_SEPARATED,
  };
  /**
   * Sorts by name ignoring ASCII case, so names a and B come out in that order.
   */
  private static final String ORDER_BY_NAME = String.format(Locale.US, "%s COLLATE NOCASE ASC", COLUMN_NAME);
}
