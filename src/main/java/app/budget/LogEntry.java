/*
 * Holds one logged transaction row from the LOGS table and converts it to and from SQLite and
 * Parcel forms. queryLogs builds a filtered WHERE clause and maps every cursor row into an entry,
 * while toContentValues and deleteLogs cover writing and removal. querySummaries reads entries of
 * types 0, 1 and 2 in name and date order and folds them into one summary entry per group,
 * portfolio and name, using netValue and percent for the decimal arithmetic. The five summary
 * totals stay null on ordinary entries and are filled in only for summaries.
 */
package app.budget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import app.types.BudgetTypes;
import model.Item;
import app.model.LogGroup;
import units.UnitTypes;
import util.DateFormats;

public final class LogEntry implements Item, Parcelable, Comparable
{
    public static final Parcelable.Creator<LogEntry> CREATOR = new parcelable.ModelCreator( 10);

    /**
     * Leaves every field null and the unit type at 0, so callers must set at least logGroup and
     * full before toContentValues, which dereferences both.
     */
    public LogEntry()
    {
        this.name = null;
        this.logGroup = null;
        this.portfolio = null;
        this.sequence = null;
        this.units = null;
        this.unitType = 0;
        this.unitPrice = null;
        this.totalPrice = null;
        this.currency = null;
        this.expense = null;
        this.logDate = null;
        this.notes = null;
        this.distance = null;
        this.full = null;
        this.type = null;
        this.saleTotal = null;
        this.purchaseTotal = null;
        this.runningBalance = null;
        this.returnPercent = null;
        this.transferTotal = null;
    }

    /**
     * Sets the stored columns only; saleTotal, purchaseTotal, runningBalance, returnPercent and
     * transferTotal stay null until querySummaries fills them.
     */
    public LogEntry( String name, LogGroup logGroup, String portfolio, Integer sequence, Double units, int unitType, Double unitPrice, Double totalPrice, String currency, Double expense, Date logDate, String notes, Integer distance, Boolean full, Integer type) {
        this.saleTotal = null;
        this.purchaseTotal = null;
        this.runningBalance = null;
        this.returnPercent = null;
        this.transferTotal = null;

        this.name = name;
        this.logGroup = logGroup;
        this.portfolio = portfolio;
        this.sequence = sequence;
        this.units = units;
        this.unitType = unitType;
        this.unitPrice = unitPrice;
        this.totalPrice = totalPrice;
        this.currency = currency;
        this.expense = expense;
        this.logDate = logDate;
        this.notes = notes;
        this.distance = distance;
        this.full = full;
        this.type = type;
    }

    /**
     * Assigns nothing, so fields keep Java defaults: null objects and a unitType of 0.
     */
    public LogEntry( int ignored)
    {
    }

    /**
     * Builds scale-4 decimals through DateFormats.toScaledLong, computes (sale − average) ×
     * purchase and rounds to two places HALF_EVEN; querySummaries passes a sale's unit price, its
     * units and the running average, e.g. 12.0000 − 10.0000 = 2.0000, times 4.0000 gives 8.00.
     */
    public static double netValue(double sale, double purchase, double average)
    {
        return BigDecimal.valueOf( DateFormats.toScaledLong( sale, 4), 4)
                .subtract(BigDecimal.valueOf( DateFormats.toScaledLong( average, 4), 4))
                .multiply(BigDecimal.valueOf( DateFormats.toScaledLong( purchase, 4), 4))
                .setScale( 2, RoundingMode.HALF_EVEN)
                .doubleValue();
    }

    /**
     * Divides value by total with DECIMAL64 precision, multiplies by 100 and rounds to two places
     * HALF_EVEN, e.g. 8 over 100 gives 0.08, then 8.00; a total whose decimal is zero makes
     * BigDecimal.divide throw ArithmeticException.
     */
    public static double percent( double value, double total)
    {
        MathContext context = MathContext.DECIMAL64;

        return BigDecimal.valueOf( DateFormats.toScaledLong( value, 4), 4)
                .divide(BigDecimal.valueOf( DateFormats.toScaledLong( total, 4), 4), context)
                .multiply(BigDecimal.valueOf( 100.0))
                .setScale( 2, RoundingMode.HALF_EVEN)
                .doubleValue();
    }

    /**
     * Deletes every LOGS row of the group, narrowed to one portfolio when one is given, and
     * returns true only if at least one row was removed.
     */
    public static boolean deleteLogs(SQLiteDatabase db, LogGroup logGroup, String portfolio )
    {
        ArrayList args = new ArrayList<>();
        StringBuilder where = new StringBuilder("LOGGROUP = ?");

        // Arguments are added in the same order as the ? marks in the clause, since SQLite binds
        // them by position.
        args.add( String.valueOf(logGroup.value));

        if ( portfolio != null )
        {
            where.append(" AND PORTFOLIO = ?");
            args.add( portfolio );
        }

        int result = db.delete( "LOGS", where.toString(), ( String[] ) args.toArray(new String[0]));

        return result > 0;
    }

    /**
     * Maps fields to LOGS columns; logGroup and full are dereferenced, so both must be non-null.
     */
    public static ContentValues toContentValues(LogEntry logEntry )
    {
        ContentValues values = new ContentValues();

        values.put("NAME", logEntry.name);
        values.put("LOGGROUP", logEntry.logGroup.value);
        values.put("PORTFOLIO", logEntry.portfolio);
        values.put("SEQUENCE", logEntry.sequence);
        values.put("UNITS", logEntry.units);
        // The unit type is stored as its code from UnitTypes.toCode, which queryLogs turns back
        // with UnitTypes.fromCode.
        values.put("UNITTYPE", UnitTypes.toCode(logEntry.unitType));
        values.put("UNITPRICE", logEntry.unitPrice);
        values.put("TOTALPRICE", logEntry.totalPrice);
        values.put("CURRENCY", logEntry.currency);
        values.put("EXPENSE", logEntry.expense);
        // The date is stored as text in DateFormats.dateFormat; both queries read it back through
        // DateFormats.parse.
        values.put("LOGDATE", DateFormats.dateFormat.format(logEntry.logDate));
        values.put("NOTES", logEntry.notes);
        values.put("DISTANCE", logEntry.distance);
        // FULL is stored as 1 for true and 0 for false, matching the == 1 test used when reading
        // rows.
        values.put("FULL", logEntry.full.booleanValue() ? 1 : 0 );
        values.put("TYPE", logEntry.type);

        return values;
    }

    /**
     * Returns entries matching every non-null filter, plus type 3 when transfers is true or types
     * 0, 1 and 2 otherwise; e.g. a group plus filter gas yields LOGGROUP = ? AND NAME LIKE ? AND
     * TYPE IN (0, 1, 2) with arguments [group value, %gas%].
     */
    public static ArrayList queryLogs(SQLiteDatabase db, LogGroup logGroup, String portfolio, String filter, boolean transfers)
    {
        String[] columns = new String[] { "_id", "NAME", "LOGGROUP", "PORTFOLIO", "SEQUENCE",
            "UNITS", "UNITTYPE", "UNITPRICE", "TOTALPRICE", "CURRENCY", "EXPENSE", "LOGDATE",
            "NOTES", "DISTANCE", "FULL", "TYPE" };

        StringBuilder where = new StringBuilder();
        ArrayList argsList = new ArrayList<>();

        if ( logGroup != null )
        {
            where.append("LOGGROUP = ?");
            argsList.add( String.valueOf(logGroup.value));
        }
        if ( portfolio != null )
        {
            if ( logGroup != null )
            {
                where.append(" AND ");
            }
            where.append("PORTFOLIO = ?");
            argsList.add( portfolio );
        }
        if ( filter != null )
        {
            // A joiner is written only after an earlier clause, so the clause never starts with
            // AND.
            if ( logGroup != null || portfolio != null )
            {
                where.append(" AND ");
            }
            where.append("NAME LIKE ?");
            argsList.add( '%' + filter + '%' );
        }
        // The TYPE test is always appended, so a joiner is needed whenever any filter was added;
        // with no filters the clause is just the TYPE test.
        if ( argsList.size() > 0 )
        {
            where.append(" AND ");
        }

        where.append("TYPE");

        if ( transfers )
        {
            where.append(" = " + 3 );
        }
        else
        {
            where.append(" IN (0, 1, 2)");
        }

        String[] args = ( String[] ) argsList.toArray( new String[0]);

        ArrayList result = new ArrayList<>();
        // Rows come back by portfolio, newest date first, then name and descending sequence;
        // try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor cursor = db.query("LOGS", columns,
        where.toString(), args,
        null, null, "PORTFOLIO, LOGDATE DESC, NAME, SEQUENCE DESC" ) )
        {
            while ( cursor.moveToNext())
            {
                String name = cursor.getString( cursor.getColumnIndexOrThrow( "NAME"));
                LogGroup lg = LogGroup.fromValue( cursor.getInt( cursor.getColumnIndexOrThrow( "LOGGROUP")));
                String port = cursor.getString( cursor.getColumnIndexOrThrow( "PORTFOLIO"));
                Integer sequence = cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE"));
                Double units = cursor.getDouble( cursor.getColumnIndexOrThrow( "UNITS"));
                // Reverses the UnitTypes.toCode conversion done in toContentValues.
                int unitType = UnitTypes.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("UNITTYPE")));
                Double unitPrice = cursor.getDouble( cursor.getColumnIndexOrThrow( "UNITPRICE"));
                Double totalPrice = cursor.getDouble( cursor.getColumnIndexOrThrow( "TOTALPRICE"));
                String currency = cursor.getString( cursor.getColumnIndexOrThrow( "CURRENCY"));
                Double expense = cursor.getDouble( cursor.getColumnIndexOrThrow( "EXPENSE"));
                Date logDate = DateFormats.parse(cursor.getString(cursor.getColumnIndexOrThrow("LOGDATE")));
                String notes = cursor.getString( cursor.getColumnIndexOrThrow( "NOTES"));
                Integer distance = cursor.getInt(cursor.getColumnIndexOrThrow("DISTANCE"));
                // Any stored value other than 1 reads as false.
                Boolean full = cursor.getInt(cursor.getColumnIndexOrThrow("FULL")) == 1 ?
                        Boolean.TRUE : Boolean.FALSE;
                Integer logType = cursor.getInt(cursor.getColumnIndexOrThrow("TYPE"));

            result.add( new LogEntry(
                name, lg, port, sequence, units, unitType,
                unitPrice, totalPrice, currency, expense,
                logDate, notes, distance, full, logType));
            }   
        }

        return result;
    }

    /**
     * Builds one summary per group, portfolio and name from entries of types 0, 1 and 2: type 0
     * adds units at cost, type 2 adds to the balance and type 1 removes units at the running
     * average. With no expenses, type 0 of 10 units for 100 gives units 10, total 100, unit price
     * 10; type 1 of 4 units at 12 then leaves units 6, total 60.00, balance 8.00 and return 8.00
     * percent.
     */
    public static ArrayList querySummaries(SQLiteDatabase db, String portfolio, String filter)
    {
        // The query fills SEQUENCE with -1, UNITTYPE with 0 and NOTES, DISTANCE and FULL with null
        // so the same cursor mapping as queryLogs reads it; ordering by date within each name,
        // group and portfolio matters because each sale uses the average cost built from earlier
        // rows.
        final String raw = new StringBuilder("SELECT").append( "\n")
            .append( "NAME,").append( "\n")
            .append( "LOGGROUP,").append( "\n")
            .append( "PORTFOLIO,").append( "\n")
            .append( "-1 AS SEQUENCE,").append( "\n")
            .append( "UNITS,").append( "\n")
            .append( String.valueOf(0)).append(" AS UNITTYPE,").append( "\n" )
            .append("UNITPRICE,").append( "\n")
            .append("TOTALPRICE,").append( "\n")
            .append("CURRENCY,").append( "\n")
            .append("EXPENSE,").append( "\n")
            .append("LOGDATE,").append( "\n")
            .append("null AS NOTES,").append( "\n")
            .append("null AS DISTANCE,").append( "\n")
            .append("null AS FULL,").append( "\n")
            .append("TYPE").append("\n")
        .append("FROM").append( "\n" )
            .append("LOGS").append( "\n" )
        .append("WHERE").append( "\n" )
            .append("1=1").append("\n" )
        .append(" AND").append(" LOGGROUP = ?").append( "\n" )
        .append(portfolio != null ? " AND PORTFOLIO = ?\n" : "")
        .append( filter != null ? " AND NAME LIKE ?\n" : "" )
        .append( " AND TYPE IN (0, 2, 1)").append("\n" )
        .append( "ORDER BY").append( "\n" )
            .append( "NAME," ).append( "\n" )
            .append( "LOGGROUP," ).append( "\n" )
            .append( "PORTFOLIO," ).append( "\n" )
            .append( "LOGDATE" ).append( "\n" ).toString();

        // Arguments follow placeholder order: LOGGROUP first, then PORTFOLIO and NAME only when
        // their clauses were appended above.
        ArrayList args = new ArrayList<>();

        args.add( String.valueOf(2));
        if ( portfolio != null )
        {
            args.add( portfolio );
        }
        if ( filter != null )
        {
            args.add( '%' + filter + '%' );
        }

        ArrayList entries = new ArrayList<>();

        try (Cursor cursor = db.rawQuery(raw, ( String[] ) args.toArray(new String[0])))
        {
            while ( cursor.moveToNext())
            {
                String name = cursor.getString( cursor.getColumnIndexOrThrow( "NAME"));
                LogGroup lg = LogGroup.fromValue( cursor.getInt( cursor.getColumnIndexOrThrow( "LOGGROUP")));
                String port = cursor.getString( cursor.getColumnIndexOrThrow( "PORTFOLIO"));
                Integer sequence = cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE"));
                Double units = cursor.getDouble( cursor.getColumnIndexOrThrow( "UNITS"));
                int unitType = UnitTypes.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("UNITTYPE")));
                Double unitPrice = cursor.getDouble( cursor.getColumnIndexOrThrow( "UNITPRICE"));
                Double totalPrice = cursor.getDouble( cursor.getColumnIndexOrThrow( "TOTALPRICE"));
                String currency = cursor.getString( cursor.getColumnIndexOrThrow( "CURRENCY"));
                Double expense = cursor.getDouble( cursor.getColumnIndexOrThrow( "EXPENSE"));
                Date logDate = DateFormats.parse(cursor.getString(cursor.getColumnIndexOrThrow("LOGDATE")));
                String notes = cursor.getString( cursor.getColumnIndexOrThrow( "NOTES"));
                Integer distance = cursor.getInt(cursor.getColumnIndexOrThrow("DISTANCE"));
                Boolean full = cursor.getInt(cursor.getColumnIndexOrThrow("FULL")) == 1 ?
                        Boolean.TRUE : Boolean.FALSE;
                Integer logType = cursor.getInt(cursor.getColumnIndexOrThrow("TYPE"));

            entries.add( new LogEntry(
                name, lg, port, sequence, units, unitType,
                unitPrice, totalPrice, currency, expense,
                logDate, notes, distance, full, logType));
            }   
        }

        // The TreeMap keeps summaries sorted by their string key, so results are ordered by group
        // value, portfolio and name compared as text.
        TreeMap<String, LogEntry> summaries = new TreeMap<>();

        for ( Object item : entries )
        {
            LogEntry entry = (LogEntry ) item;

            // Same as getKey without the sequence, so all rows of one group, portfolio and name
            // share a summary; null parts become empty text, e.g. group 2, portfolio A, name X
            // gives 2_A_X.
            String key = new StringBuilder()
                .append(entry.logGroup != null ? String.valueOf(entry.logGroup.value) : "").append("_")
                .append(entry.portfolio != null ? entry.portfolio : "").append("_")
                .append(entry.name != null ? entry.name : "").toString();

            LogEntry summary = summaries.get( key );

            if ( summary == null )
            {
                // The first row of a key seeds the summary with zero amounts, type 4 and that
                // row's name, currency, date and other fields; units, prices and expense are then
                // accumulated below.
                summary = new LogEntry(
                    entry.name, entry.logGroup, entry.portfolio, entry.sequence,
                    ( Double ) 0.0, entry.unitType, (Double ) 0.0, (Double ) 0.0,
                    entry.currency, (Double ) 0.0, entry.logDate, entry.notes, entry.distance,
                    entry.full, 4);

                // These totals start at zero here so the += and -= updates below never unbox null.
                summary.saleTotal = 0.0;
                summary.purchaseTotal = 0.0;
                summary.runningBalance = 0.0;
                summary.returnPercent = 0.0;
                summary.transferTotal = 0.0;

                summaries.put( key, summary );
            }

            // Type 0 adds units and cost, then recomputes the unit price as total over units to
            // four places, e.g. 100 over 10 gives 10.0000; its expense is added and taken off the
            // balance.
            if ( entry.type == 0)
            {
                summary.units += entry.units;
                summary.totalPrice += entry.totalPrice;
                summary.unitPrice = BigDecimal.valueOf( DateFormats.toScaledLong( (double) summary.totalPrice, 4 ), 4 )
                    .divide(BigDecimal.valueOf( DateFormats.toScaledLong( (double) summary.units, 4 ), 4 ), MathContext.DECIMAL64)
                    .setScale( 4, RoundingMode.HALF_EVEN).doubleValue();

                summary.expense += entry.expense;
                summary.purchaseTotal += entry.totalPrice;
                summary.runningBalance -= entry.expense;
            }
            else if ( entry.type == 2)
            {
                // Type 2 changes no units; its price minus its expense goes to the balance and its
                // price to transferTotal.
                summary.expense += entry.expense;
                summary.runningBalance += entry.totalPrice;
                summary.runningBalance -= entry.expense;
                summary.transferTotal += entry.totalPrice;
            }
            else if ( entry.type == 1)
            {
                // The average is taken before the units drop, so the sale is valued against the
                // cost of the holdings it came from.
                Double avgPrice = BigDecimal.valueOf( DateFormats.toScaledLong( (double) summary.totalPrice, 4 ), 4 )
                    .divide(BigDecimal.valueOf( DateFormats.toScaledLong( (double) summary.units, 4 ), 4 ), MathContext.DECIMAL64)
                    .setScale( 4, RoundingMode.HALF_EVEN)
                    .doubleValue();

                summary.units -= entry.units;
                // A sale that empties the position sets the unit price to 0 instead of keeping the
                // old average.
                summary.unitPrice = summary.units == 0.0 ? 0.0 : avgPrice;
                // Remaining cost is rebuilt as remaining units times the average at two places,
                // e.g. 6 × 10.0000 = 60.00, rather than by subtracting the sale price.
                summary.totalPrice = BudgetTypes.toDecimal( (double) summary.units,4, 4 )
                    .multiply(BigDecimal.valueOf( DateFormats.toScaledLong( (double) avgPrice, 4), 4))
                    .setScale( 2, RoundingMode.HALF_EVEN)
                .doubleValue();

                summary.expense += entry.expense;
                summary.saleTotal += entry.totalPrice;
                // Adds the sale's gain over average cost, e.g. (12 − 10) × 4 = 8.00; returnPercent
                // then relates the balance to everything bought so far.
                summary.runningBalance += netValue( entry.unitPrice, entry.units, avgPrice );
                summary.runningBalance -= entry.expense;
                summary.returnPercent = percent(
                    summary.runningBalance, summary.purchaseTotal);
            }
        }

        // Returns a new list of the summaries in key order.
        return new ArrayList( summaries.values());
    }

    @Override
    public final String getKey()
    {
        // Joins group value, portfolio, name and sequence with underscores, nulls as empty text,
        // e.g. 2_A_X_3, so entries differing only in sequence get distinct keys.
        return new StringBuilder()
            .append(logGroup != null ? String.valueOf(logGroup.value) : "").append("_")
            .append(portfolio != null ? portfolio : "").append("_")
            .append(name != null ? name : "").append("_")
            .append(sequence != null ? String.valueOf(sequence) : "").toString();
    }

    public String name;
    public LogGroup logGroup;
    public String portfolio;
    public Integer sequence;
    public Double units;
    public int unitType;
    public Double unitPrice;
    public Double totalPrice;
    public String currency;
    public Double expense;
    public Date logDate;
    public String notes;
    public Integer distance;
    public Boolean full;
    public Integer type;

    /**
     * Summary-only totals filled by querySummaries; they stay null on entries from queryLogs or
     * the constructors.
     */
    public Double saleTotal;
    public Double purchaseTotal;
    public Double runningBalance;
    public Double returnPercent;
    public Double transferTotal;

    /**
     * Orders by name ignoring case; both names must be non-null.
     */
    @Override
    public final int compareTo(Object obj)
    {
        LogEntry logEntry = ( LogEntry ) obj;
        return this.name.compareToIgnoreCase(logEntry.name);
    }

    public final int describeContents()
    {
        return 0;
    }

    /**
     * Parcel values are positional, so any reader must take them in exactly this order; null
     * fields are written as empty text, 0 or 0.0.
     */
    public final void writeToParcel(Parcel out, int flags )
    {
        out.writeString( this.name == null ? "" : this.name );
        out.writeInt( this.logGroup == null ? 0 : this.logGroup.value );
        out.writeString( this.portfolio == null ? "" : this.portfolio );
        out.writeInt( this.sequence == null ? 0 : this.sequence );
        out.writeDouble( this.units == null ? 0.0 : this.units );
        // A unit type of 0 is written as 0 directly; any other goes through UnitTypes.toCode as in
        // toContentValues.
        out.writeInt( this.unitType == 0 ? 0 : UnitTypes.toCode(this.unitType));
        out.writeDouble( this.unitPrice == null ? 0.0 : this.unitPrice );
        out.writeDouble( this.totalPrice == null ? 0.0 : this.totalPrice );
        out.writeString( this.currency == null ? "" : this.currency );
        out.writeDouble( this.expense == null ? 0.0 : this.expense );
        out.writeString( this.logDate == null ? "" : DateFormats.dateFormat.format(this.logDate));
        out.writeString( this.notes == null ? "" : this.notes );
        out.writeInt( this.distance == null ? 0 : this.distance );
        out.writeInt( this.full == Boolean.TRUE ? 0 : 1 );
        out.writeInt( type == null ? 0 : this.type.intValue());
    }
}
