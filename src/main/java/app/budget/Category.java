/*
 * Holds a spending category with its icon and writes it as a row of the CATEGORIES table; its name
 * serves as its key as a model.Item.
 */
package app.budget;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;


public final class Category implements model.Item {

  public final String category;
  public final String icon;
  public Category(String category, String icon) {
    this.category = category;
    this.icon = icon;
  }

  public static long insert(SQLiteDatabase db, Category category) {
    // A null database yields -1, matching the failure value of SQLiteDatabase.insert.
    if (db == null) return -1;
    final ContentValues contentValues = new ContentValues();
    contentValues.put(COLUMN_CATEGORY, category.category);
    contentValues.put(COLUMN_ICON, category.icon);
    return db.insert(TABLE_CATEGORIES, null, contentValues);
  }

  @Override
  public String getKey() {
    return null != category ? category : null;
  }

  private static final String COLUMN_CATEGORY = "CATEGORY";
  private static final String COLUMN_ICON = "ICON";
  private static final String TABLE_CATEGORIES = "CATEGORIES";
}
