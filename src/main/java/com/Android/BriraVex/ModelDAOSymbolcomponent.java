/*
 * Maps rows of the "symbolcomponent" table, which hold OID, OwnerOID and Symbol_OID, to
 * ModelDOSymbolcomponent objects and back. It follows the same flow as the symbol DAO. Writes
 * include only the fields the object marks as updated. Reads go through cursorToItem by column
 * position. getByOID returns an empty object rather than null, which replace uses to choose update
 * or insert.
 */
package com.Android.BriraVex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ModelDAOSymbolcomponent extends ModelDAO {

	  /**
	   * cursorToItem reads positions 0, 1 and 2 as OID, OwnerOID and Symbol_OID, so this order
	   * must not change.
	   */
	  private String[] allColumns = {"OID","OwnerOID","Symbol_OID"};
	  public ModelDAOSymbolcomponent(Context context) {
	    super(context);
	  }
	  
		/**
		 * Builds a partial row. Only fields whose setter was called are put in, each written as
		 * text through String.valueOf, so a left-out column keeps its value on update.
		 */
		private ContentValues getContentValues(ModelDOSymbolcomponent symbolcomponent){
		        ContentValues values = new ContentValues();
	    if (symbolcomponent.isUpdated("OID")) values.put("OID",String.valueOf(symbolcomponent.getOID()));
	    if (symbolcomponent.isUpdated("OwnerOID")) values.put("OwnerOID",String.valueOf(symbolcomponent.getOwnerOID()));
	    if (symbolcomponent.isUpdated("Symbol_OID")) values.put("Symbol_OID",String.valueOf(symbolcomponent.getSymbol_OID()));
		        return values;
		}
	  
	  public Long insert(ModelDOSymbolcomponent symbolcomponent) { 
		  ContentValues values = getContentValues(symbolcomponent); 
	    Long insertId = database.insert("symbolcomponent", null,values);
	    return insertId;
	  }

	  public void update(ModelDOSymbolcomponent symbolcomponent) { 
		if (symbolcomponent.isNotEmpty()) {
		    ContentValues values = getContentValues(symbolcomponent);
			database.update("symbolcomponent", values, "OID = ?", new String[] { String.valueOf(symbolcomponent.getOID()) });
		}
	  }	  
	  
	  /**
	   * Updates when the OID is positive and already stored, and then returns 0. Otherwise it
	   * inserts and returns the insert result. For example, OwnerOID 3 with no OID set takes the
	   * insert path.
	   */
	  public Long replace(ModelDOSymbolcomponent symbolcomponent) { 
		Long insertId = 0L;
		Boolean update = false;
		if (symbolcomponent.isNotEmpty()) {
			ModelDOSymbolcomponent itemCheck = this.getByOID(symbolcomponent.getOID());
			if (itemCheck.isNotEmpty())
				update = true;
		}
	    ContentValues values = getContentValues(symbolcomponent);
	    if (update) {
	    	database.update("symbolcomponent", values, "OID = ?", new String[] { String.valueOf(symbolcomponent.getOID()) });
	    } else {
	    	insertId = database.insert("symbolcomponent", null,values);
	    }
	    return insertId;
	  }	  
	  
	/**
	 * A missing row, or one whose stored OID is zero or less, yields a new empty object, never
	 * null.
	 */
	public ModelDOSymbolcomponent getByOID(long OID) {
		ModelDOSymbolcomponent symbolcomponent;
	    Cursor cursor = database.query("symbolcomponent",allColumns, "OID = ?", new String[] { String.valueOf(OID) }, null, null, null);
		if (cursor != null && cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndexOrThrow("OID")) > 0) {
	    	symbolcomponent = cursorToItem(cursor);
	    	cursor.close();
		} else {
			cursor.close();
			symbolcomponent = new ModelDOSymbolcomponent();
		}
	    return symbolcomponent;  
	}
	
	public void updateWhere(ContentValues values, String where, String[] where_params) {
		database.update("symbolcomponent", values, where, where_params);
	}
	
	public void deleteWhere(String where, String[] where_params) {
		database.delete("symbolcomponent", where, where_params);
	}	  
	
	/**
	 * Returns the count(*) read through the CNT alias, or 0 when the query gives no row.
	 */
	public int countWhere(String where, String[] where_params){
		int count = 0;
	    Cursor cursor = database.query("symbolcomponent",new String[] { "count(*) as CNT" }, where, where_params, null, null, null);
	    if (cursor != null && cursor.moveToFirst()) {
	    	count = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"));
		    cursor.close();
	    } else {
			cursor.close();
	    }
		return count;
	}	  
	
	  /**
	   * Builds one object per row from first to last. Returns an empty list when nothing matches;
	   * order is used as the ORDER BY text.
	   */
	  public List<ModelDOSymbolcomponent> getAllWhere(String where, String[] binds, String order) {
		    List<ModelDOSymbolcomponent> symbolcomponents = new ArrayList<ModelDOSymbolcomponent>();

		    Cursor cursor = database.query("symbolcomponent",allColumns, where, binds, null, null, order);
		    if (cursor != null && cursor.moveToFirst()) {
		    	while (!cursor.isAfterLast()) {
		    		ModelDOSymbolcomponent symbolcomponent = cursorToItem(cursor);
			    	symbolcomponents.add(symbolcomponent);
			    	cursor.moveToNext();
		    	}
		    }
		    cursor.close();
		    return symbolcomponents;
	  }	
	  
		public void truncateTable() {
			database.execSQL("DELETE FROM symbolcomponent;");
		}  

	  /**
	   * The cursor must already be on a row of an allColumns query. All three columns are read as
	   * longs.
	   */
	  private ModelDOSymbolcomponent cursorToItem(Cursor cursor) {
		    ModelDOSymbolcomponent symbolcomponent = new ModelDOSymbolcomponent();
	    symbolcomponent.setOID(cursor.getLong(0));
	    symbolcomponent.setOwnerOID(cursor.getLong(1));
	    symbolcomponent.setSymbol_OID(cursor.getLong(2));
		    return symbolcomponent;
	  }
}
