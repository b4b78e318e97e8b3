/*
 * Maps ModelDORefreshstatus objects to rows of the refreshstatus table over the static database
 * opened by ModelDAO. Rows can be found by OID or by their Key text. Writes build ContentValues
 * from updated fields only, and reads rebuild objects by column position. replace uses getByOID to
 * decide between an update and an insert.
 */
package pl.briravex.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ModelDAORefreshstatus extends ModelDAO {
	
	/**
	 * Order is relied on by cursorToItem: OID 0, Key 1, Timestamp 2, SystemTimestamp 3.
	 */
	private String[] allColumns = { "OID",
			"Key",
			"Timestamp",
			"SystemTimestamp"};

	public ModelDAORefreshstatus(Context context) {
		super(context);
	}
	
	/**
	 * Puts only the fields isUpdated reports, each as String.valueOf text. Unflagged columns keep
	 * their stored values on update and are not supplied on insert.
	 */
	private ContentValues getContentValues(ModelDORefreshstatus modelDORefreshstatus) {
		ContentValues values = new ContentValues();
		if (modelDORefreshstatus.isUpdated("OID")) values.put("OID", String.valueOf(modelDORefreshstatus.getOID()));
		if (modelDORefreshstatus.isUpdated("Key")) values.put("Key", String.valueOf(modelDORefreshstatus.getKey()));
		if (modelDORefreshstatus.isUpdated("Timestamp")) values.put("Timestamp", String.valueOf(modelDORefreshstatus.getTimestamp()));
		if (modelDORefreshstatus.isUpdated("SystemTimestamp")) values.put("SystemTimestamp", String.valueOf(modelDORefreshstatus.getSystemTimestamp()));
		return values;
	}
	
	/**
	 * Returns the new row id, or -1 on a failed insert.
	 */
	public Long insert(ModelDORefreshstatus modelDORefreshstatus) {
		ContentValues values = getContentValues(modelDORefreshstatus);
		return database.insert("refreshstatus", null,values);
	}

	/**
	 * Skipped entirely when isNotEmpty is false; otherwise updates the row matched by OID.
	 */
	public void update(ModelDORefreshstatus modelDORefreshstatus) {
		if (modelDORefreshstatus.isNotEmpty()) {
			ContentValues values = getContentValues(modelDORefreshstatus);
			database.update("refreshstatus",values,"OID = ?",new String[]{String.valueOf(modelDORefreshstatus.getOID())});
		}
	}

	/**
	 * Returns 0 when an existing row is updated and the insert row id otherwise. For example, with
	 * OID 4 present, the row is updated and 0 is returned; otherwise a row is inserted and its id
	 * returned.
	 */
	public Long replace(ModelDORefreshstatus modelDORefreshstatus) {
		Long id = 0L;
		Boolean exists = false;
		if (modelDORefreshstatus.isNotEmpty()) {
			if (getByOID(modelDORefreshstatus.getOID()).isNotEmpty()) {
				exists = true;
			}
		}
		ContentValues values = getContentValues(modelDORefreshstatus);
		if (exists) {
			database.update("refreshstatus",values,"OID = ?",new String[]{String.valueOf(modelDORefreshstatus.getOID())});
		} else {
			id = database.insert("refreshstatus", null,values);
		}
		return id;
	}

	/**
	 * Returns a new, unfilled object instead of null when nothing matches or the OID read is not
	 * positive.
	 */
	public ModelDORefreshstatus getByOID(long id) {
		Cursor cursor = database.query("refreshstatus",
				allColumns, "OID = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				long tmp = cursor.getLong(cursor.getColumnIndexOrThrow("OID"));
				if (tmp>0) {
					ModelDORefreshstatus result = cursorToItem(cursor);
					cursor.close();
					return result;
				}
			}
		cursor.close();
		return new ModelDORefreshstatus();
	}

	/**
	 * Looks up by Key instead of OID. If several rows share the key, only the first row the cursor
	 * returns is used, and with no order given that row is not fixed. As with getByOID, a missing
	 * row or non-positive OID gives a new, unfilled object.
	 */
	public ModelDORefreshstatus getByKey(String key) {
		Cursor cursor = database.query("refreshstatus",
				allColumns, "Key = ?",
				new String[] { key }, null, null, null);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				long tmp = cursor.getLong(cursor.getColumnIndexOrThrow("OID"));
				if (tmp>0) {
					ModelDORefreshstatus result = cursorToItem(cursor);
					cursor.close();
					return result;
				}
			}
		cursor.close();
		return new ModelDORefreshstatus();
	}

	public void updateWhere(ContentValues values, String whereClause,
			String[] whereArgs) {
		database.update("refreshstatus", values, whereClause,
				whereArgs);
	}

	public void deleteWhere(String whereClause, String[] whereArgs) {
		database.delete("refreshstatus", whereClause, whereArgs);
	}
	
	/**
	 * The count is read through its CNT alias; 0 is returned when the cursor has no row.
	 */
	public int countWhere(String whereClause, String[] whereArgs) {
		Cursor cursor = database.query("refreshstatus", new String[]{"count(*) as CNT"},
				whereClause, whereArgs, null, null, null);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				int result = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"));
				cursor.close();
				return result;
			}
		cursor.close();
		return 0;
	}

	/**
	 * An empty list means no row matched the clause.
	 */
	public List<ModelDORefreshstatus> getAllWhere(String whereClause,
			String[] whereArgs, String orderClause) {
		List<ModelDORefreshstatus> items = new ArrayList<ModelDORefreshstatus>();
		Cursor cursor = database.query("refreshstatus",
				allColumns, whereClause, whereArgs, null, null, orderClause);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					ModelDORefreshstatus item = cursorToItem(cursor);
					items.add(item);
					cursor.moveToNext();
				}
			}
		cursor.close();
		return items;
	}

	/**
	 * Clears all rows; the table remains.
	 */
	public void truncateTable() {
		database.execSQL("DELETE FROM refreshstatus;");
	}

	/**
	 * Depends on the query selecting allColumns in declared order, since each field is read by
	 * index.
	 */
	private ModelDORefreshstatus cursorToItem(Cursor cursor) {
		ModelDORefreshstatus modelDORefreshstatus = new ModelDORefreshstatus();
		modelDORefreshstatus.setOID(cursor.getLong(0));
		modelDORefreshstatus.setKey(cursor.getString(1));
		modelDORefreshstatus.setTimestamp(cursor.getInt(2));
		modelDORefreshstatus.setSystemTimestamp(cursor.getInt(3));
		return modelDORefreshstatus;
	}
}
