/*
 * Defines the SQLite schema for six tables (symbol, radar, wallet, symbolcomponent, refreshstatus,
 * alert) plus their indexes, and lets SQLiteOpenHelper open the database file. onCreate runs every
 * CREATE statement in order. onUpgrade just calls onCreate, and every statement uses IF NOT
 * EXISTS, so an upgrade adds missing tables and indexes but leaves existing tables, their columns
 * and their rows unchanged.
 */
package com.Android.BriraVex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ModelSQLiteHelper extends SQLiteOpenHelper {

   private static final String DATABASE_NAME = "briravex.db";
   /**
    * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older
    * version.
    */
   private static final int DATABASE_VERSION = 33;
   
   /**
    * ShortName and DisplayName are required and use NOCASE collation, so comparisons and sorts on
    * them ignore ASCII letter case. AUTOINCREMENT keeps OIDs from being reused after deletes.
    */
   private static final String TABLE_SYMBOL_CREATE =
		"CREATE TABLE IF NOT EXISTS symbol (" +
		"OID INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"ShortName VARCHAR(16) NOT NULL COLLATE NOCASE, " +
		"DisplayName VARCHAR(255) NOT NULL COLLATE NOCASE, " +
		"QuoteClose FLOAT, " +
		"QuoteMin FLOAT, " +
		"QuoteMax FLOAT, " +
		"QuoteOpen FLOAT, " +
		"QuotePrevClose FLOAT, " +
		"QuoteVolume FLOAT, " +
		"QuoteMarketCap FLOAT, " +
		"QuoteChange FLOAT, " +
		"QuoteTransactions INTEGER, " +
		"QuoteLop INTEGER, " +
		"QuoteBid FLOAT, " +
		"QuoteAsk FLOAT, " +
		"QuoteDateTimestamp INTEGER, " +
		"QuotePrevDateTimestamp INTEGER, " +
		"TKO FLOAT, " +
		"TKODateTimestamp FLOAT, " +
		"Currency VARCHAR(3), " +
		"QuotePrecision INTEGER, " +
		"Timezone VARCHAR(64), " +
		"Fundstype_OID INTEGER, " +
		"Type VARCHAR(32), " + 
		"Sector VARCHAR(3), " + 
		"Source VARCHAR(32), " + 
		"Popularity INTEGER" + 
		");";

   /**
    * SortOrder falls back to 99 when an insert leaves it out.
    */
   private static final String TABLE_RADAR_CREATE =
		"CREATE TABLE IF NOT EXISTS radar (" +
		"OID INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"User_OID INTEGER NOT NULL, " +
		"Symbol_OID INTEGER NOT NULL, " +
		"SortOrder INTEGER NOT NULL DEFAULT 99, " +
		"LastUpdateTimestamp INTEGER" +
		");";

   private static final String TABLE_WALLET_CREATE =
		"CREATE TABLE IF NOT EXISTS wallet (" +
		"OID INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"User_OID INTEGER NOT NULL, " +
		"Data BLOB, " +
		"LastUpdateTimestamp INTEGER" +
		");";

   private static final String TABLE_SYMBOLCOMPONENT_CREATE =
		"CREATE TABLE IF NOT EXISTS symbolcomponent (" +
		"OID INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"OwnerOID INTEGER NOT NULL, " +
		"Symbol_OID INTEGER NOT NULL" +
		");";

   /**
    * Key, Timestamp and SystemTimestamp must all be supplied; Key is indexed below for lookups.
    */
   private static final String TABLE_REFRESHSTATUS_CREATE =
	"CREATE TABLE IF NOT EXISTS refreshstatus (" +
	"OID INTEGER PRIMARY KEY AUTOINCREMENT, " +
	"Key VARCHAR(64) NOT NULL, " +
	"Timestamp INTEGER NOT NULL, " +
	"SystemTimestamp INTEGER NOT NULL" +
	");";
   
   /**
    * An insert without Status, ChangeTimestamp or Synchronized gets 'PU', 0 and 0 respectively.
    */
   private static final String TABLE_ALERT_CREATE =
	"CREATE TABLE IF NOT EXISTS alert (" +
	"OID INTEGER PRIMARY KEY AUTOINCREMENT, " +
	"ServiceOID INTEGER, " +
	"User_OID INTEGER NOT NULL, " +
	"Symbol_OID INTEGER NOT NULL, " +
	"Type VARCHAR(32) NOT NULL, " +
	"Value FLOAT, " +
	"Comment TEXT, " +
	"Status VARCHAR(2) NOT NULL DEFAULT 'PU', " +
	"ChangeTimestamp INTEGER NOT NULL DEFAULT 0, " +
	"TriggeredTimestamp INTEGER, " +
	"Synchronized INTEGER NOT NULL DEFAULT 0" +
	");";
   
   /**
    * Seven statements joined into one string; onCreate splits them on ";" and runs each one, so no
    * statement may contain a semicolon of its own. IF NOT EXISTS matches on the index name, so
    * renaming one leaves the old index in place on upgraded databases.
    */
   private static final String TABLE_SYMBOL_INDEXES =
		"CREATE INDEX IF NOT EXISTS symol_index_DisplayName ON symbol (DisplayName);" +
		"CREATE INDEX IF NOT EXISTS symol_index_QuoteChange ON symbol (QuoteChange);" +
		"CREATE INDEX IF NOT EXISTS symol_index_QuoteMarketCap ON symbol (QuoteMarketCap);" +
		"CREATE INDEX IF NOT EXISTS symol_index_Type ON symbol (Type);" +
		"CREATE INDEX IF NOT EXISTS symol_index_Sector ON symbol (Sector);" +
		"CREATE INDEX IF NOT EXISTS symol_index_Source ON symbol (Source);" +
		"CREATE INDEX IF NOT EXISTS symol_index_Popularity ON symbol (Popularity);";

   /**
    * A single statement, so it goes straight to execSQL without splitting.
    */
   private static final String TABLE_SYMBOLCOMPONENT_INDEXES =
		"CREATE INDEX IF NOT EXISTS symbolcomponent_index_OwnerOID ON symbolcomponent (OwnerOID);";
   
   private static final String TABLE_REFRESHSTATUS_INDEXES =
		"CREATE INDEX IF NOT EXISTS refreshstatus_index_Key ON refreshstatus (Key);";
   
   private static final String TABLE_SYMBOL_DROP =
		"DROP TABLE IF EXISTS symbol;";
   
   private static final String TABLE_RADAR_DROP =
		"DROP TABLE IF EXISTS radar;";
   
   private static final String TABLE_WALLET_DROP =
		"DROP TABLE IF EXISTS wallet;";
   
   private static final String TABLE_SYMBOLCOMPONENT_DROP =
		"DROP TABLE IF EXISTS symbolcomponent;";
   
   private static final String TABLE_REFRESHSTATUS_DROP =
		"DROP TABLE IF EXISTS refreshstatus;";
   
   private static final String TABLE_ALERT_DROP =
		"DROP TABLE IF EXISTS alert;";
   
	/**
	 * A null cursor factory makes queries return the default cursor type.
	 */
	public ModelSQLiteHelper( Context context ) {
		super( context, DATABASE_NAME, null, DATABASE_VERSION );
	}
	
	@Override
		public void onCreate( SQLiteDatabase database ) {
			database.execSQL( TABLE_SYMBOL_CREATE );
			// execSQL runs a single statement, so each index is created separately
			for ( String index : TABLE_SYMBOL_INDEXES.split( ";" ) )
				database.execSQL( index + ";" );
			database.execSQL( TABLE_RADAR_CREATE );
			database.execSQL( TABLE_WALLET_CREATE );
			database.execSQL( TABLE_SYMBOLCOMPONENT_CREATE );
			// Each index runs after the table it refers to, since CREATE INDEX fails on a missing
			// table.
			database.execSQL( TABLE_SYMBOLCOMPONENT_INDEXES );
			database.execSQL( TABLE_REFRESHSTATUS_CREATE );
			database.execSQL( TABLE_REFRESHSTATUS_INDEXES );
			database.execSQL( TABLE_ALERT_CREATE );
	}
	
	@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
			// Reusing onCreate performs no migration: a column added to a CREATE string reaches
			// only fresh installs. Because onDowngrade is not overridden, opening with a lower
			// version raises the default SQLiteOpenHelper exception.
			onCreate( db );
	}

}
