/*
 * Maps rows of the radar table to ModelDORadar objects and back over the shared ModelDAO
 * connection. getContentValues builds writes from only the updated fields, and cursorToItem builds
 * objects by column position. replace updates when getByOID finds the OID and inserts otherwise.
 */
package com.Android.BriraVex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/*
 * Klasa DAO dla Radara - m.in. insert, update, count, getWhere...
 * DAO = Data Access Object (abstrakcja poziomu dostępów do danych)
 */


public class ModelDAORadar extends ModelDAO {
	
   /**
    * cursorToItem reads these five columns by position, so their order here and there must match.
    */
   private String[] allColumns = { "OID", "User_OID", "Symbol_OID", "SortOrder", "LastUpdateTimestamp" };

   
	public ModelDAORadar(Context context) {
	      super(context);
	}
	
	
	/**
	 * Only fields marked by isUpdated are included, each converted to a String, so untouched
	 * columns keep their stored values on update.
	 */
	private ContentValues getContentValues(ModelDORadar item) {
	      ContentValues values = new ContentValues();

	      if (item.isUpdated("OID"))     values.put("OID",String.valueOf(item.getOID()));
   	      if (item.isUpdated("User_OID"))     values.put("User_OID",String.valueOf(item.getUser_OID()));
	      if (item.isUpdated("Symbol_OID")) 	values.put("Symbol_OID",String.valueOf(item.getSymbol_OID()));
	      if (item.isUpdated("SortOrder"))  	values.put("SortOrder",String.valueOf(item.getSortOrder()));
	      if (item.isUpdated("LastUpdateTimestamp"))  	values.put("LastUpdateTimestamp",String.valueOf(item.getLastUpdateTimestamp()));
	      
	      return values;
	}
	
	
	/**
	 * Returns the new row ID, or -1 when SQLiteDatabase.insert fails.
	 */
	public Long insert(ModelDORadar item) {
		
		ContentValues values = getContentValues(item);
		
	    Long insertId = database.insert("radar", null,values);
	      
	    return insertId;
	      
	}

	
	public void update(ModelDORadar item) {
		
	   // An empty item writes nothing; otherwise the row is matched by its OID.
	   if (item.isNotEmpty()) {
		   
		  ContentValues values = getContentValues(item);
		  
		  database.update("radar",values,"OID = ?",new String[]{String.valueOf(item.getOID())});
		   
	   }
	
	}

	
	/**
	 * Returns 0 after updating an existing row; for example an item with OID 3 already stored is
	 * updated and gives 0, while an empty item is inserted and its new row ID returned.
	 */
	public Long replace(ModelDORadar item) {
		
	      Long insertId = 0L;
	      Boolean update = false;

	      if (item.isNotEmpty()) {
	    	  ModelDORadar itemCheck = getByOID(item.getOID());
		      if (itemCheck.isNotEmpty()) {
		    	  update = true;
		      }
	      }

	      ContentValues values = getContentValues(item);
	      
	      if (update) {
	    	  
		 	 database.update("radar",values,"OID = ?",new String[]{String.valueOf(item.getOID())});
	         
	      } else {
	        insertId = database.insert("radar", null,values);
	      }
	      
	      return insertId;
	}

	
	/**
	 * Gives an empty ModelDORadar instead of null when no row matches or the stored OID is 0 or
	 * less.
	 */
	public ModelDORadar getByOID(long OID) {
		
	      Cursor cursor = database.query("radar",this.allColumns,"OID = ?",new String[] { String.valueOf(OID) },null,null,null);

	      ModelDORadar item = null;

	      if (cursor != null && cursor.moveToFirst()) {

	         long itemOID = cursor.getLong(cursor.getColumnIndexOrThrow("OID"));

	         if (itemOID > 0) {

	        	 item = cursorToItem(cursor);
		         cursor.close();

	         } else {

		         cursor.close();
		         item = new ModelDORadar();
		         
	         }

	      } else {
	         cursor.close();
	         item = new ModelDORadar();
	      }

	      return item;

	}

	
	public void updateWhere(ContentValues values, String where, String[] where_params) {
		
		database.update("radar", values, where, where_params);
		
	}

	
	public void deleteWhere(String where, String[] where_params) {
		
		database.delete("radar",where,where_params);
		
	}

	
	public int countWhere(String where, String[] where_params) {

	    // The CNT alias lets the count be read by name; no row gives 0.
	    Cursor cursor = database.query("radar",new String[] { "count(*) as CNT" },where,where_params,null,null,null);
	    
	    int count = 0;

	    if (cursor != null && cursor.moveToFirst()) {

	         int itemCounter = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"));
	         if (itemCounter > 0) {
	            count = itemCounter;
	            cursor.close();
	         } else {
	            cursor.close();
	         }

	    } else {
	         cursor.close();
	    }

	      return count;

	}

	
	/**
	 * A null where returns all rows; order is passed as the ORDER BY text, for example SortOrder,
	 * and no match gives an empty list.
	 */
	public List<ModelDORadar> getAllWhere(String where, String[] binds, String order) {

	      List<ModelDORadar> items = new ArrayList<ModelDORadar>();
	      Cursor cursor = database.query("radar",this.allColumns,where,binds,null,null,order);

	      if (cursor != null && cursor.moveToFirst()) {

	         while (!cursor.isAfterLast()) {

	            ModelDORadar item = cursorToItem(cursor);
	            items.add(item);
	            cursor.moveToNext();
	         }

	      }

	      cursor.close();

	      return items;

	}

	
	public void truncateTable() {
		
	      // Deletes every row but keeps the table.
	      database.execSQL("DELETE FROM radar;");

	}

	
	/**
	 * Values are taken by index, so the cursor must have been queried with allColumns.
	 */
	private ModelDORadar cursorToItem(Cursor cursor) {

		ModelDORadar item = new ModelDORadar();
			
	    item.setOID(cursor.getLong(0));
	    
	    item.setUser_OID(cursor.getLong(1));
	    
	    item.setSymbol_OID(cursor.getLong(2));
	    
	    item.setSortOrder(cursor.getInt(3));
	    
	    item.setLastUpdateTimestamp(cursor.getInt(4));
	      
	    return item;
 
		}
	
		
}
