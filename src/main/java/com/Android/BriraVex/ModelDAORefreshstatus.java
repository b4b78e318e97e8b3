/*
 * Maps rows of the refreshstatus table, each pairing a Key with two timestamps, to
 * ModelDORefreshstatus objects over the shared ModelDAO connection. Writes include only updated
 * fields through getContentValues, and reads go through cursorToItem by column position. Rows can
 * be fetched by OID or by Key, and replace updates or inserts depending on whether the OID already
 * exists.
 */
package com.Android.BriraVex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/*
 * Klasa DAO dla statusu odświeżania - m.in. insert, update, count, getWhere...
 * DAO = Data Access Object (abstrakcja poziomu dostępów do danych)
 */


public class ModelDAORefreshstatus extends ModelDAO {
	
   /**
    * cursorToItem reads these columns by position, so OID, Key, Timestamp and SystemTimestamp must
    * stay in this order.
    */
   private String[] allColumns = { "OID", "Key", "Timestamp", "SystemTimestamp" };

   
	public ModelDAORefreshstatus(Context context) {
	      super(context);
	}
	
	
	/**
	 * Only fields marked by isUpdated are included, each as a String, so an update leaves the
	 * other columns unchanged.
	 */
	private ContentValues getContentValues(ModelDORefreshstatus item) {
	      ContentValues values = new ContentValues();

	      if (item.isUpdated("OID"))   values.put("OID",String.valueOf(item.getOID()));
   	      if (item.isUpdated("Key"))         values.put("Key",String.valueOf(item.getKey()));
   	      if (item.isUpdated("Timestamp"))       	  values.put("Timestamp",String.valueOf(item.getTimestamp()));
   	      if (item.isUpdated("SystemTimestamp"))          values.put("SystemTimestamp",String.valueOf(item.getSystemTimestamp()));
	      
	      return values;
	}
	
	
	/**
	 * Returns the new row ID, or -1 when SQLiteDatabase.insert fails.
	 */
	public Long insert(ModelDORefreshstatus item) {
		
		ContentValues values = getContentValues(item);
		
	    Long insertId = database.insert("refreshstatus", null,values);
	      
	    return insertId;
	      
	}

	
	public void update(ModelDORefreshstatus item) {
		
	   // An empty item writes nothing; otherwise the row is matched by OID and only updated
	   // columns change.
	   if (item.isNotEmpty()) {
		   
		  ContentValues values = getContentValues(item);
		  
		  database.update("refreshstatus",values,"OID = ?",new String[]{String.valueOf(item.getOID())});
		   
	   }
	
	}

	
	/**
	 * Returns 0 after updating an existing row; for example an item with OID 2 already stored is
	 * updated and gives 0, while an empty item or an unknown OID is inserted and its row ID
	 * returned.
	 */
	public Long replace(ModelDORefreshstatus item) {
		
	      Long insertId = 0L;
	      Boolean update = false;

	      if (item.isNotEmpty()) {
	    	  ModelDORefreshstatus itemCheck = getByOID(item.getOID());
		      if (itemCheck.isNotEmpty()) {
		    	  update = true;
		      }
	      }

	      ContentValues values = getContentValues(item);
	      
	      if (update) {
	    	  
		 	 database.update("refreshstatus",values,"OID = ?",new String[]{String.valueOf(item.getOID())});
	         
	      } else {
	        insertId = database.insert("refreshstatus", null,values);
	      }
	      
	      return insertId;
	}

	
	/**
	 * Gives an empty ModelDORefreshstatus instead of null when no row matches or the stored OID is
	 * 0 or less.
	 */
	public ModelDORefreshstatus getByOID(long OID) {
		
	      Cursor cursor = database.query("refreshstatus",this.allColumns,"OID = ?",new String[] { String.valueOf(OID) },null,null,null);

	      ModelDORefreshstatus item = null;

	      if (cursor != null && cursor.moveToFirst()) {

	         long itemOID = cursor.getLong(cursor.getColumnIndexOrThrow("OID"));

	         if (itemOID > 0) {

	        	 item = cursorToItem(cursor);
		         cursor.close();

	         } else {

		         cursor.close();
		         item = new ModelDORefreshstatus();
		         
	         }

	      } else {
	         cursor.close();
	         item = new ModelDORefreshstatus();
	      }

	      return item;

	}

	
	/**
	 * Looks a row up by its Key instead of its OID; only the first row the query returns is used,
	 * so if several rows share a Key the others are ignored. No match gives an empty item.
	 */
	public ModelDORefreshstatus getByKey(String Key) {
		
	      Cursor cursor = database.query("refreshstatus",this.allColumns,"Key = ?",new String[] { Key },null,null,null);
	      
	      ModelDORefreshstatus item = null;

	      if (cursor != null && cursor.moveToFirst()) {

	         long itemOID = cursor.getLong(cursor.getColumnIndexOrThrow("OID"));

	         if (itemOID > 0) {

	        	 item = cursorToItem(cursor);
		         cursor.close();

	         } else {

		         cursor.close();
		         item = new ModelDORefreshstatus();
		         
	         }
	         
	      } else {
		         cursor.close();
		         item = new ModelDORefreshstatus();
		      }

	      return item;

	}

	
	public void updateWhere(ContentValues values, String where, String[] where_params) {
		
		database.update("refreshstatus", values, where, where_params);
		
	}

	
	public void deleteWhere(String where, String[] where_params) {
		
		database.delete("refreshstatus",where,where_params);
		
	}

	
	public int countWhere(String where, String[] where_params) {

	    // The CNT alias lets the count be read by name; a null where counts all rows and a missing
	    // row gives 0.
	    Cursor cursor = database.query("refreshstatus",new String[] { "count(*) as CNT" },where,where_params,null,null,null);
	    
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
	 * A null where returns all rows and order becomes the ORDER BY text; no match gives an empty
	 * list.
	 */
	public List<ModelDORefreshstatus> getAllWhere(String where, String[] binds, String order) {

	      List<ModelDORefreshstatus> items = new ArrayList<ModelDORefreshstatus>();
	      Cursor cursor = database.query("refreshstatus",this.allColumns,where,binds,null,null,order);

	      if (cursor != null && cursor.moveToFirst()) {

	         while (!cursor.isAfterLast()) {

	            ModelDORefreshstatus item = cursorToItem(cursor);
	            items.add(item);
	            cursor.moveToNext();
	         }

	      }

	      cursor.close();

	      return items;

	}

	
	public void truncateTable() {
		
	      // Deletes every row but keeps the table.
	      database.execSQL("DELETE FROM refreshstatus;");

	}

	
	/**
	 * Values are read by index from the current row, so the cursor must come from a query over
	 * allColumns.
	 */
	private ModelDORefreshstatus cursorToItem(Cursor cursor) {

		ModelDORefreshstatus item = new ModelDORefreshstatus();
			
	    item.setOID(cursor.getLong(0));
	    item.setKey(cursor.getString(1));
	    item.setTimestamp(cursor.getInt(2));
	    item.setSystemTimestamp(cursor.getInt(3));
	      
	    return item;
 
		}
	
		
}
