/*
 * Maps one budget row between a Java object, the BUDGETS table of SQLite and an Android Parcel.
 * toContentValues builds the row that insert writes, and query reads rows back through the full
 * constructor. On the way in, type passes through BudgetTypes.toCode, and on the way out through
 * BudgetTypes.fromCode. nextSequence computes the next sequence number from the stored rows, and
 * getKey gives each row an identity as a model.Item.
 */
package app.budget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import app.types.BudgetTypes;

import java.util.ArrayList;
import java.util.Locale;

public final class Budget implements model.Item, Parcelable {

  /**
   * Every field except type is boxed and starts as null. getKey and writeToParcel substitute
   * defaults for nulls, while toContentValues passes a null other than budgetGroup on as SQL NULL.
   */
  public String target = null;
  public types.BudgetGroup budgetGroup = null;
  public Integer sequence = null;
  public String icon = null;
  public String item = null;
  public Integer orderNo = null;
  public Double income = null;
  public Double expense = null;
  public int type = 0;
  public Budget() { }
  // Starts with zero income and expense.
  public Budget(int type) { this();
    expense = income = 0.0;
    this.type = type;
  }
  public Budget(
      String target,
      types.BudgetGroup budgetGroup,
      Integer sequence,
      String icon,
      String item,
      Integer orderNo,
      Double income,
      Double expense,
      int type
  ) {
    this.target = target;
    this.budgetGroup = budgetGroup;
    this.sequence = sequence;
    this.icon = icon;
    this.item = item;
    this.orderNo = orderNo;
    this.income = income;
    this.expense = expense;
    this.type = type;
  }

  /**
   * budgetGroup must be non-null here, since its value is read directly; type is stored as its
   * BudgetTypes code rather than as the in-memory value.
   */
  public static ContentValues toContentValues(final Budget budget) {
    final ContentValues contentValues = new ContentValues();
    contentValues.put(COLUMN_TARGET, budget.target);
    contentValues.put(COLUMN_BUDGETGROUP, budget.budgetGroup.value);
    contentValues.put(COLUMN_ICON, budget.icon);
    contentValues.put(COLUMN_ITEM, budget.item);
    contentValues.put(COLUMN_SEQUENCE, budget.sequence);
    contentValues.put(COLUMN_ORDERNO, budget.orderNo);
    contentValues.put(COLUMN_INCOME, budget.income);
    contentValues.put(COLUMN_EXPENSE, budget.expense);
    contentValues.put(COLUMN_TYPE, BudgetTypes.toCode(budget.type));
    return contentValues;
  }

  // One above the highest stored sequence, or 0 when the query yields nothing.
  public static Integer nextSequence(SQLiteDatabase db) {
    // COALESCE counts rows with no sequence as 0, so stored sequences 3, 5 and NULL give
    // 1+MAX(3,5,0) = 6.
    final String query = String.format(
        "SELECT (1+MAX(COALESCE(SEQUENCE, 0))) AS SEQUENCE\n" +
        "FROM %s\n", TABLE_BUDGETS);
    try (Cursor c = db.rawQuery(query, null)) {
      c.moveToFirst();
      if (c.getCount() >= 1 && c.getColumnCount() >= 1) {
        return c.getInt(c.getColumnIndexOrThrow(COLUMN_SEQUENCE));
      } else return 0;
    }
  }

  public static long insert(SQLiteDatabase db, Budget budget) {
    // A null database yields -1, the same value SQLiteDatabase.insert returns when an insert
    // fails, so callers check one sentinel.
    if(db == null) return -1;
    return db.insert(TABLE_BUDGETS, null, toContentValues(budget));
  }

  public static ArrayList<Budget> query(
      SQLiteDatabase db, types.BudgetGroup BudgetGroup, String month
  ) {
    String selection = "";
    final ArrayList<String> sel_args = new ArrayList<>();
    if (BudgetGroup != types.BudgetGroup.All) {
      selection += String.format("%s = ?", COLUMN_BUDGETGROUP);
      sel_args.add(String.valueOf(BudgetGroup.value));
    }
    if (month != null) {
      // AND is added only when a group clause comes first, which keeps the placeholders and
      // sel_args in the same order; group value 2 with month m gives "BUDGETGROUP = ? AND TARGET =
      // ?" with arguments ["2", m].
      if (BudgetGroup != types.BudgetGroup.All) selection += " AND ";
      selection += String.format("%s = ?", COLUMN_TARGET);
      sel_args.add(month);
    }
    final ArrayList<Budget> list = new ArrayList<>();
    // Rows come back sorted by group, then target, then order number.
    try (final Cursor c = db.query(
        TABLE_BUDGETS,
        BUDGET_COLUMNS,
        selection,
        sel_args.toArray(new String[0]),
        null, null, BUDGET_DEFAULT_ORDER
    ); ) {
      while (c.moveToNext()) {
        final String target = c.getString(c.getColumnIndexOrThrow(COLUMN_TARGET));
        final types.BudgetGroup budgetGroup = types.BudgetGroup.fromValue(
            c.getInt(c.getColumnIndexOrThrow(COLUMN_BUDGETGROUP)));
        final Integer sequence = c.getInt(c.getColumnIndexOrThrow(COLUMN_SEQUENCE));
        final String icon = c.getString(c.getColumnIndexOrThrow(COLUMN_ICON));
        final String item = c.getString(c.getColumnIndexOrThrow(COLUMN_ITEM));
        final Integer orderNo = c.getInt(c.getColumnIndexOrThrow(COLUMN_ORDERNO));
        final Double income = c.getDouble(c.getColumnIndexOrThrow(COLUMN_INCOME));
        final Double expense = c.getDouble(c.getColumnIndexOrThrow(COLUMN_EXPENSE));
        final int type = BudgetTypes.fromCode(c.getInt(c.getColumnIndexOrThrow(COLUMN_TYPE)));
        list.add(new Budget(
            target, budgetGroup, sequence, icon, item, orderNo, income, expense, type));
      }
    }
    return list;
  }

  // Header and total rows have fixed names; other rows combine group, target, item and order.
  @Override
  public String getKey() {
    if (type == 5) return "Total";
    else if (type == 4) return "Header";
    // For example group value 2, target A, item Rent and order 3 give "2_A_Rent_3"; a null part
    // becomes empty, so a null order gives "2_A_Rent_".
    return (budgetGroup != null ? budgetGroup.value : "") + "_"
    + (target == null ? "" : target) + "_"
    + (item == null ? "" : item) + "_"
    + (orderNo != null ? orderNo : "");
  }

  /**
   * Builds a new Budget from the current field values, so assigning a field on the copy later
   * leaves this object unchanged.
   */
  public Budget copy() {
    return new Budget(target, budgetGroup, sequence, icon, item, orderNo, income, expense, type);
  }

  /**
   * No file descriptors are written, so no content-description flag is set.
   */
  @Override public int describeContents() { return 0; }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Writes nine values in a fixed order that the reading side must consume in the same order;
    // nulls become "" for text, -1 for the group, 0 for integers and 0.0 for amounts, so a reader
    // cannot tell a null from these defaults.
    dest.writeString(null != target ? target : "");
    dest.writeInt(null != budgetGroup ? budgetGroup.value : -1);
    dest.writeInt(null != sequence ? sequence : 0);
    dest.writeString(null != icon ? icon : "");
    dest.writeString(null != item ? item : "");
    dest.writeInt(null != orderNo ? orderNo : 0);
    dest.writeDouble(null != income ? income : 0.0);
    dest.writeDouble(null != expense ? expense : 0.0);
    // Type 0 is written as 0 directly; any other type is written as its stored code.
    dest.writeInt(type != 0 ? BudgetTypes.toCode(type) : 0);
  }
  public static final Parcelable.Creator<Budget> CREATOR = new parcelable.ModelCreator(7);

  public static final String TABLE_BUDGETS = "BUDGETS";
  public static final String COLUMN_TARGET = "TARGET";
  public static final String COLUMN_BUDGETGROUP = "BUDGETGROUP";
  public static final String COLUMN_SEQUENCE = "SEQUENCE";
  public static final String COLUMN_ICON = "ICON";
  public static final String COLUMN_ITEM = "ITEM";
  public static final String COLUMN_ORDERNO = "ORDERNO";
  public static final String COLUMN_INCOME = "INCOME";
  public static final String COLUMN_EXPENSE = "EXPENSE";
  public static final String COLUMN_TYPE = "TYPE";

  /**
   * Every column read in query must be listed here, because getColumnIndexOrThrow throws for a
   * column missing from the cursor.
   */
  private static final String[] BUDGET_COLUMNS = new String[] {
      BaseColumns._ID,
      COLUMN_TARGET,
      COLUMN_BUDGETGROUP,
      COLUMN_SEQUENCE,
      COLUMN_ICON,
      COLUMN_ITEM,
      COLUMN_ORDERNO,
      COLUMN_INCOME,
      COLUMN_EXPENSE,
      COLUMN_TYPE,
  };
  private static final String BUDGET_DEFAULT_ORDER = String.format(Locale.US,
      "%s ASC, %s ASC, %s ASC",
      COLUMN_BUDGETGROUP, COLUMN_TARGET, COLUMN_ORDERNO);
}
