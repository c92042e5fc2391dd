/*
 * Represents a named stock holding and moves it between Java, the STOCKS table of SQLite and an
 * Android Parcel. insert writes the seven fields as one row, and queryByName reads rows back
 * through the seven-argument constructor. getKey identifies a stock by its name, and writeToParcel
 * writes the same seven values with defaults in place of nulls.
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

public final class Stock implements model.Item, Parcelable {
  /**
   * Fields are boxed and start as null; the no-argument and int constructors leave them so.
   */
  public String name = null;
  public Double initial = null;
  public Double yieldRate = null;
  public Double dividend = null;
  public Double recurring = null;
  public Integer recurrence = null;
  public Integer time = null;
  public Stock() { }
  public Stock(
      String name,
      Double initial,
      Double yieldRate,
      Double dividend,
      Double recurring,
      Integer recurrence,
      Integer time) {
    this.name = name;
    this.initial = initial;
    this.yieldRate = yieldRate;
    this.dividend = dividend;
    this.recurring = recurring;
    this.recurrence = recurrence;
    this.time = time;
  }
  // Leaves every field unset.
  public Stock(int i) { }
  public static long insert(SQLiteDatabase db, Stock stock) {
    // A null database yields -1, matching the failure value of SQLiteDatabase.insert.
    if (db == null) return -1;
    final ContentValues cv = new ContentValues();
    // No field is unboxed here, so a null field is stored as SQL NULL instead of throwing.
    cv.put(COLUMN_NAME, stock.name);
    cv.put(COLUMN_INITIAL, stock.initial);
    // The yieldRate field goes into the YIELD column.
    cv.put(COLUMN_YIELD, stock.yieldRate);
    cv.put(COLUMN_DIVIDEND, stock.dividend);
    cv.put(COLUMN_RECURRING, stock.recurring);
    cv.put(COLUMN_RECURRENCE, stock.recurrence);
    cv.put(COLUMN_TIME, stock.time);
    return db.insert(TABLE_STOCKS, null, cv);
  }

  public static ArrayList<Stock> queryByName(SQLiteDatabase db, String stock) {
    String selection = null;
    String[] sel_args = null;
    // A null name returns every stock; otherwise only rows whose name equals it exactly are
    // returned.
    if (stock != null) {
      selection = COLUMN_NAME + " = ?";
      sel_args = new String[]{stock};
    }
    final ArrayList<Stock> list = new ArrayList<>();
    // Rows are sorted by name ignoring ASCII case, and try-with-resources closes the cursor.
    try (final Cursor c = db.query(
        TABLE_STOCKS, COLUMNS, selection, sel_args, null, null, ORDER_BY_NAME)) {
      while (c.moveToNext()) {
        // Each column is looked up by name through getColumnIndexOrThrow, which throws if COLUMNS
        // lacks it.
        final String name = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME));
        final Double initial = c.getDouble(c.getColumnIndexOrThrow(COLUMN_INITIAL));
        final Double yieldRate = c.getDouble(c.getColumnIndexOrThrow(COLUMN_YIELD));
        final Double dividend = c.getDouble(c.getColumnIndexOrThrow(COLUMN_DIVIDEND));
        final Double recurring = c.getDouble(c.getColumnIndexOrThrow(COLUMN_RECURRING));
        final Integer recurrence = c.getInt(c.getColumnIndexOrThrow(COLUMN_RECURRENCE));
        final Integer time = c.getInt(c.getColumnIndexOrThrow(COLUMN_TIME));
        list.add(new Stock(name, initial, yieldRate, dividend, recurring, recurrence, time));
      }
    }
    return list;
  }
  @Override public String getKey() { return null != this.name ? this.name : null; }

  @Override public int describeContents() { return 0; }
  @Override public void writeToParcel(Parcel dest, int flags) {
    // Writes seven values in a fixed order; null text becomes "" and null numbers become 0 or 0.0,
    // so a reader cannot tell a null from these defaults.
    dest.writeString(null != name ? name : "");
    dest.writeDouble(null != initial ? initial : 0.0);
    dest.writeDouble(null != yieldRate ? yieldRate : 0.0);
    dest.writeDouble(null != dividend ? dividend : 0.0);
    dest.writeDouble(null != recurring ? recurring : 0.0);
    dest.writeInt(null != recurrence ? recurrence : 0);
    dest.writeInt(null != time ? time : 0);
  }
  /**
   * Android's Parcelable mechanism finds the creator through this public static field named
   * CREATOR.
   */
  public static final Parcelable.Creator<Stock> CREATOR = new parcelable.ModelCreator(8);

  private static final String COLUMN_NAME = "NAME";
  private static final String COLUMN_INITIAL = "INITIAL";
  private static final String COLUMN_YIELD = "YIELD";
  private static final String COLUMN_DIVIDEND = "DIVIDEND";
  private static final String COLUMN_RECURRING = "RECURRING";
  private static final String COLUMN_RECURRENCE = "RECURRENCE";
  private static final String COLUMN_TIME = "TIME";

  private static final String TABLE_STOCKS = "STOCKS";

  private static final String[] COLUMNS = {
      BaseColumns._ID,
      COLUMN_NAME,
      COLUMN_INITIAL,
      COLUMN_YIELD,
      COLUMN_DIVIDEND,
      COLUMN_RECURRING,
      COLUMN_RECURRENCE,
      COLUMN_TIME,
  };
  private static final String ORDER_BY_NAME = String.format(Locale.US, "%s COLLATE NOCASE ASC", COLUMN_NAME);
}
