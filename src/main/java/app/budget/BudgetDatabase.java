/*
 * Manages the app's single SQLite database. One shared BudgetDatabase, created by getInstance and
 * kept in a static field, holds the open writable handle that the query methods use through the
 * database field. The open-helper callbacks build eight tables and seed default categories and
 * items on first creation, and patch older schemas on upgrade. Several query methods build raw SQL
 * with ? placeholders and map cursor rows into Budget, Category, LogEntry and Account objects, and
 * readPortfolios also refreshes the static portfolios list. exportJson writes every table into one
 * JSON document tagged with databaseVersion, and importJson reads such a document back, parsing
 * all of it before it drops, recreates and refills the tables in one transaction.
 */
package app.budget;

import com.tornerel.bbudget.R;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DateFormats;
import app.types.BudgetTypes;
import resources.ResourceNames;
import types.BudgetGroup;
import types.ItemType;
import app.model.LogGroup;
import units.UnitTypes;

/**
 * Extends SQLiteOpenHelper, so Android calls onCreate or onUpgrade the first time
 * getWritableDatabase opens a file whose stored version differs from databaseVersion. The instance
 * and portfolios fields are static and shared across the process. The database field belongs to
 * the instance that opened it.
 */
public final class BudgetDatabase extends SQLiteOpenHelper {

    /**
     * Used as the log tag. Class.toString prefixes the name with "class ", so the tag reads "class
     * app.budget.BudgetDatabase".
     */
    public static final String TAG=BudgetDatabase.class.toString();
    public static final String databaseName="BBudget"
            + String.valueOf(108)
            + ".db";
    /**
     * The one shared helper. getInstance creates it lazily, and dropDatabase closes it and sets it
     * back to null, so the next getInstance builds a fresh helper against a new file.
     */
    public static BudgetDatabase instance = null;
    /**
     * Cache of the last readPortfolios result. Each call replaces it, including the calls made by
     * the constructor and by exportJson. It stays null until the first instance has been built.
     */
    public static ArrayList<Account> portfolios = null;
    /**
     * Writable handle used by every instance query. It is null until openDatabase runs and null
     * again after close, so calling a query method on a closed instance throws a
     * NullPointerException until getInstance reopens it.
     */
    public SQLiteDatabase database = null;
    // Database version
    private static final int databaseVersion = 122;

    /**
     * Deletes the database file.
     * @param context application context
     */
    public synchronized static void dropDatabase(Context context) {
        // The open connection goes first, so the next getInstance starts a new database
        if(instance != null) {
            // Closing first releases the handle through the overridden close, so the file is no
            // longer held open when deleteDatabase removes it.
            instance.close();
            instance = null;
        }
        // deleteDatabase removes the file named "BBudget.db", the same name the constructor passes
        // to the helper. It returns false when nothing was deleted, for example when the file does
        // not exist yet.
        boolean status=context.getApplicationContext().deleteDatabase("BBudget.db");
        if(status == false) {
            Log.i(TAG, "Failed to drop database BBudget.db!");
        } else {
            Log.i(TAG, "Database BBudget.db dropped!");
        }
    }

    /**
     * Both static methods synchronize on the class, so two threads cannot each create a helper
     * through them. openDatabase runs on every call, not only on creation, because close leaves
     * the same instance in place without a handle and this is where it gets one back.
     */
    public synchronized static BudgetDatabase getInstance(Context context) {
        if(instance == null) {
            instance=new BudgetDatabase(context);
        }
        instance.openDatabase();
        return instance;
    }

    /**
     * Opens lazily. getWritableDatabase is where SQLiteOpenHelper runs onCreate for a missing file
     * or onUpgrade for a lower stored version. Those callbacks therefore finish before the handle
     * is stored in the field, which is why they must use their own database parameter.
     */
    public final synchronized void openDatabase() {
        if(database == null) {
            this.database = getWritableDatabase();
        }
    }

    @Override
    public final synchronized void close() {
        // The handle is closed and the field cleared before super.close. A later openDatabase on
        // this same instance then sees null and asks the helper for a fresh writable database
        // instead of reusing a closed one.
        if(database != null) {
            if(database.isOpen()) {
                database.close();
            }
            database=null;
        }
        super.close();
        Log.i(TAG, "Database BBudget.db closed!");
    }

    /**
     * The helper gets the application context, which outlives any single screen. The handle must
     * be open before readPortfolios, because that method queries through the database field. The
     * same call also fills the static portfolios cache.
     */
    public BudgetDatabase(Context context) {
        super(context.getApplicationContext(), "BBudget.db", null, databaseVersion);
        openDatabase(); // Open connection
        synchronized(this) {
            readPortfolios();
        }
    }

    /**
     * Returns one JSON object holding BBUDGET, the version number, and one array per table:
     * CATEGORIES, ITEMS, BUDGETS, LOANTERMS, SAVINGS, STOCKS, LOGS and PORTFOLIO. Each record uses
     * the key names importJson reads, and enum fields are written as numeric codes, so the two
     * methods have to change together. A JSONException from any put, such as one for a NaN or
     * infinite double, aborts the whole export.
     */
    public final String exportJson() throws JSONException {
        JSONObject jsonFile=new JSONObject();
        JSONArray jsonArray;
        // Export database version number
        jsonFile.put("BBUDGET", databaseVersion);
        // Export categories
        jsonArray=new JSONArray();
        // Categories come out in readCategories order, sorted by name ignoring case. importJson
        // inserts them back in that same order.
        for(Category category:readCategories()) {
            JSONObject record=new JSONObject();
            record.put("CATEGORY", category.category);
            record.put("ICON", category.icon);
            jsonArray.put(record);
        }
        jsonFile.put("CATEGORIES", jsonArray);
        // Export items
        jsonArray=new JSONArray();
        for(Item item:Item.queryByBudgetGroup(database, null)) {
            JSONObject record=new JSONObject();
            record.put("ITEM", item.item);
            record.put("COST", item.cost);
            record.put("ORDERNO", item.orderNo);
            record.put("CATEGORY", item.category);
            // The group and type enums are written as their value fields. On import,
            // BudgetGroup.fromValue and a scan over ItemType.values() turn them back into
            // constants.
            record.put("BUDGETGROUP", item.budgetGroup.value);
            record.put("TYPE", item.type.value);
            record.put("RECURRENCE", item.recurrence);
            jsonArray.put(record);
        }
        jsonFile.put("ITEMS", jsonArray);
        // Export budgets
        jsonArray=new JSONArray();
        // Budget rows are requested with BudgetGroup.All. No per-group loop is needed here.
        for(Budget budget:Budget.query(database, BudgetGroup.All, null)) {
            JSONObject record=new JSONObject();
            record.put("TARGET", budget.target);
            record.put("BUDGETGROUP", budget.budgetGroup.value);
            record.put("SEQUENCE", budget.sequence);
            record.put("ICON", budget.icon);
            record.put("ITEM", budget.item);
            record.put("ORDERNO", budget.orderNo);
            record.put("INCOME", budget.income);
            record.put("EXPENSE", budget.expense);
            // TYPE is written through BudgetTypes.toCode and read back through
            // BudgetTypes.fromCode in importJson. The two mappings have to stay inverse for a
            // backup to restore the same types.
            record.put("TYPE", BudgetTypes.toCode(budget.type));
            jsonArray.put(record);
        }
        jsonFile.put("BUDGETS", jsonArray);
        // Export loan terms
        jsonArray=new JSONArray();
        for(LoanTerm loanTerm:LoanTerm.queryByName(database, null)) {
            JSONObject record=new JSONObject();
            record.put("NAME", loanTerm.name);
            record.put("AMOUNT", loanTerm.amount);
            record.put("LENGTH", loanTerm.length);
            record.put("INTEREST", loanTerm.interest);
            record.put("INVOICINGFEE", loanTerm.invoicingFee);
            record.put("LAST", loanTerm.last);
            // booleanValue unboxes the field, so the JSON holds a true or false literal that
            // importJson reads with getBoolean.
            record.put("SEPARATED", loanTerm.separated.booleanValue());
            jsonArray.put(record);
        }
        jsonFile.put("LOANTERMS", jsonArray);
        // Export savings
        jsonArray=new JSONArray();
        for(SavingsGoal savingsGoal:(ArrayList<SavingsGoal>) SavingsGoal.queryByName(database, null)) {
            JSONObject record=new JSONObject();
            record.put("NAME", savingsGoal.name);
            record.put("INITIAL", savingsGoal.initial);
            record.put("RECURRING", savingsGoal.recurring);
            record.put("RECURRENCE", savingsGoal.recurrence);
            record.put("INTEREST", savingsGoal.interest);
            record.put("TARGET", savingsGoal.target);
            record.put("TIME", savingsGoal.time);
            record.put("AMOUNT", savingsGoal.amount);
            jsonArray.put(record);
        }
        jsonFile.put("SAVINGS", jsonArray);
        // Export stocks
        jsonArray=new JSONArray();
        for(Stock stock:Stock.queryByName(database, null)) {
            JSONObject record=new JSONObject();
            record.put("NAME", stock.name);
            record.put("INITIAL", stock.initial);
            record.put("YIELD", stock.yieldRate);
            record.put("DIVIDEND", stock.dividend);
            record.put("RECURRING", stock.recurring);
            record.put("RECURRENCE", stock.recurrence);
            record.put("TIME", stock.time);
            jsonArray.put(record);
        }
        jsonFile.put("STOCKS", jsonArray);
        // Export logs
        jsonArray=new JSONArray();
        // Value entries (type 3) are queried apart from the others; the backup holds both
        ArrayList<LogEntry> logList=LogEntry.queryLogs(database, null, null, null, false);
        // The second list is appended to the first. The export therefore holds all entries of the
        // false query followed by all entries of the true query, and importJson inserts them in
        // that order.
        logList.addAll(LogEntry.queryLogs(database, null, null, null, true));
        for(LogEntry log:logList) {
            JSONObject record=new JSONObject();
            record.put("NAME", log.name);
            record.put("LOGGROUP", log.logGroup.value);
            record.put("PORTFOLIO", log.portfolio);
            record.put("SEQUENCE", log.sequence);
            record.put("UNITS", log.units);
            // UnitTypes.toCode stores the unit type as a code, and importJson reverses it with
            // UnitTypes.fromCode.
            record.put("UNITTYPE", UnitTypes.toCode(log.unitType));
            record.put("UNITPRICE", log.unitPrice);
            record.put("TOTALPRICE", log.totalPrice);
            record.put("CURRENCY", log.currency);
            record.put("EXPENSE", log.expense);
            // Dates are written as text with the shared DateFormats.dateFormat and read back with
            // DateFormats.parse. Export and import both depend on that one format.
            record.put("LOGDATE", DateFormats.dateFormat.format(log.logDate));
            record.put("NOTES", log.notes);
            record.put("DISTANCE", log.distance);
            record.put("FULL", log.full.booleanValue());
            record.put("TYPE", log.type);
            jsonArray.put(record);
        }
        jsonFile.put("LOGS", jsonArray);
        // Export portfolio
        jsonArray=new JSONArray();
        // readPortfolios runs again here, so an export also replaces the static portfolios cache
        // with the rows as they are now.
        for (Account portfolio : readPortfolios()) {
            JSONObject record=new JSONObject();
            record.put("NAME", portfolio.name);
            record.put("SEQ", portfolio.sequence);
            record.put("DESCRIPTION", portfolio.description);
            record.put("OPERATOR", portfolio.operator);
            record.put("ACCOUNTNUM", portfolio.accountNumber);
            // CREATED uses the same date format as LOGDATE, so importJson can read both through
            // DateFormats.parse.
            record.put("CREATED", DateFormats.dateFormat.format(portfolio.created));
            record.put("DELETED", portfolio.deleted.booleanValue());
            jsonArray.put(record);
        }
        jsonFile.put ( "PORTFOLIO", jsonArray );
        // toString produces compact JSON on a single line, without indentation.
        return jsonFile.toString();
    }

    /**
     * Tells whether at least one log row matches the fixed group, an optional portfolio and an
     * optional unit type. Passing null for portfolio or 0 for unitType drops that filter.
     */
    public final boolean countLogs(String portfolio, int unitType) {
        boolean count=false;
        LogGroup logGroupType=LogGroup.Equity;
        // typeName only feeds the debug line below. A unitType outside 1 to 5 is logged as "null",
        // but it is still used in the TYPE filter whenever it is not 0.
        String typeName=unitType == 1 ? "Purchase"
                : unitType == 2 ? "Sale"
                : unitType == 3 ? "Dividend"
                : unitType == 4 ? "Value"
                : unitType == 5 ? "Aggregate"
                : "null";
        Log.d(TAG, "SchemaLog.getCount: logGroupType="+logGroupType
                + ", portfolio="+portfolio
                + ", type="+typeName);
        // WHERE 1=1 lets every following condition start with AND. The optional PORTFOLIO and TYPE
        // clauses can then be appended or left out without special cases. The placeholders bind in
        // text order, so the arguments below must be added in the same order.
        String sqlString="SELECT COUNT(*)\n"
                + "FROM LOGS\n"
                + "WHERE 1=1\n"
                + " AND LOGGROUP = ?\n"
                + (portfolio != null ? " AND PORTFOLIO = ?\n" : "")
                + (unitType != 0 ? " AND TYPE = ?\n" : "");
        List<String> arguments=new ArrayList<>();
        // The group filter is the fixed value 2, and logGroupType above only appears in the log
        // text. Example: portfolio "A" with unitType 2 yields three placeholders, bound to "2",
        // "A" and the string form of UnitTypes.toCode(2).
        arguments.add(String.valueOf(2));
        if(portfolio != null) {
            arguments.add(portfolio);
        }
        if(unitType != 0) {
            // The TYPE column is compared with the converted value from UnitTypes.toCode, not
            // with the raw unitType. typeName above is only used for logging.
            arguments.add(String.valueOf(UnitTypes.toCode(unitType)));
        }
        // COUNT(*) always returns one row, even when nothing matches. The result is true exactly
        // when that count is above zero. try-with-resources closes the cursor even if reading
        // throws.
        try (Cursor cursor=database.rawQuery(sqlString,
                arguments.toArray(new String [0]) )) {
            if(cursor.moveToNext()) {
                count=cursor.getInt(0) > 0;
            }
        }
        return count;
    }

    /**
     * Replaces the whole database with a JSON document in the shape exportJson writes. Every
     * section is parsed into lists before anything touches the database. A missing required key or
     * a value of the wrong type throws JSONException and leaves the tables as they were. A missing
     * section is not an error: its list stays empty, and its table ends up empty after the
     * rebuild.
     */
    public final void importJson(String json) throws JSONException {
        JSONObject object=new JSONObject(json);
        // BBUDGET is required; without it getInt throws before any section is read. Any other
        // number only triggers the warning below, and the import continues.
        int version=object.getInt("BBUDGET");
        if(version != databaseVersion) {
            Log.w(TAG, "Incompatible database export! Attempting import anyway..");
        }
        List<Category> categories=new ArrayList<>();
        if(object.has("CATEGORIES")) {
            JSONArray jsonArray=object.getJSONArray("CATEGORIES");
            for(int i=0;i<jsonArray.length();i++) {
                Object item=jsonArray.get(i);
                // Array entries that are not objects, such as numbers or nulls, are skipped
                // without an error. The same check guards every section below.
                if(item instanceof JSONObject) {
                    // Category
                    String category=((JSONObject) item).
                            getString("CATEGORY");
                    String icon=((JSONObject) item).
                            getString("ICON");
                    Category record=new Category(
                            category,
                            icon);
                    categories.add(record);
                }
            }
        }
        List<Item> items=new ArrayList<>();
        if(object.has("ITEMS")) {
            JSONArray jsonArray=object.getJSONArray("ITEMS");
            for(int i=0;i<jsonArray.length();i++) {
                Object item=jsonArray.get(i);
                if(item instanceof JSONObject) {
                    // Item
                    String nameItem=((JSONObject) item).
                            getString("ITEM");
                    Integer orderNo=((JSONObject) item).
                            getInt("ORDERNO");
                    Double cost=((JSONObject) item).
                            getDouble("COST");
                    String category=((JSONObject) item).
                            getString("CATEGORY");
                    // BudgetGroup.fromValue turns the stored number back into the enum. It is the
                    // inverse of the value field written by exportJson.
                    BudgetGroup budgetGroup=BudgetGroup.fromValue(((JSONObject) item).
                            getInt("BUDGETGROUP"));
                    int itemValue=((JSONObject) item).
                            getInt("TYPE");
                    // Starts from ItemType.Other and scans all constants for a matching value. A
                    // code that no constant carries keeps Other instead of failing. Example: if no
                    // ItemType has value 9, an item exported with TYPE 9 comes back as Other.
                    ItemType itemType=ItemType.Other;
                    for(ItemType eachItem:ItemType.values()) {
                        if(eachItem.value == itemValue) {
                            itemType=eachItem;
                            break;
                        }
                    }
                    Integer recurrence=((JSONObject) item).getInt("RECURRENCE");
                    Item record=new Item(
                            nameItem,
                            orderNo,
                            cost,
                            category,
                            budgetGroup,
                            itemType,
                            recurrence);
                    items.add(record);
                }
            }
        }
        List<Budget> budgets=new ArrayList<>();
        if(object.has("BUDGETS")) {
            JSONArray jsonArray=object.getJSONArray("BUDGETS");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object item=jsonArray.get(i);
                if(item instanceof JSONObject) {
                    // Budget
                    String target=((JSONObject) item).
                            getString("TARGET");
                    BudgetGroup budgetGroup=BudgetGroup.fromValue(((JSONObject) item).
                            getInt("BUDGETGROUP"));
                    Integer sequence=((JSONObject) item).
                            getInt("SEQUENCE");
                    // ICON is the only optional budget field. exportJson's put drops the key when
                    // the icon is null, so a missing key reads back as null here.
                    String icon=null;
                    if(((JSONObject) item).has("ICON")) {
                        icon=((JSONObject) item).
                                getString("ICON");
                    }
                    String nameItem=((JSONObject) item).
                            getString("ITEM");
                    Integer orderNo=((JSONObject) item).
                            getInt("ORDERNO");
                    Double income=((JSONObject) item).
                            getDouble("INCOME");
                    Double expense=((JSONObject) item).
                            getDouble("EXPENSE");
                    // BudgetTypes.fromCode reverses the toCode applied by exportJson, so the
                    // record holds the same type it had before the export.
                    int type=BudgetTypes.fromCode(((JSONObject) item).
                            getInt("TYPE"));
                    Budget record=new Budget(
                            target,
                            budgetGroup,
                            sequence,
                            icon,
                            nameItem,
                            orderNo,
                            income,
                            expense,
                            type
                    );
                    budgets.add(record);
                }
            }
        }
        List<LoanTerm> loanTerms=new ArrayList<>();
        if(object.has("LOANTERMS")) {
            JSONArray jsonArray=object.getJSONArray("LOANTERMS");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object item=jsonArray.get(i);
                if(item instanceof JSONObject) {
                    // Loan term
                    String nameItem=((JSONObject) item).
                            getString("NAME");
                    double amount=((JSONObject) item).
                            getDouble("AMOUNT");
                    int length=((JSONObject) item).
                            getInt("LENGTH");
                    double interest=((JSONObject) item).
                            getDouble("INTEREST");
                    double invoicingFee=((JSONObject) item).
                            getDouble("INVOICINGFEE");
                    double last=((JSONObject) item).
                            getDouble("LAST");
                    boolean separated=((JSONObject) item).
                            getBoolean("SEPARATED");
                            // All seven loan fields are read with throwing getters. An entry
                            // lacking any one of them, SEPARATED included, stops the import before
                            // the database is changed.
                            LoanTerm record=new LoanTerm(
                            nameItem,
                            amount,
                            length,
                            interest,
                            invoicingFee,
                            last,
                            separated);
                    loanTerms.add(record);
                }
            }
        }
        List<SavingsGoal> savingsGoals=new ArrayList<>();
        if(object.has("SAVINGS")) {
            JSONArray jsonArray=object.getJSONArray("SAVINGS");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object item=jsonArray.get(i);
                if(item instanceof JSONObject) {
                    // Savings goal
                    String nameItem=((JSONObject) item).
                            getString("NAME");
                    // Every savings field is required. The values are boxed to match the
                    // SavingsGoal constructor.
                    Double initial=((JSONObject) item).
                            getDouble("INITIAL");
                    Double recurring=((JSONObject) item).
                            getDouble("RECURRING");
                    Integer recurrence=((JSONObject) item).
                            getInt("RECURRENCE");
                    Double interest=((JSONObject) item).
                            getDouble("INTEREST");
                    Integer target=((JSONObject) item).
                            getInt("TARGET");
                    Integer time=((JSONObject) item).
                            getInt("TIME");
                    Double amount=((JSONObject) item).
                            getDouble("AMOUNT");
                    SavingsGoal record=new SavingsGoal(
                            nameItem,
                            initial,
                            recurring,
                            recurrence,
                            interest,
                            target,
                            time,
                            amount);
                    savingsGoals.add(record);
                }
            }
        }
        List<Stock> stocks=new ArrayList<>();
        if(object.has("STOCKS")) {
            JSONArray jsonArray=object.getJSONArray("STOCKS");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object item=jsonArray.get(i);
                if(item instanceof JSONObject) {
                    // Stock
                    String nameItem=((JSONObject) item).
                            getString("NAME");
                    // The YIELD key maps to the stock's yieldRate field, the same pairing
                    // exportJson uses.
                    Double initial=((JSONObject) item).
                            getDouble("INITIAL");
                    Double aYield=((JSONObject) item).
                            getDouble("YIELD");
                    Double dividend=((JSONObject) item).
                            getDouble("DIVIDEND");
                    Double recurring=((JSONObject) item).
                            getDouble("RECURRING");
                    Integer recurrence=((JSONObject) item).
                            getInt("RECURRENCE");
                    Integer time=((JSONObject) item).
                            getInt("TIME");
                    Stock record=new Stock(
                            nameItem,
                            initial,
                            aYield,
                            dividend,
                            recurring,
                            recurrence,
                            time);
                    stocks.add(record);
                }
            }
        }
        List<LogEntry> logs=new ArrayList<>();
        if(object.has("LOGS")) {
            JSONArray jsonArray=object.getJSONArray("LOGS");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object item=jsonArray.get(i);
                if(item instanceof JSONObject) {
                    // Log
                    SimpleDateFormat df=DateFormats.dateFormat;
                    // Optional fields default when missing from the export
                    String portfolio = null; try { portfolio = ((JSONObject) item).getString("PORTFOLIO"); } catch(Exception e) { }
                    // Like the PORTFOLIO line above, each catch swallows the exception for a
                    // missing or unconvertible key and keeps a default. UNITPRICE and CURRENCY
                    // default to null.
                    Double unitPrice = null; try { unitPrice = ((JSONObject) item).getDouble("UNITPRICE"); } catch(Exception e) { }
                    String currency = null;  try { currency = ((JSONObject) item).getString("CURRENCY"); } catch(Exception e) { }
                    // FULL becomes true only when the key holds true. A false value, a missing key
                    // or an unconvertible value all leave it false.
                    Boolean full = false;    try { if(((JSONObject) item).getBoolean("FULL") == true) full = true; } catch(Exception e) { }
                    // TYPE falls back to 0 when absent.
                    Integer type = 0;        try { type = ((JSONObject) item).getInt("TYPE"); } catch(Exception e) { }
                    // The fields read inline are required: NAME, LOGGROUP, SEQUENCE, UNITS,
                    // UNITTYPE, TOTALPRICE, EXPENSE, LOGDATE and DISTANCE. Each getter throws when
                    // its key is absent, which abandons the import before the transaction starts.
                    LogEntry record=new LogEntry(
                            ((JSONObject) item).getString("NAME"),
                            LogGroup.fromValue(((JSONObject) item).getInt("LOGGROUP")),
                            portfolio,
                            ((JSONObject) item).getInt("SEQUENCE"),
                            ((JSONObject) item).getDouble("UNITS"),
                            UnitTypes.fromCode(((JSONObject) item).getInt("UNITTYPE")),
                            unitPrice,
                            ((JSONObject) item).getDouble("TOTALPRICE"),
                            currency,
                            ((JSONObject) item).getDouble("EXPENSE"),
                            DateFormats.parse(((JSONObject) item).getString("LOGDATE")),
                            // a null note is left out of the export, so it is read back as null
                            ((JSONObject) item).optString("NOTES", null),
                            ((JSONObject) item).getInt("DISTANCE"),
                            full,
                            type);
                    logs.add(record);
                }
            }
        }
        List<Account> portfolioList=new ArrayList<>();
        if(object.has ( "PORTFOLIO" ) ) {
            JSONArray jsonArray=object.getJSONArray ( "PORTFOLIO" );
            for (int i = 0; i < jsonArray.length(); i++) {
                Object item=jsonArray.get(i);
                if (item instanceof JSONObject) {
                    // Portfolio
                    Account record=new Account(
                            ((JSONObject) item).getString("NAME"),
                            ((JSONObject) item).getInt("SEQ"),
                            ((JSONObject) item).getString("DESCRIPTION"),
                            ((JSONObject) item).getString("OPERATOR"),
                            ((JSONObject) item).getString("ACCOUNTNUM"),
                            DateFormats.parse(((JSONObject) item).getString("CREATED")),
                            ((JSONObject) item).getBoolean ( "DELETED" )?true:false);
                    portfolioList.add (record );
                }
            }
        }
        // Make sure database is empty first; the drop and the inserts are one transaction, so an
        // import that stops partway leaves the old tables
        database.beginTransaction(); try {
        // The tables are dropped rather than emptied, so they come back with the schema written
        // below. These CREATE statements must stay identical to the ones in onCreate, including
        // the SEQ column that onUpgrade adds to older files.
        database.execSQL("DROP TABLE IF EXISTS CATEGORIES");
        database.execSQL("DROP TABLE IF EXISTS ITEMS");
        database.execSQL("DROP TABLE IF EXISTS BUDGETS");
        database.execSQL("DROP TABLE IF EXISTS LOANTERMS");
        database.execSQL("DROP TABLE IF EXISTS SAVINGS");
        database.execSQL("DROP TABLE IF EXISTS STOCKS");
        database.execSQL("DROP TABLE IF EXISTS LOGS");
        database.execSQL("DROP TABLE IF EXISTS PORTFOLIO");
        // Recreate database
        database.execSQL("CREATE TABLE CATEGORIES (_id INTEGER PRIMARY KEY AUTOINCREMENT,CATEGORY TEXT,ICON TEXT)");
        database.execSQL("CREATE TABLE ITEMS (_id INTEGER PRIMARY KEY AUTOINCREMENT,ITEM TEXT,ORDERNO INTEGER,COST REAL,CATEGORY TEXT,BUDGETGROUP INTEGER,TYPE INTEGER,RECURRENCE INTEGER)");
        database.execSQL("CREATE TABLE BUDGETS (_id INTEGER PRIMARY KEY AUTOINCREMENT,TARGET TEXT,BUDGETGROUP INTEGER,SEQUENCE INTEGER,ICON TEXT,ITEM TEXT,ORDERNO INTEGER,INCOME REAL,EXPENSE REAL,TYPE INTEGER)");
        database.execSQL("CREATE TABLE LOANTERMS (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,AMOUNT REAL,LENGTH INTEGER,INTEREST REAL,INVOICINGFEE REAL,LAST REAL,SEPARATED INTEGER)");
        database.execSQL("CREATE TABLE SAVINGS (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,INITIAL REAL,RECURRING REAL,RECURRENCE INTEGER,INTEREST REAL,TARGET INTEGER,TIME INTEGER,AMOUNT REAL)");
        database.execSQL("CREATE TABLE STOCKS (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,INITIAL REAL,YIELD REAL,DIVIDEND REAL,RECURRING REAL,RECURRENCE INTEGER,TIME INTEGER)");
        database.execSQL("CREATE TABLE LOGS (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,LOGGROUP INTEGER,PORTFOLIO TEXT,SEQUENCE INTEGER,UNITS REAL,UNITTYPE INTEGER,UNITPRICE REAL,TOTALPRICE REAL,CURRENCY TEXT,EXPENSE REAL,LOGDATE TEXT,NOTES TEXT,DISTANCE INTEGER,FULL INTEGER,TYPE INTEGER)");
        database.execSQL("CREATE TABLE PORTFOLIO (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,SEQ INTEGER,DESCRIPTION TEXT,OPERATOR TEXT,ACCOUNTNUM TEXT,CREATED TEXT,DELETED INTEGER)");
        // Import categories
        for(Category category:categories) {
            // The first six sections go through each class's own insert helper. Imported rows are
            // therefore converted the same way as rows the app adds itself.
            Category.insert(database, category);
        }
        // Import items
        for(Item item:items) {
            Item.insert(database, item);
        }
        // Import budgets
        for(Budget budget:budgets) {
            Budget.insert(database, budget);
        }
        // Import loan terms
        for(LoanTerm loanTerm:loanTerms) {
            LoanTerm.insert(database, loanTerm);
        }
        // Import savings goals
        for(SavingsGoal savingsGoal:savingsGoals) {
            SavingsGoal.insert(database, savingsGoal);
        }
        // Import stocks
        for(Stock stock:stocks) {
            Stock.insert(database, stock);
        }
        // Import logs
        for(LogEntry log:logs) {
            // Logs and portfolios are written with database.insert and toContentValues directly.
            // SQLiteDatabase.insert returns -1 for a failed row instead of throwing, so such a row
            // is skipped and the transaction still commits.
            if ( null != database ) database.insert("LOGS", null,
                    LogEntry.toContentValues(log));
        }
        // Portfolio
        for (Account portfolio : portfolioList) {
            if (null != database)
                database.insert("PORTFOLIO", null,
                        Account.toContentValues(portfolio));
        }
        // setTransactionSuccessful must stay the last step inside the try. If any statement above
        // throws, endTransaction in the finally block runs without it and rolls everything back,
        // the drops included.
        database.setTransactionSuccessful(); } finally { database.endTransaction(); }
    }

    /**
     * Stores one budget row through Budget.insert. Any positive return counts as success, so zero
     * or a negative result reports false.
     */
    public final boolean saveBudget(Budget budget) {
        long status=Budget.insert(database, budget);
        return status > 0;
    }

    /**
     * Returns one more than the highest ITEMS order number across every budget group. COALESCE
     * makes rows without ORDERNO count as 0. Example: rows 3, NULL and 7 give MAX 7 and a result
     * of 8. On the freshly seeded database, whose items are numbered 1 to 33, it returns 34.
     */
    public final Integer nextItemOrderNo() {
        int orderNo=0;
        // Order numbers are shared by all budget groups
        String sqlString="SELECT "
                + "(1+MAX(COALESCE(ORDERNO, 0))) "
                + "AS ORDERNO\n"
                + "FROM ITEMS\n";
        try (Cursor cursor=database.rawQuery(sqlString,
                (String[]) null)) {
            // An aggregate query without GROUP BY returns exactly one row, so the loop reads that
            // row once and breaks. With an empty ITEMS table, MAX is NULL and 1+NULL is NULL too.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getCount() >= 1
                        && cursor.getColumnCount() >= 1) {
                    orderNo = cursor.getInt(cursor.
                            getColumnIndexOrThrow("ORDERNO"));
                }
                break;
            }
        }
        return orderNo;
    }

    /**
     * Same pattern over LOGS: one more than the highest SEQUENCE in any group, with a NULL
     * sequence counted as 0. Example: stored sequences 1 to 5 give 6.
     */
    public final Integer nextLogSequence() {
        int sequence=0;
        // Log sequence numbers are shared by all log groups
        String sqlString="SELECT "
                + "(1+MAX(COALESCE(SEQUENCE, 0))) "
                + "AS SEQUENCE\n"
                + "FROM LOGS\n";
        try (Cursor cursor=database.rawQuery(sqlString,
                (String[]) null)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getCount() >= 1
                        && cursor.getColumnCount() >= 1) {
                    sequence = cursor.getInt(cursor.
                            getColumnIndexOrThrow("SEQUENCE"));
                }
                break;
            }
        }
        return sequence;
    }

    /**
     * Combines one group's budget rows over several sequence numbers into one row per item, with
     * TARGET fixed to 'Aggregate'. separate decides whether order number 1 counts toward income.
     */
    public final ArrayList <Budget> readAggregateBudgets(BudgetGroup budgetGroup,
                                                    List<Integer> sequenceList,
                                                    boolean separate) {
        ArrayList<Budget> recordList=new ArrayList<>();
        List<String> arguments=new ArrayList<>();
        StringBuilder sequenceString=new StringBuilder();
        // The group value goes first, because its placeholder comes before the sequence terms in
        // the WHERE clause.
        arguments.add(String.valueOf(budgetGroup.value));
        {
            int i=0;
            // Each sequence adds an OR term. Example: [3, 4] builds "A.SEQUENCE = ? OR A.SEQUENCE
            // = ?" with arguments 3 and 4 after the group value. sequenceList must hold at least
            // one number, or the parentheses in the WHERE clause stay empty.
            for(Integer sequence:sequenceList) {
                if(i > 0) {
                    sequenceString.append(" OR ");
                }
                sequenceString.append("A.SEQUENCE = ?");
                arguments.add(String.valueOf(sequence));
                i++;
            }
        }
        // In separate mode the initial balance (order number 1) is left out of the income sum,
        // except for savings and equity
        String sqlString="SELECT * FROM (\n"
                + "SELECT\n"
                + "'Aggregate' AS TARGET,\n"
                + "BUDGETGROUP,\n"
                + "(SELECT MAX(B.SEQUENCE)\n"
                + " FROM BUDGETS AS B\n"
                + " WHERE A.BUDGETGROUP = B.BUDGETGROUP) AS SEQUENCE,\n"
                + "(SELECT MAX(B.ICON)\n"
                + " FROM BUDGETS AS B\n"
                + " WHERE A.BUDGETGROUP = B.BUDGETGROUP\n"
                + "   AND A.ITEM = B.ITEM) AS ICON,\n"
                + "ITEM,\n"
                + "(SELECT MAX(B.ORDERNO)\n"
                + " FROM BUDGETS AS B\n"
                + " WHERE A.BUDGETGROUP = B.BUDGETGROUP\n"
                + "   AND A.ITEM = B.ITEM) AS ORDERNO,\n"
                + ((budgetGroup != BudgetGroup.Savings
                && budgetGroup != BudgetGroup.Equity
                && separate)
                ? "SUM(CASE ORDERNO "
                + "WHEN "
                + String.valueOf(1)
                + " THEN 0 ELSE INCOME END) AS INCOME,\n"
                : "SUM(INCOME) AS INCOME,\n")
                + "SUM(EXPENSE) AS EXPENSE,\n"
                + "(SELECT MAX(B.TYPE)\n"
                + " FROM BUDGETS AS B\n"
                + " WHERE A.BUDGETGROUP = B.BUDGETGROUP\n"
                + "   AND A.ITEM = B.ITEM) AS TYPE\n"
                + "FROM BUDGETS AS A\n"
                + "WHERE A.BUDGETGROUP = ?\n"
                + "  AND ("+sequenceString.toString()+")\n"
                + "GROUP BY BUDGETGROUP, ITEM\n"
                + ")ORDER BY BUDGETGROUP ASC, ORDERNO ASC";
        // INCOME and EXPENSE are summed over the chosen sequences only. The SEQUENCE, ICON,
        // ORDERNO and TYPE subqueries take maxima over all sequences, so SEQUENCE is the group's
        // highest even if it was not selected. Example: Groceries with expense 50 in sequence 3
        // and 70 in sequence 4, read for [3, 4], gives EXPENSE 120. Inside SUM, ORDERNO is each
        // row's own column. The outer SELECT allows ordering by the computed ORDERNO.
        try (Cursor cursor=database.rawQuery(sqlString,
                arguments.toArray(new String[0]))) {
            while(cursor.moveToNext()) {
                String target=cursor.getString(cursor.getColumnIndexOrThrow("TARGET"));
                BudgetGroup budgetGroupRecord=BudgetGroup.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("BUDGETGROUP")));
                Integer sequence=cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE"));
                String icon=cursor.getString(cursor.getColumnIndexOrThrow("ICON"));
                String nameItem=cursor.getString(cursor.getColumnIndexOrThrow("ITEM"));
                Integer orderNo=cursor.getInt(cursor.getColumnIndexOrThrow("ORDERNO"));
                Double income=cursor.getDouble(cursor.getColumnIndexOrThrow("INCOME"));
                Double expense=cursor.getDouble(cursor.getColumnIndexOrThrow("EXPENSE"));
                // TYPE is the highest stored code among the item's rows in the group. It is
                // decoded by BudgetTypes.fromCode before the remap below.
                int type=BudgetTypes.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
                // Aggregated records report type 3 as type 2
                if ( type == 3 ) type = 2;
                // Instantiate budget record
                Budget budget=new Budget(
                        target,
                        budgetGroupRecord,
                        sequence,
                        icon,
                        nameItem,
                        orderNo,
                        income,
                        expense,
                        type
                );
                recordList.add(budget);
            }
        }
        return recordList;
    }

    /**
     * Gets per-item summaries from LogEntry.querySummaries. When positive is true the list is
     * returned as queried. When it is false, summaries holding less than 0.0001 units are dropped.
     * Example: units 10, 0.00005 and -2 keep only the entry with 10.
     */
    public final ArrayList <LogEntry> readAggregateLogs (
            String portfolioName,
            String keyItem,
            boolean positive) {
        ArrayList <LogEntry> logList;
        LogGroup logGroupType=LogGroup.Equity;
        Log.d(TAG, "SchemaLog.readAggregateLogs: "
                + "logGroupType=" + logGroupType
                + ", portfolio=" + portfolioName);
        logList=LogEntry.querySummaries(database, portfolioName, keyItem);
        // Keep only entries that still hold units
        if ( false == positive ) {
            ArrayList <LogEntry> logSubList = new ArrayList<>();
            for ( LogEntry logEntry : logList ) {
                // The threshold also removes negative totals. Tiny floating-point remainders count
                // as empty, where an exact comparison with zero would keep them.
                if ( logEntry.units < 0.0001 ) continue;
                logSubList.add ( logEntry );
            }
            return logSubList;
        }
        // Return unfiltered list
        return logList;
    }

    /**
     * Reads every category sorted by name ignoring case, so "food" and "Food" sit together.
     * exportJson writes the categories in this order.
     */
    public final ArrayList <Category> readCategories() {
        ArrayList <Category> recordList = new ArrayList<>();
        try (Cursor cursor = database.query("CATEGORIES",
                new String[]{"_id",
                        "CATEGORY",
                        "ICON" },
                null,
                null,
                null,
                null,
                "CATEGORY COLLATE NOCASE ASC")) {
            while (cursor.moveToNext()) {
                String category=cursor.
                        getString(cursor.getColumnIndexOrThrow("CATEGORY"));
                String icon=cursor.
                        getString(cursor.getColumnIndexOrThrow("ICON"));
                Category record = new Category(
                        category,
                        icon);
                recordList.add(record);
            }
        }
        return recordList;
    }

    /**
     * Returns one summary per target and sequence in the group, highest sequence first, with
     * income and expense summed over its rows. NOT IN drops rows whose TYPE is 2 or 3. It also
     * drops rows whose TYPE is NULL, because NULL NOT IN (...) is not true in SQL.
     */
    public final ArrayList <Budget> readBudgets(BudgetGroup budgetGroup, boolean separate) {
        ArrayList <Budget> recordList=new ArrayList<>();
        // In separate mode the initial balance (order number 1) is left out of the income sum,
        // except for savings and equity
        String sqlString="SELECT\n"
                + "TARGET,\n"
                + "BUDGETGROUP,\n"
                + "SEQUENCE,\n"
                + ((budgetGroup != BudgetGroup.Savings
                && budgetGroup != BudgetGroup.Equity
                && separate)
                ? "SUM(CASE ORDERNO "
                + "WHEN "
                + String.valueOf(1)
                + " THEN 0 ELSE INCOME END) AS INCOME,\n"
                : "SUM(INCOME) AS INCOME,\n")
                + "SUM(EXPENSE) AS EXPENSE,\n"
                + "SUM(CASE TYPE WHEN 1 THEN 0 ELSE 1 END) AS TYPECOUNT\n"
                + "FROM BUDGETS\n"
                + "WHERE BUDGETGROUP = ?\n"
                + "  AND TYPE NOT IN (?, ?)\n"
                + "GROUP BY TARGET, BUDGETGROUP, SEQUENCE\n"
                + "ORDER BY SEQUENCE DESC";
        // The raw TYPE column is compared with 2 and 3 here. These values are not passed through
        // BudgetTypes.
        try (Cursor cursor=database.rawQuery(sqlString, new String [] {
                String.valueOf(budgetGroup.value),
                String.valueOf(2),
                String.valueOf(3)
        })) {
            while(cursor.moveToNext()) {
                String target=cursor.
                        getString(cursor.getColumnIndexOrThrow("TARGET"));
                BudgetGroup actingBudgetGroup=BudgetGroup.fromValue(cursor.
                        getInt(cursor.getColumnIndexOrThrow("BUDGETGROUP")));
                Integer sequence=cursor.
                        getInt(cursor.getColumnIndexOrThrow("SEQUENCE"));
                Double income=cursor.
                        getDouble(cursor.getColumnIndexOrThrow("INCOME"));
                Double expense=cursor.
                        getDouble(cursor.getColumnIndexOrThrow("EXPENSE"));
                // TYPECOUNT counts the summed rows whose TYPE is not 1. Example: rows with types
                // 1, 1 and 0 give TYPECOUNT 1 and type 2; rows with types 1 and 1 give 0 and type
                // 3. Unlike in readAggregateBudgets, this type is set directly and not decoded by
                // fromCode.
                int type=cursor.
                        getInt(cursor.getColumnIndexOrThrow("TYPECOUNT"));
                if ( type == 0 ) type = 3;
                else type = 2;
                // Icon, item and order number stay null, because each record sums several items of
                // one target.
                Budget budget=new Budget();
                budget.icon=null;
                budget.item=null;
                budget.orderNo=null;
                budget.target=target;
                budget.budgetGroup=actingBudgetGroup;
                budget.sequence=sequence;
                budget.income=income;
                budget.expense=expense;
                budget.type=type;
                recordList.add(budget);
            }
        }
        return recordList;
    }

    /**
     * Delegates to LogEntry.queryLogs with the group fixed to LogGroup.Equity and simple passed
     * through. exportJson calls queryLogs with this same flag as false and then true to collect
     * both kinds of entry.
     */
    public final ArrayList <LogEntry> readLogs(
            String portfolioName,
            String keyItem,
            boolean simple) {
        ArrayList <LogEntry> logList;
        LogGroup logGroupType=LogGroup.Equity;
        Log.d(TAG, "SchemaLog.read: logGroupType="+logGroupType
                + ", portfolio="+portfolioName
                + ", values="+simple);
        logList=LogEntry.queryLogs(database, logGroupType, portfolioName, keyItem, simple);
        return logList;
    }

    /**
     * Runs from getWritableDatabase when the file does not exist yet. It must use its parameter,
     * because the database field is still null during that call. It creates eight tables with the
     * statements importJson repeats. It then seeds 31 categories and 33 items numbered 1 to 33, so
     * nextItemOrderNo starts at 34.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        // PORTFOLIO already has SEQ here, so a freshly created file never needs the ALTER in
        // onUpgrade.
        database.execSQL("CREATE TABLE PORTFOLIO (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,SEQ INTEGER,DESCRIPTION TEXT,OPERATOR TEXT,ACCOUNTNUM TEXT,CREATED TEXT,DELETED INTEGER)");
        database.execSQL("CREATE TABLE CATEGORIES (_id INTEGER PRIMARY KEY AUTOINCREMENT,CATEGORY TEXT,ICON TEXT)");
        database.execSQL("CREATE TABLE ITEMS (_id INTEGER PRIMARY KEY AUTOINCREMENT,ITEM TEXT,ORDERNO INTEGER,COST REAL,CATEGORY TEXT,BUDGETGROUP INTEGER,TYPE INTEGER,RECURRENCE INTEGER)");
        database.execSQL("CREATE TABLE BUDGETS (_id INTEGER PRIMARY KEY AUTOINCREMENT,TARGET TEXT,BUDGETGROUP INTEGER,SEQUENCE INTEGER,ICON TEXT,ITEM TEXT,ORDERNO INTEGER,INCOME REAL,EXPENSE REAL,TYPE INTEGER)");
        database.execSQL("CREATE TABLE LOANTERMS (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,AMOUNT REAL,LENGTH INTEGER,INTEREST REAL,INVOICINGFEE REAL,LAST REAL,SEPARATED INTEGER)");
        database.execSQL("CREATE TABLE SAVINGS (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,INITIAL REAL,RECURRING REAL,RECURRENCE INTEGER,INTEREST REAL,TARGET INTEGER,TIME INTEGER,AMOUNT REAL)");
        database.execSQL("CREATE TABLE STOCKS (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,INITIAL REAL,YIELD REAL,DIVIDEND REAL,RECURRING REAL,RECURRENCE INTEGER,TIME INTEGER)");
        database.execSQL("CREATE TABLE LOGS (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,LOGGROUP INTEGER,PORTFOLIO TEXT,SEQUENCE INTEGER,UNITS REAL,UNITTYPE INTEGER,UNITPRICE REAL,TOTALPRICE REAL,CURRENCY TEXT,EXPENSE REAL,LOGDATE TEXT,NOTES TEXT,DISTANCE INTEGER,FULL INTEGER,TYPE INTEGER)");
        Category category;
        // Icons are stored as resource names from ResourceNames.getResourceIdName, not as numeric
        // resource ids, so a saved category keeps its icon as text.
        category=new Category("Appliances", ResourceNames.getResourceIdName(R.mipmap.ic_appliances)); Category.insert(database, category);
        category=new Category("Balance", ResourceNames.getResourceIdName(R.mipmap.ic_balance)); Category.insert(database, category);
        category=new Category("Bank", ResourceNames.getResourceIdName(R.mipmap.ic_bank)); Category.insert(database, category);
        category=new Category("Cash", ResourceNames.getResourceIdName(R.mipmap.ic_cash)); Category.insert(database, category);
        category=new Category("Children", ResourceNames.getResourceIdName(R.mipmap.ic_children)); Category.insert(database, category);
        category=new Category("Clothes", ResourceNames.getResourceIdName(R.mipmap.ic_clothes)); Category.insert(database, category);
        category=new Category("Credit", ResourceNames.getResourceIdName(R.mipmap.ic_credit)); Category.insert(database, category);
        category=new Category("Crypto", ResourceNames.getResourceIdName(R.mipmap.ic_crypto)); Category.insert(database, category);
        category=new Category("Dividends", ResourceNames.getResourceIdName(R.mipmap.ic_dividends)); Category.insert(database, category);
        category=new Category("Electricity", ResourceNames.getResourceIdName(R.mipmap.ic_electricity)); Category.insert(database, category);
        category=new Category("Entertainment", ResourceNames.getResourceIdName(R.mipmap.ic_entertainment)); Category.insert(database, category);
        category=new Category("Equity", ResourceNames.getResourceIdName(R.mipmap.ic_equity)); Category.insert(database, category);
        category=new Category("Food", ResourceNames.getResourceIdName(R.mipmap.ic_food)); Category.insert(database, category);
        category=new Category("Gifts", ResourceNames.getResourceIdName(R.mipmap.ic_gifts)); Category.insert(database, category);
        category=new Category("Health", ResourceNames.getResourceIdName(R.mipmap.ic_health)); Category.insert(database, category);
        category=new Category("Hobbies", ResourceNames.getResourceIdName(R.mipmap.ic_hobbies)); Category.insert(database, category);
        category=new Category("Home", ResourceNames.getResourceIdName(R.mipmap.ic_home)); Category.insert(database, category);
        category=new Category("Income", ResourceNames.getResourceIdName(R.mipmap.ic_income)); Category.insert(database, category);
        category=new Category("Interest", ResourceNames.getResourceIdName(R.mipmap.ic_interest)); Category.insert(database, category);
        category=new Category("Invoice", ResourceNames.getResourceIdName(R.mipmap.ic_invoice)); Category.insert(database, category);
        category=new Category("Leisure", ResourceNames.getResourceIdName(R.mipmap.ic_leisure)); Category.insert(database, category);
        category=new Category("Miscellaneous", ResourceNames.getResourceIdName(R.mipmap.ic_miscellaneous)); Category.insert(database, category);
        category=new Category("Music", ResourceNames.getResourceIdName(R.mipmap.ic_music)); Category.insert(database, category);
        category=new Category("Other", ResourceNames.getResourceIdName(R.mipmap.ic_other)); Category.insert(database, category);
        category=new Category("Payment", ResourceNames.getResourceIdName(R.mipmap.ic_payment)); Category.insert(database, category);
        category=new Category("Renovation", ResourceNames.getResourceIdName(R.mipmap.ic_renovation)); Category.insert(database, category);
        category=new Category("Savings", ResourceNames.getResourceIdName(R.mipmap.ic_savings)); Category.insert(database, category);
        category=new Category("Shopping", ResourceNames.getResourceIdName(R.mipmap.ic_shopping)); Category.insert(database, category);
        category=new Category("Transportation", ResourceNames.getResourceIdName(R.mipmap.ic_transportation)); Category.insert(database, category);
        category=new Category("Travel", ResourceNames.getResourceIdName(R.mipmap.ic_travel)); Category.insert(database, category);
        category=new Category("Work", ResourceNames.getResourceIdName(R.mipmap.ic_work)); Category.insert(database, category);
        // Initial balance takes order number 1. That is the number the separate mode of
        // readBudgets and readAggregateBudgets leaves out of income sums. It is the one item filed
        // under BudgetGroup.All; the others name a single group.
        Item.insert(database, new Item("Initial balance", 1, (double) 0, "Balance", BudgetGroup.All, ItemType.Both, 1));
        Item.insert(database, new Item("Sales", 2, (double) 0, "Income", BudgetGroup.Cash, ItemType.Income, 1));
        Item.insert(database, new Item("Phone and tablet", 3, (double) 0, "Appliances", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Movies", 4, (double) 0, "Entertainment", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Concerts", 5, (double) 0, "Entertainment", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Groceries", 6, (double) 0, "Food", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Restaurants", 7, (double) 0, "Food", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Snacks", 8, (double) 0, "Food", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Holiday", 9, (double) 0, "Travel", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Miscellaneous", 10, (double) 0, "Miscellaneous", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Employer", 11, (double) 0, "Income", BudgetGroup.Bank, ItemType.Income, 1));
        Item.insert(database, new Item("Savings", 12, (double) 0, "Savings", BudgetGroup.Bank, ItemType.Income, 1));
        Item.insert(database, new Item("Loan", 13, (double) 0, "Credit", BudgetGroup.Bank, ItemType.Income, 1));
        Item.insert(database, new Item("Dividends", 14, (double) 0, "Dividends", BudgetGroup.Bank, ItemType.Income, 1));
        Item.insert(database, new Item("Computers", 15, (double) 0, "Appliances", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Internet", 16, (double) 0, "Appliances", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Daycare", 17, (double) 0, "Children", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Studies", 18, (double) 0, "Children", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Electricity", 19, (double) 0, "Electricity", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Healthcare", 20, (double) 0, "Health", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Hobbies", 21, (double) 0, "Hobbies", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Home", 22, (double) 0, "Home", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Investments", 23, (double) 0, "Equity", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Car", 24, (double) 0, "Transportation", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Commute", 25, (double) 0, "Transportation", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Renovation", 26, (double) 0, "Renovation", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Vacation", 27, (double) 0, "Travel", BudgetGroup.Bank, ItemType.Expense, 1));
        Item.insert(database, new Item("Expenses", 28, (double) 0, "Other", BudgetGroup.Cash, ItemType.Expense, 1));
        Item.insert(database, new Item("Withdrawals", 29, (double) 0, "Other", BudgetGroup.Bank, ItemType.Expense, 1));
        // Withdrawals appears three times, for Bank, Credit and Loan, and Payments twice.
        // updateItem tells such items apart by budget group as well as name.
        Item.insert(database, new Item("Withdrawals", 30, (double) 0, "Income", BudgetGroup.Credit, ItemType.Expense, 1));
        Item.insert(database, new Item("Payments", 31, (double) 0, "Credit", BudgetGroup.Credit, ItemType.Income, 1));
        Item.insert(database, new Item("Withdrawals", 32, (double) 0, "Income", BudgetGroup.Loan, ItemType.Expense, 1));
        Item.insert(database, new Item("Payments", 33, (double) 0, "Credit", BudgetGroup.Loan, ItemType.Income, 1));
        Log.i(TAG, "New database BBudget.db was created!");
    }

    /**
     * Called whenever the helper hands out a connection. It only logs.
     */
    @Override
    public final void onOpen(SQLiteDatabase database) {
        Log.i(TAG, "Database BBudget.db is open...");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database,
                          int oldVer,
                          int newVer) {
        Log.i(TAG, "Requesting to upgrade database BBudget.db"
                +" from "+String.valueOf(oldVer)
                +" to "+String.valueOf(newVer));
        // Only upgrades from version 108 or later are handled. Each step falls through to the
        // later ones: 108 renames categories, 109 adds categories, and versions up to 120 get the
        // SEQ column. Any exception is logged and swallowed, so the version number still advances.
        if(oldVer >= 108) { try {
            // Example: oldVer 109 skips the rename, inserts Crypto, Leisure and Work, then adds
            // SEQ. oldVer 121 only reaches default, where the version check skips the ALTER, so
            // nothing changes.
            switch (oldVer) {
                // Rename the stocks category to equity
                case 108:
                    // CATEGORIES and ITEMS are both updated, so items keep pointing at a category
                    // that still exists after the rename.
                    ContentValues values = new ContentValues();
                    values.put("CATEGORY", "Equity");
                    database.update("CATEGORIES",
                            values,
                            "CATEGORY = ?",
                            new String[]{"Stocks"});
                    ContentValues changedValues = new ContentValues();
                    changedValues.put("CATEGORY", "Equity");
                    database.update("ITEMS",
                            changedValues,
                            "CATEGORY = ?",
                            new String[]{"Stocks"});
                // Add categories missing from older databases
                case 109:       Category.insert(database, new Category("Crypto", "ic_crypto"));
                                Category.insert(database, new Category("Leisure", "ic_leisure"));
                                Category.insert(database, new Category("Work", "ic_work"));
                default:
                    // Add the portfolio sequence column
                    if (oldVer <= 120) {
                        // Portfolio rows that exist when the column is added hold NULL in SEQ.
                        // readPortfolios sorts those as 0 and replaces them with the row position.
                        database.execSQL("ALTER TABLE PORTFOLIO ADD COLUMN SEQ INTEGER");
                    }
                    break;
            }
        } catch (Exception e) { Log.w(TAG, e.getStackTrace().toString()); } } }

    // Database loaders

    public final ArrayList <Account> readPortfolios() {
        // Reads every portfolio, including those flagged deleted. The list is stored in the static
        // portfolios field before it is returned.
        ArrayList <Account> recordList=new ArrayList<>();
        // NOTE: List the primary key '_id' as string field
        //       in order to make cursors work!
        try (Cursor cursor=database.query("PORTFOLIO",
                new String[]{"_id",
                        "NAME",
                        "SEQ",
                        "DESCRIPTION",
                        "OPERATOR",
                        "ACCOUNTNUM",
                        "CREATED",
                        "DELETED"},
                null,
                null,
                null,
                null,
                // Order by sequence number, missing ones counting as zero,
                // then by name case-independent
                "COALESCE(SEQ, 0), "+
                "NAME COLLATE NOCASE ASC")) {
            // i counts rows in cursor order and stands in for a missing SEQ. Example: rows (NULL,
            // "b"), (NULL, "a") and (2, "c") sort as a, b, c and get sequences 0, 1 and 2.
            int i=0;
            while (cursor.moveToNext()) {
                String name=cursor
                        .getString(cursor.getColumnIndexOrThrow("NAME"));
                // A missing sequence number falls back to the row position
                String sequenceString=cursor
                        .getString(cursor.getColumnIndexOrThrow("SEQ"));
                // getString returns an integer column's digits, which Integer.valueOf reads back.
                // A NULL SEQ gives a null string and takes the position instead.
                Integer sequence=sequenceString!=null?Integer.valueOf(sequenceString):i;
                String description=cursor
                        .getString(cursor.getColumnIndexOrThrow("DESCRIPTION"));
                String operator=cursor
                        .getString(cursor.getColumnIndexOrThrow("OPERATOR"));
                String accountNum=cursor
                        .getString(cursor.getColumnIndexOrThrow("ACCOUNTNUM"));
                Date created=DateFormats.parse(cursor
                        .getString(cursor.getColumnIndexOrThrow("CREATED")));
                // Only a stored 1 counts as deleted. 0 or any other number gives false.
                Boolean deleted=cursor
                        .getInt(cursor.getColumnIndexOrThrow("DELETED")) == 1;
                Account portfolio=new Account(
                        name,
                        sequence,
                        description,
                        operator,
                        accountNum,
                        created,
                        deleted);
                recordList.add(portfolio);
                i++;
            }
        }
        portfolios = recordList;
        return recordList;
    }

    /**
     * Deletes every row of one target in one group, across all sequences and items. The number of
     * deleted rows is not reported.
     */
    public final void deleteBudgets(BudgetGroup budgetGroup, String target) {
        String where="BUDGETGROUP = ? AND "
                +"TARGET = ?";
        String [] arguments={
                String.valueOf(budgetGroup.value),
                target
        };
        database.delete("BUDGETS",
                where,
                arguments);
    }

    /**
     * Items are matched by their group and old name. When the name changes, budget rows are
     * renamed only within the item's own group. The return value tells whether the item was updated.
     */
    public final boolean updateItem (Item item, String oldName) {
        // Passing item.budgetGroup as the old group means the lookup uses the item's current
        // group. This overload therefore cannot move an item to another group.
        return updateItem(item, item.budgetGroup, oldName);
    }

    /**
     * As above, with the item and its budget rows found under the group it was stored in, so its
     * group can change.
     */
    public final boolean updateItem (Item item, BudgetGroup oldGroup, String oldName) {
        boolean
                status=false, result;
        ContentValues values; String where; String [] arguments;
        // The matched ITEMS rows are rewritten with whatever columns toContentValues supplies. The
        // match uses oldGroup and oldName, not the item's new values.
        values=Item.toContentValues(item);
        where="BUDGETGROUP = ? AND ITEM = ?";
        arguments=new String[]{String.valueOf(oldGroup.value), oldName};
        result=(0 < database.update("ITEMS",
                values,
                where,
                arguments));
        status = result;
        // compareTo is case-sensitive, so renaming "food" to "Food" also renames budget rows. Only
        // ITEM is rewritten in BUDGETS, and the rows are found under oldGroup. Their BUDGETGROUP
        // stays as it was even when the item moves to another group.
        if(result==true && oldName.compareTo(item.item)!=0) {
            // Update records in budget table if name changed
            values=new ContentValues();
            values.put("ITEM", item.item);
            where="BUDGETGROUP = ? AND ITEM = ?";
            arguments=new String[]{String.valueOf(oldGroup.value), oldName};
            result=(0 < database.update("BUDGETS",
                    values,
                    where,
                    arguments));
        }
        // status reflects the ITEMS update alone. A rename that matched no budget rows still
        // returns true.
        return status;
    }

    /**
     * Finds the stored row by group and the given sequence, not by the log's own fields. It
     * overwrites the row with the columns from LogEntry.toContentValues and returns true when at
     * least one row changed. If several rows share that group and sequence, all of them are
     * overwritten.
     */
    public final boolean updateLog(LogGroup logGroupType, LogEntry log, Integer sequence) {
        ContentValues values=LogEntry.toContentValues(log);
        String where="LOGGROUP = ? AND SEQUENCE = ?";
        String [] arguments={String.valueOf(logGroupType.value), String.valueOf(sequence)};
        return (database.update("LOGS",
                values,
                where,
                arguments)) >= 1;
    }

}
