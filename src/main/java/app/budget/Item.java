/*
 * Represents one budget item and moves it between Java and the ITEMS table of SQLite. insert
 * writes the row built by toContentValues, and queryByBudgetGroup reads rows back through the
 * constructor, turning stored integers into a group and an item type. getKey identifies an item by
 * its name.
 */
package app.budget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;


import java.util.ArrayList;
import java.util.Arrays;

public final class Item implements model.Item {
  /**
   * item and orderNo can be reassigned after construction; the other fields are fixed.
   */
  public String item;
  public Integer orderNo;
  public final Double cost;
  public final String category;
  public final types.BudgetGroup budgetGroup;
  public final types.ItemType type;
  public final Integer recurrence;
  public Item (
      String item,
      Integer orderNo,
      Double cost,
      String category,
      types.BudgetGroup budgetGroup,
      types.ItemType type,
      Integer recurrence) {
    this.item = item;
    this.orderNo = orderNo;
    this.cost = cost;
    this.category = category;
    this.budgetGroup = budgetGroup;
    this.type = type;
    this.recurrence = recurrence;
  }

  /**
   * budgetGroup and type must be non-null, since their values are read directly; other null fields
   * are stored as SQL NULL.
   */
  public static ContentValues toContentValues(final Item item) {
    final ContentValues contentValues = new ContentValues();
    contentValues.put(COLUMN_ITEM, item.item);
    contentValues.put(COLUMN_ORDERNO, item.orderNo);
    contentValues.put(COLUMN_COST, item.cost);
    contentValues.put(COLUMN_CATEGORY, item.category);
    contentValues.put(COLUMN_BUDGETGROUP, item.budgetGroup.value);
    contentValues.put(COLUMN_TYPE, item.type.value);
    contentValues.put(COLUMN_RECURRENCE, item.recurrence);
    return contentValues;
  }
  public static long insert(SQLiteDatabase db, Item item) {
    // A null database yields -1, the same value SQLiteDatabase.insert returns on failure.
    if (db == null) return -1;
    return db.insert(TABLE_ITEMS, null, toContentValues(item));
  }

  // Items of the given group plus those stored with group -1.
  public static ArrayList<Item> queryByBudgetGroup(SQLiteDatabase db, types.BudgetGroup bg) {
    String selection = null;
    String[] select_args = null;
    // A null group leaves selection and arguments null, so every row is returned; group value 2
    // gives arguments ["2", "-1"].
    if (bg != null) {
      selection = "("+COLUMN_BUDGETGROUP+" = ? OR "+COLUMN_BUDGETGROUP+" = ?)";
      select_args = new String[]{""+(bg.value), String.valueOf(-1)};
    }
    final ArrayList<Item> list = new ArrayList<>();
    // Rows are sorted by ORDERNO ascending, and try-with-resources closes the cursor.
    try (final Cursor c = db.query(TABLE_ITEMS, COLUMNS, selection, select_args,
        null, null, ORDER_BY_NAME)) {
      while (c.moveToNext()) {
        final String item = c.getString(c.getColumnIndexOrThrow(COLUMN_ITEM));
        final Integer orderNo = c.getInt(c.getColumnIndexOrThrow(COLUMN_ORDERNO));
        final Double cost = c.getDouble(c.getColumnIndexOrThrow(COLUMN_COST));
        final String category = c.getString(c.getColumnIndexOrThrow(COLUMN_CATEGORY));
        final types.BudgetGroup budgetGroup = types.BudgetGroup.fromValue(
            c.getInt(c.getColumnIndexOrThrow(COLUMN_BUDGETGROUP)));
        final int type = c.getInt(c.getColumnIndexOrThrow(COLUMN_TYPE));
        // Scans the item types for one whose value equals the stored code; a code with no match
        // becomes ItemType.Other rather than failing.
        final types.ItemType itemType = Arrays.stream(types.ItemType.values())
            .filter((itemType_) -> itemType_.value == type)
            .findFirst().orElse(types.ItemType.Other);
        final Integer recurrence = c.getInt(c.getColumnIndexOrThrow(COLUMN_RECURRENCE));
        list.add(new Item(item, orderNo, cost, category, budgetGroup, itemType, recurrence));
      }
    }
    return list;
  }
  @Override public String getKey() {
    // The key is the item name, or null when the name is unset.
    return this.item != null ? this.item : null;
  }

  private static final String TABLE_ITEMS = "ITEMS";
  private static final String COLUMN_ITEM = "ITEM";
  private static final String COLUMN_ORDERNO = "ORDERNO";
  private static final String COLUMN_COST = "COST";
  private static final String COLUMN_CATEGORY = "CATEGORY";
  private static final String COLUMN_BUDGETGROUP = "BUDGETGROUP";
  private static final String COLUMN_TYPE = "TYPE";
  private static final String COLUMN_RECURRENCE = "RECURRENCE";

  /**
   * Every column read in the query must be listed here, since getColumnIndexOrThrow throws for one
   * missing from the cursor.
   */
  private static final String[] COLUMNS = new String[] {
      BaseColumns._ID,
      COLUMN_ITEM,
      COLUMN_ORDERNO,
      COLUMN_COST,
      COLUMN_CATEGORY,
      COLUMN_BUDGETGROUP,
      COLUMN_TYPE,
      COLUMN_RECURRENCE,
  };
  private static final String ORDER_BY_NAME = COLUMN_ORDERNO + " ASC";
}
