/*
 * Defines the app's local SQLite schema for symbols, radar entries, wallets, symbol components,
 * background refresh status and alerts, and creates it through Android's SQLiteOpenHelper the
 * first time the database is opened. onCreate runs each table statement and then its indexes;
 * onUpgrade simply runs onCreate again. Because every statement uses IF NOT EXISTS, an upgrade
 * adds only missing tables and indexes and leaves existing tables, with their rows and columns,
 * unchanged.
 */
package pl.briravex.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ModelSQLiteHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private storage; a different name would open a
     * separate, empty database.
     */
    private static final String DATABASE_NAME = "briravex.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * the stored one is lower, so raising it is what makes existing installs rerun the schema
     * statements. A value lower than the stored one reaches the default onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION = 33;

    // Symbole
    private static final String TABLE_SYMBOL_CREATE = "CREATE TABLE IF NOT EXISTS symbol ("
            + "OID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "ShortName VARCHAR(16) NOT NULL COLLATE NOCASE, "
            + "DisplayName VARCHAR(255) NOT NULL COLLATE NOCASE, "
            + "QuoteClose FLOAT, "
            + "QuoteMin FLOAT, "
            + "QuoteMax FLOAT, "
            + "QuoteOpen FLOAT, "
            + "QuotePrevClose FLOAT, "
            + "QuoteVolume FLOAT, "
            + "QuoteMarketCap FLOAT, "
            + "QuoteChange FLOAT, "
            + "QuoteTransactions INTEGER, "
            + "QuoteLop INTEGER, "
            + "QuoteBid FLOAT, "
            + "QuoteAsk FLOAT, "
            + "QuoteDateTimestamp INTEGER, "
            + "QuotePrevDateTimestamp INTEGER, "
            + "TKO FLOAT, "
            + "TKODateTimestamp FLOAT, "
            + "Currency VARCHAR(3), "
            + "QuotePrecision INTEGER, "
            + "Timezone VARCHAR(64), "
            + "Fundstype_OID INTEGER, "
            + "Type VARCHAR(32), "
            + "Sector VARCHAR(3), "
            + "Source VARCHAR(32), "
            + "Popularity INTEGER"
            + ");";
    /**
     * Seven CREATE INDEX statements joined by semicolons; onCreate splits them on ";", so no
     * single statement may contain a semicolon of its own.
     */
    private static final String TABLE_SYMBOL_INDEXES = "CREATE INDEX IF NOT EXISTS symol_index_DisplayName ON symbol (DisplayName);"
            + "CREATE INDEX IF NOT EXISTS symol_index_QuoteChange ON symbol (QuoteChange);"
            + "CREATE INDEX IF NOT EXISTS symol_index_QuoteMarketCap ON symbol (QuoteMarketCap);"
            + "CREATE INDEX IF NOT EXISTS symol_index_Type ON symbol (Type);"
            + "CREATE INDEX IF NOT EXISTS symol_index_Sector ON symbol (Sector);"
            + "CREATE INDEX IF NOT EXISTS symol_index_Source ON symbol (Source);"
            + "CREATE INDEX IF NOT EXISTS symol_index_Popularity ON symbol (Popularity);";
    private static final String TABLE_SYMBOL_DROP = "DROP TABLE IF EXISTS symbol;";

    // Radar
    private static final String TABLE_RADAR_CREATE = "CREATE TABLE IF NOT EXISTS radar ("
            + "OID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "User_OID INTEGER NOT NULL, "
            + "Symbol_OID INTEGER NOT NULL, "
            + "SortOrder INTEGER NOT NULL DEFAULT 99, "
            + "LastUpdateTimestamp INTEGER"
            + ");";
    private static final String TABLE_RADAR_DROP = "DROP TABLE IF EXISTS radar;";

    // Portfel
    private static final String TABLE_WALLET_CREATE = "CREATE TABLE IF NOT EXISTS wallet ("
            + "OID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "User_OID INTEGER NOT NULL, "
            + "Data BLOB, "
            + "LastUpdateTimestamp INTEGER"
            + ");";
    private static final String TABLE_WALLET_DROP = "DROP TABLE IF EXISTS wallet;";

    // Składniki symboli
    private static final String TABLE_SYMBOLCOMPONENT_CREATE = "CREATE TABLE IF NOT EXISTS symbolcomponent ("
            + "OID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "OwnerOID INTEGER NOT NULL, "
            + "Symbol_OID INTEGER NOT NULL"
            + ");";
    /**
     * A single statement passed to execSQL unsplit; a second index added to this string would need
     * the same splitting as the symbol indexes.
     */
    private static final String TABLE_SYMBOLCOMPONENT_INDEXES = "CREATE INDEX IF NOT EXISTS symbolcomponent_index_OwnerOID ON symbolcomponent (OwnerOID);";
    private static final String TABLE_SYMBOLCOMPONENT_DROP = "DROP TABLE IF EXISTS symbolcomponent;";

    // Status odświerzania danych w tle
    private static final String TABLE_REFRESHSTATUS_CREATE = "CREATE TABLE IF NOT EXISTS refreshstatus ("
            + "OID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "Key VARCHAR(64) NOT NULL, "
            + "Timestamp INTEGER NOT NULL, "
            + "SystemTimestamp INTEGER NOT NULL"
            + ");";
    /**
     * Also a single statement run as is, after the refreshstatus table exists.
     */
    private static final String TABLE_REFRESHSTATUS_INDEXES = "CREATE INDEX IF NOT EXISTS refreshstatus_index_Key ON refreshstatus (Key);";
    private static final String TABLE_REFRESHSTATUS_DROP = "DROP TABLE IF EXISTS refreshstatus;";

    // Alerty
    private static final String TABLE_ALERT_CREATE = "CREATE TABLE IF NOT EXISTS alert ("
            + "OID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "ServiceOID INTEGER, "
            + "User_OID INTEGER NOT NULL, "
            + "Symbol_OID INTEGER NOT NULL, "
            + "Type VARCHAR(32) NOT NULL, "
            + "Value FLOAT, "
            + "Comment TEXT, "
            + "Status VARCHAR(2) NOT NULL DEFAULT 'PU', "
            + "ChangeTimestamp INTEGER NOT NULL DEFAULT 0, "
            + "TriggeredTimestamp INTEGER, "
            + "Synchronized INTEGER NOT NULL DEFAULT 0"
            + ");";
    private static final String TABLE_ALERT_DROP = "DROP TABLE IF EXISTS alert;";

    /**
     * A null CursorFactory means default cursors; the database file is not opened or created until
     * a readable or writable database is first requested.
     */
    public ModelSQLiteHelper(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The symbol table must exist before its indexes, which is why it runs first.
        db.execSQL(TABLE_SYMBOL_CREATE);
        // execSQL runs a single statement, so each index is created separately
        for (String statement : TABLE_SYMBOL_INDEXES.split(";")) {
            // Puts back the semicolon that split removed; the trailing ";" of the joined string
            // yields an empty last piece that String.split drops, so exactly seven statements run.
            db.execSQL(statement + ";");
        }
        db.execSQL(TABLE_RADAR_CREATE);
        db.execSQL(TABLE_WALLET_CREATE);
        db.execSQL(TABLE_SYMBOLCOMPONENT_CREATE);
        // Runs after its table is created, since the index references symbolcomponent.
        db.execSQL(TABLE_SYMBOLCOMPONENT_INDEXES);
        db.execSQL(TABLE_REFRESHSTATUS_CREATE);
        db.execSQL(TABLE_REFRESHSTATUS_INDEXES);
        db.execSQL(TABLE_ALERT_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning the IF NOT EXISTS statements adds missing tables and indexes only; a column
        // added to one of the CREATE strings appears in fresh databases but not in upgraded ones.
        onCreate(db);
    }
}
