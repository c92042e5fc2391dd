/*
 * Holds one account row and maps it to ContentValues for SQLite, storing the creation date as text
 * in DateFormats.dateFormat and the deleted flag as 1 or 0. getKey uses the name as the item key.
 */
package app.budget;

import android.content.ContentValues;

import java.util.Date;

import model.Item;
import util.DateFormats;

public final class Account implements Item
{
    /**
     * New accounts start not deleted; the seven-argument constructor takes the flag from the
     * caller instead.
     */
    public Account( String name, Integer sequence, String desc, String operator, String accNum, Date created )
    {
        this.deleted = Boolean.FALSE;

        this.name = name;
        this.sequence = sequence;
        this.description = desc;
        this.operator = operator;
        this.accountNumber = accNum;
        this.created = created;
    }

    public static ContentValues toContentValues(Account account)
    {
        ContentValues values = new ContentValues();

        values.put("NAME", account.name);
        values.put("SEQ", account.sequence);
        values.put("DESCRIPTION", account.description);
        values.put("OPERATOR", account.operator);
        values.put("ACCOUNTNUM", account.accountNumber);
        values.put("CREATED", DateFormats.dateFormat.format(account.created));
        // deleted is unboxed here, so it must be non-null; instances built with the seven-argument
        // constructor need an explicit flag.
        values.put("DELETED", account.deleted.booleanValue() ? 1 : 0 );
        
        return values;
    }

    @Override
    public final String getKey()
    {
        // Returns the name as the key, or null when the name is unset.
        return name != null ? name : null;
    }

    public Account( String name, Integer sequence, String desc, String operator, String accNum, Date created, Boolean deleted )
    {
        this.name = name;
        this.sequence = sequence;
        this.description = desc;
        this.operator = operator;
        this.accountNumber = accNum;
        this.created = created;
        this.deleted = deleted;
    }

    public final String name;
    public final String description;
    public Integer sequence;
    public final String operator;
    public final String accountNumber;
    public final Date created;
    public final Boolean deleted;
}
