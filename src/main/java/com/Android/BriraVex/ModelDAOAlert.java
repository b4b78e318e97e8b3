/*
 * Maps rows of the alert table to ModelDOAlert objects and back, using the static database shared
 * through ModelDAO. Writes go through getContentValues, which copies only the fields the item
 * marks as updated. Reads go through cursorToItem, which depends on the column order in
 * allColumns. replace picks between update and insert by first looking the OID up with getByOID.
 */
package com.Android.BriraVex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/*
 * Klasa DAO dla Alarmu - m.in. insert, update, count, getWhere...
 * DAO = Data Access Object (abstrakcja poziomu dostępów do danych)
 */


public class ModelDAOAlert extends ModelDAO {
	
   /**
    * cursorToItem reads these columns by position, so index 0 must stay OID and index 10
    * Synchronized; adding or moving a column means changing both places together.
    */
   private String[] allColumns = { "OID", "ServiceOID", "User_OID", "Symbol_OID", "Type", "Value", "Comment", "Status", "ChangeTimestamp", "TriggeredTimestamp", "Synchronized" };

   
	public ModelDAOAlert(Context context) {
	      super(context);
	}
	
	
	/**
	 * Only fields flagged by isUpdated are put in, so an update changes just those columns and an
	 * insert leaves the others out of the statement; every value is passed in its String form.
	 */
	private ContentValues getContentValues(ModelDOAlert item) {
	      ContentValues values = new ContentValues();

	      if (item.isUpdated("OID"))              values.put("OID",String.valueOf(item.getOID()));
	      if (item.isUpdated("ServiceOID"))       values.put("ServiceOID",String.valueOf(item.getServiceOID()));
   	      if (item.isUpdated("User_OID"))         values.put("User_OID",String.valueOf(item.getUser_OID()));
   	      if (item.isUpdated("Symbol_OID"))       values.put("Symbol_OID",String.valueOf(item.getSymbol_OID()));
   	      if (item.isUpdated("Type"))       	  values.put("Type",String.valueOf(item.getType()));
   	      if (item.isUpdated("Value"))       	  values.put("Value",String.valueOf(item.getValue()));
   	      if (item.isUpdated("Comment"))       	  values.put("Comment",String.valueOf(item.getComment()));
   	      if (item.isUpdated("Status"))           values.put("Status",String.valueOf(item.getStatus()));
   	      if (item.isUpdated("ChangeTimestamp"))  values.put("ChangeTimestamp",String.valueOf(item.getChangeTimestamp()));
   	      if (item.isUpdated("TriggeredTimestamp")) values.put("TriggeredTimestamp",String.valueOf(item.getTriggeredTimestamp()));
   	      if (item.isUpdated("Synchronized"))     values.put("Synchronized",String.valueOf(item.getSynchronized()));
	      
	      return values;
	   }
	
	
	/**
	 * Returns the row ID given by SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public Long insert(ModelDOAlert item) {
		
		ContentValues values = getContentValues(item);
		
	    Long insertId = database.insert("alert", null,values);
	      
	    return insertId;
	      
	}

	
	public void update(ModelDOAlert item) {
		
	   // Nothing is written for an empty item; otherwise only the updated columns of the row whose
	   // OID equals item.getOID() change.
	   if (item.isNotEmpty()) {
		   
		  ContentValues values = getContentValues(item);
		  
		  database.update("alert",values,"OID = ?",new String[]{String.valueOf(item.getOID())});
		   
	   }
	
	}

	
	/**
	 * Returns 0 when an existing row was updated and the insert result otherwise; for example an
	 * item with OID 7 whose row already exists is updated and gives 0, while an empty item or one
	 * with an unknown OID is inserted.
	 */
	public Long replace(ModelDOAlert item) {
		
	      Long insertId = 0L;
	      Boolean update = false;

	      if (item.isNotEmpty()) {
	    	  ModelDOAlert itemCheck = getByOID(item.getOID());
		      if (itemCheck.isNotEmpty()) {
		    	  update = true;
		      }
	      }

	      ContentValues values = getContentValues(item);
	      
	      if (update) {
	    	  
		 	 database.update("alert",values,"OID = ?",new String[]{String.valueOf(item.getOID())});
	         
	      } else {
	        insertId = database.insert("alert", null,values);
	      }
	      
	      return insertId;
	}

	
	/**
	 * When no row matches, or the stored OID is 0 or less, an empty ModelDOAlert is returned
	 * instead of null, so callers such as replace test the result with isNotEmpty.
	 */
	public ModelDOAlert getByOID(long OID) {
		
	      Cursor cursor = database.query("alert",this.allColumns,"OID = ?",new String[] { String.valueOf(OID) },null,null,null);

	      ModelDOAlert item = null;

	      if (cursor != null && cursor.moveToFirst()) {

	         long itemOID = cursor.getLong(cursor.getColumnIndexOrThrow("OID"));

	         if (itemOID > 0) {

	        	 item = cursorToItem(cursor);
		         cursor.close();

	         } else {

		         cursor.close();
		         item = new ModelDOAlert();
		         
	         }

	      } else {
	         cursor.close();
	         item = new ModelDOAlert();
	      }

	      return item;

	}

	
	public void updateWhere(ContentValues values, String where, String[] where_params) {
		
		database.update("alert", values, where, where_params);
		
	}

	
	public void deleteWhere(String where, String[] where_params) {
		
		database.delete("alert",where,where_params);
		
	}

	
	public int countWhere(String where, String[] where_params) {

	    // count(*) is aliased CNT so the column can be found by name; a null where counts every
	    // row, and a missing row gives 0.
	    Cursor cursor = database.query("alert",new String[] { "count(*) as CNT" },where,where_params,null,null,null);
	    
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
	 * A null where selects every row and order is used as the ORDER BY text; no match gives an
	 * empty list.
	 */
	public List<ModelDOAlert> getAllWhere(String where, String[] binds, String order) {

	      List<ModelDOAlert> items = new ArrayList<ModelDOAlert>();
	      Cursor cursor = database.query("alert",this.allColumns,where,binds,null,null,order);

	      if (cursor != null && cursor.moveToFirst()) {

	         while (!cursor.isAfterLast()) {

	            ModelDOAlert item = cursorToItem(cursor);
	            items.add(item);
	            cursor.moveToNext();
	         }

	      }

	      cursor.close();

	      return items;

	}

	
	public void truncateTable() {
		
	      // Removes every row but keeps the table itself.
	      database.execSQL("DELETE FROM alert;");

	}

	
	/**
	 * Reads only the current row, taking each value by index, so the cursor must come from a query
	 * over allColumns.
	 */
	private ModelDOAlert cursorToItem(Cursor cursor) {

		ModelDOAlert item = new ModelDOAlert();
			
	    item.setOID(cursor.getLong(0));
	    item.setServiceOID(cursor.getLong(1));
	    item.setUser_OID(cursor.getLong(2));
	    item.setSymbol_OID(cursor.getLong(3));
	    item.setType(cursor.getString(4));
	    item.setValue(cursor.getFloat(5));
	    item.setComment(cursor.getString(6));
	    item.setStatus(cursor.getString(7));
	    item.setChangeTimestamp(cursor.getInt(8));
	    item.setTriggeredTimestamp(cursor.getInt(9));
	    item.setSynchronized(cursor.getInt(10));
		      
	    return item;
 
		}
	
		
}
