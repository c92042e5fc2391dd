/*
 * Holds one row of the SAVINGS table, with static helpers that insert a goal and read goals back,
 * plus Parcel writing. insert and queryByName use the same eight column names, and queryByName
 * rebuilds each row through the eight-argument constructor in the order insert writes them. getKey
 * uses the name as the item key.
 */
package app.budget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import model.Item;

public final class SavingsGoal implements Item, Parcelable
{
    public static final Parcelable.Creator<SavingsGoal> CREATOR = new parcelable.ModelCreator( 11 );

    /**
     * Leaves every field null until the caller sets them.
     */
    public SavingsGoal()
    {
        this.name = null;
        this.initial = null;
        this.recurring = null;
        this.recurrence = null;
        this.interest = null;
        this.target = null;
        this.time = null;
        this.amount = null;
    }

    public SavingsGoal( String name, Double initial, Double recurring, Integer recurrence, Double interest, Integer target, Integer time, Double amount )
    {
        this.name = name;
        this.initial = initial;
        this.recurring = recurring;
        this.recurrence = recurrence;
        this.interest = interest;
        this.target = target;
        this.time = time;
        this.amount = amount;
    }

    /**
     * Assigns nothing, so every field keeps its Java default of null.
     */
    public SavingsGoal( int ignored )
    {
    }

    /**
     * Returns -1 without writing when db is null; otherwise returns the result of
     * SQLiteDatabase.insert, the new row id or -1 on error.
     */
    public static long insert(SQLiteDatabase db, SavingsGoal savingsGoal)
    {
        if (db == null) return -1;

        ContentValues values = new ContentValues();

        values.put("NAME", savingsGoal.name);
        values.put("INITIAL", savingsGoal.initial);
        values.put("RECURRING", savingsGoal.recurring);
        values.put("RECURRENCE", savingsGoal.recurrence);
        values.put("INTEREST", savingsGoal.interest);
        values.put("TARGET", savingsGoal.target);
        values.put("TIME", savingsGoal.time);
        values.put("AMOUNT", savingsGoal.amount);

        return db.insert("SAVINGS", null, values);
    }

    /**
     * A null name drops the WHERE clause and returns every goal; otherwise only exact name matches
     * come back, sorted by name ignoring case.
     */
    public static ArrayList queryByName(SQLiteDatabase db, String name)
    {
        String[] columns = new String[]{ "_id", "NAME", "INITIAL", "RECURRING", "RECURRENCE",
            "INTEREST", "TARGET", "TIME", "AMOUNT" };
        String[] args = null;
        String where = null;

        if (name != null)
        {
            where = "NAME = ?";
            args = new String[]{ name };
        }

        ArrayList result = new ArrayList();

        try (Cursor cursor = db.query("SAVINGS", columns, where, args, null, null, "NAME COLLATE NOCASE ASC"))
        {
            // Each cursor row becomes one goal, so the list keeps the query's name order.
            while (cursor.moveToNext())
            {
                String nm = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                Double initial = cursor.getDouble(cursor.getColumnIndexOrThrow("INITIAL"));
                Double recurring = cursor.getDouble(cursor.getColumnIndexOrThrow("RECURRING"));
                Integer recurrence = cursor.getInt(cursor.getColumnIndexOrThrow("RECURRENCE"));
                Double interest = cursor.getDouble(cursor.getColumnIndexOrThrow("INTEREST"));
                Integer target = cursor.getInt(cursor.getColumnIndexOrThrow("TARGET"));
                Integer time = cursor.getInt(cursor.getColumnIndexOrThrow("TIME"));
                Double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("AMOUNT"));

                result.add(new SavingsGoal(nm, initial, recurring, recurrence,
                        interest, target, time, amount));
            }
        }
        return result;
    }

	@Override
	public final String getKey()
	{
        // Returns the name as the key, or null when it is unset.
        return name != null ? name : null;
	}

    public String name;
    public Double initial;
    public Double recurring;
    public Integer recurrence;
    public Double interest;
    public Integer target;
    public Integer time;
    public Double amount;

    public final int describeContents()
    {
        return 0;
    }

    /**
     * Values are written positionally, so any reader must take them in this order; null fields are
     * written as empty text, 0 or 0.0.
     */
    public final void writeToParcel(Parcel out, int flags )
    {
        out.writeString( this.name == null ? "" : this.name );
        out.writeDouble( this.initial == null ? 0.0 : this.initial );
        out.writeDouble( this.recurring == null ? 0.0 : this.recurring );
        out.writeInt( this.recurrence == null ? 0 : this.recurrence );
        out.writeDouble( this.interest == null ? 0.0 : this.interest );
        out.writeInt( this.target == null ? 0 : this.target );
        out.writeInt( this.time == null ? 0 : this.time );
        out.writeDouble( this.amount == null ? 0.0 : this.amount );
    }
}
