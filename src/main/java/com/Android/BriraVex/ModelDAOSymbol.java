/*
 * Maps rows of the "symbol" table to ModelDOSymbol objects and back, through the database field
 * inherited from ModelDAO. Writes go through getContentValues, which sends only the fields the
 * object reports as updated. Reads go through cursorToItem, which reads columns by position in
 * allColumns order. getByOID returns an empty object rather than null when nothing matches, and
 * replace relies on that to choose between update and insert. The *Where methods pass
 * caller-written clauses and bind arguments to the database unchanged.
 */
package com.Android.BriraVex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ModelDAOSymbol extends ModelDAO {

	  /**
	   * The order here is the contract with cursorToItem, which reads index 0 as OID up to index
	   * 26 as Popularity; inserting or moving a name shifts every later read onto the wrong
	   * column.
	   */
	  private String[] allColumns = {"OID","ShortName","DisplayName","QuoteClose","QuoteMin","QuoteMax","QuoteOpen","QuotePrevClose","QuoteVolume","QuoteMarketCap","QuoteChange","QuoteTransactions","QuoteLop","QuoteBid","QuoteAsk","QuoteDateTimestamp","QuotePrevDateTimestamp","TKO","TKODateTimestamp","Currency","QuotePrecision","Timezone","Fundstype_OID","Type","Sector","Source","Popularity"};
	  public ModelDAOSymbol(Context context) {
	    super(context);
	  }
	  
		/**
		 * Builds a partial row. Only fields whose setter was called are included, so a column left
		 * out keeps its stored value on update and gets the table default on insert. Every value
		 * is written as text, and a null text field as NULL.
		 */
		private ContentValues getContentValues(ModelDOSymbol symbol){
		        ContentValues values = new ContentValues();
	    // OID is written only when setOID was called, so an object whose OID was never set inserts
	    // with no OID value and the table supplies one.
	    if (symbol.isUpdated("OID")) values.put("OID",String.valueOf(symbol.getOID()));
	    if (symbol.isUpdated("ShortName")) values.put("ShortName",symbol.getShortName());
	    if (symbol.isUpdated("DisplayName")) values.put("DisplayName",symbol.getDisplayName());
	    if (symbol.isUpdated("QuoteClose")) values.put("QuoteClose",String.valueOf(symbol.getQuoteClose()));
	    if (symbol.isUpdated("QuoteMin")) values.put("QuoteMin",String.valueOf(symbol.getQuoteMin()));
	    if (symbol.isUpdated("QuoteMax")) values.put("QuoteMax",String.valueOf(symbol.getQuoteMax()));
	    if (symbol.isUpdated("QuoteOpen")) values.put("QuoteOpen",String.valueOf(symbol.getQuoteOpen()));
	    if (symbol.isUpdated("QuotePrevClose")) values.put("QuotePrevClose",String.valueOf(symbol.getQuotePrevClose()));
	    if (symbol.isUpdated("QuoteVolume")) values.put("QuoteVolume",String.valueOf(symbol.getQuoteVolume()));
	    if (symbol.isUpdated("QuoteMarketCap")) values.put("QuoteMarketCap",String.valueOf(symbol.getQuoteMarketCap()));
	    if (symbol.isUpdated("QuoteChange")) values.put("QuoteChange",String.valueOf(symbol.getQuoteChange()));
	    if (symbol.isUpdated("QuoteTransactions")) values.put("QuoteTransactions",String.valueOf(symbol.getQuoteTransactions()));
	    if (symbol.isUpdated("QuoteLop")) values.put("QuoteLop",String.valueOf(symbol.getQuoteLop()));
	    if (symbol.isUpdated("QuoteBid")) values.put("QuoteBid",String.valueOf(symbol.getQuoteBid()));
	    if (symbol.isUpdated("QuoteAsk")) values.put("QuoteAsk",String.valueOf(symbol.getQuoteAsk()));
	    if (symbol.isUpdated("QuoteDateTimestamp")) values.put("QuoteDateTimestamp",String.valueOf(symbol.getQuoteDateTimestamp()));
	    if (symbol.isUpdated("QuotePrevDateTimestamp")) values.put("QuotePrevDateTimestamp",String.valueOf(symbol.getQuotePrevDateTimestamp()));
	    if (symbol.isUpdated("TKO")) values.put("TKO",String.valueOf(symbol.getTKO()));
	    if (symbol.isUpdated("TKODateTimestamp")) values.put("TKODateTimestamp",String.valueOf(symbol.getTKODateTimestamp()));
	    if (symbol.isUpdated("Currency")) values.put("Currency",symbol.getCurrency());
	    if (symbol.isUpdated("QuotePrecision")) values.put("QuotePrecision",String.valueOf(symbol.getQuotePrecision()));
	    if (symbol.isUpdated("Timezone")) values.put("Timezone",symbol.getTimezone());
	    if (symbol.isUpdated("Fundstype_OID")) values.put("Fundstype_OID",String.valueOf(symbol.getFundstype_OID()));
	    if (symbol.isUpdated("Type")) values.put("Type",symbol.getType());
	    if (symbol.isUpdated("Sector")) values.put("Sector",symbol.getSector());
	    if (symbol.isUpdated("Source")) values.put("Source",symbol.getSource());
	    if (symbol.isUpdated("Popularity")) values.put("Popularity",String.valueOf(symbol.getPopularity()));
		        return values;
		}
	  
	  /**
	   * Returns what database.insert reports, boxed as Long; the row holds only the columns
	   * getContentValues included.
	   */
	  public Long insert(ModelDOSymbol symbol) { 
		  ContentValues values = getContentValues(symbol); 
	    Long insertId = database.insert("symbol", null,values);
	    return insertId;
	  }

	  /**
	   * Objects whose isNotEmpty is false are skipped with no write and no error; otherwise the
	   * row is matched by OID, bound as text through the "?" placeholder.
	   */
	  public void update(ModelDOSymbol symbol) { 
		if (symbol.isNotEmpty()) {
		    ContentValues values = getContentValues(symbol);
			database.update("symbol", values, "OID = ?", new String[] { String.valueOf(symbol.getOID()) });
		}
	  }	  
	  
	  /**
	   * Upsert by OID. With OID 7 and a stored row 7, it updates and returns 0. With OID 7 and no
	   * such row, it inserts and returns the insert result. With OID 0, it inserts without any
	   * lookup. Callers get a usable id only from the insert path.
	   */
	  public Long replace(ModelDOSymbol symbol) { 
		Long insertId = 0L;
		Boolean update = false;
		if (symbol.isNotEmpty()) {
			// The lookup costs one extra query; only its emptiness is used, never its field
			// values.
			ModelDOSymbol itemCheck = this.getByOID(symbol.getOID());
			if (itemCheck.isNotEmpty())
				update = true;
		}
	    ContentValues values = getContentValues(symbol);
	    if (update) {
	    	database.update("symbol", values, "OID = ?", new String[] { String.valueOf(symbol.getOID()) });
	    } else {
	    	insertId = database.insert("symbol", null,values);
	    }
	    return insertId;
	  }	  
	  
	/**
	 * Returns the first matching row, or a new empty ModelDOSymbol when none matches, so callers
	 * test isNotEmpty instead of null.
	 */
	public ModelDOSymbol getByOID(long OID) {
		ModelDOSymbol symbol;
	    Cursor cursor = database.query("symbol",allColumns, "OID = ?", new String[] { String.valueOf(OID) }, null, null, null);
		// The checks short-circuit, so the OID column is read only after moveToFirst has placed
		// the cursor on a row; a stored OID of zero or less counts as not found.
		if (cursor != null && cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndexOrThrow("OID")) > 0) {
	    	symbol = cursorToItem(cursor);
	    	cursor.close();
		} else {
			cursor.close();
			symbol = new ModelDOSymbol();
		}
	    return symbol;  
	}
	
	/**
	 * The clause and its params go to the database as given, so the caller's where alone decides
	 * which rows change.
	 */
	public void updateWhere(ContentValues values, String where, String[] where_params) {
		database.update("symbol", values, where, where_params);
	}
	
	public void deleteWhere(String where, String[] where_params) {
		database.delete("symbol", where, where_params);
	}	  
	
	/**
	 * Asks the database for count(*) under the alias CNT and reads it by that name; for example
	 * "Type = ?" with {"X"} returns the number of rows whose Type is X. It stays 0 if no row comes
	 * back.
	 */
	public int countWhere(String where, String[] where_params){
		int count = 0;
	    Cursor cursor = database.query("symbol",new String[] { "count(*) as CNT" }, where, where_params, null, null, null);
	    if (cursor != null && cursor.moveToFirst()) {
	    	count = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"));
		    cursor.close();
	    } else {
			cursor.close();
	    }
		return count;
	}	  
	
	  /**
	   * Always returns a list, empty when nothing matches. order is passed through as the ORDER BY
	   * text, and each row becomes its own ModelDOSymbol.
	   */
	  public List<ModelDOSymbol> getAllWhere(String where, String[] binds, String order) {
		    List<ModelDOSymbol> symbols = new ArrayList<ModelDOSymbol>();

		    Cursor cursor = database.query("symbol",allColumns, where, binds, null, null, order);
		    if (cursor != null && cursor.moveToFirst()) {
		    	while (!cursor.isAfterLast()) {
		    		ModelDOSymbol symbol = cursorToItem(cursor);
			    	symbols.add(symbol);
			    	cursor.moveToNext();
		    	}
		    }
		    cursor.close();
		    return symbols;
	  }	
	  
		/**
		 * Removes every row but keeps the table and its schema.
		 */
		public void truncateTable() {
			database.execSQL("DELETE FROM symbol;");
		}  

	  /**
	   * Reads by position, so the cursor must come from a query using allColumns and must already
	   * sit on a row; it neither moves nor closes the cursor. Prices are read as floats, and
	   * counts, timestamps, precision and Popularity as ints.
	   */
	  private ModelDOSymbol cursorToItem(Cursor cursor) {
		    ModelDOSymbol symbol = new ModelDOSymbol();
	    symbol.setOID(cursor.getLong(0));
	    symbol.setShortName(cursor.getString(1));
	    symbol.setDisplayName(cursor.getString(2));
	    symbol.setQuoteClose(cursor.getFloat(3));
	    symbol.setQuoteMin(cursor.getFloat(4));
	    symbol.setQuoteMax(cursor.getFloat(5));
	    symbol.setQuoteOpen(cursor.getFloat(6));
	    symbol.setQuotePrevClose(cursor.getFloat(7));
	    symbol.setQuoteVolume(cursor.getFloat(8));
	    symbol.setQuoteMarketCap(cursor.getFloat(9));
	    symbol.setQuoteChange(cursor.getFloat(10));
	    symbol.setQuoteTransactions(cursor.getInt(11));
	    symbol.setQuoteLop(cursor.getInt(12));
	    symbol.setQuoteBid(cursor.getFloat(13));
	    symbol.setQuoteAsk(cursor.getFloat(14));
	    symbol.setQuoteDateTimestamp(cursor.getInt(15));
	    symbol.setQuotePrevDateTimestamp(cursor.getInt(16));
	    symbol.setTKO(cursor.getFloat(17));
	    symbol.setTKODateTimestamp(cursor.getInt(18));
	    symbol.setCurrency(cursor.getString(19));
	    symbol.setQuotePrecision(cursor.getInt(20));
	    symbol.setTimezone(cursor.getString(21));
	    symbol.setFundstype_OID(cursor.getInt(22));
	    symbol.setType(cursor.getString(23));
	    symbol.setSector(cursor.getString(24));
	    symbol.setSource(cursor.getString(25));
	    symbol.setPopularity(cursor.getInt(26));
		    return symbol;
	  }
}
