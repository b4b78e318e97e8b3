/*
 * Maps ModelDOAlert objects to rows of the alert table through the static database that ModelDAO
 * opens. Writes build ContentValues from only the fields the object marks as updated. Reads
 * rebuild objects by column position. replace first looks the row up with getByOID, then updates
 * or inserts. The Where methods pass caller-supplied clauses and arguments straight to
 * SQLiteDatabase.
 */
package pl.briravex.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ModelDAOAlert extends ModelDAO {
	
	/**
	 * Order matters because cursorToItem reads by index: 0 must stay OID, 4 Type, 10 Synchronized.
	 */
	private String[] allColumns = { "OID",
			"ServiceOID",
			"User_OID",
			"Symbol_OID",
			"Type",
			"Value",
			"Comment",
			"Status",
			"ChangeTimestamp",
			"TriggeredTimestamp",
			"Synchronized"};

	public ModelDAOAlert(Context context) {
		super(context);
	}
	
	/**
	 * Only fields whose isUpdated check is true are put, so an update changes just those columns.
	 * Every value is stored as its String.valueOf text, so a Value of 1.5 is written as "1.5".
	 */
	private ContentValues getContentValues(ModelDOAlert modelDOAlert) {
		ContentValues values = new ContentValues();
		if (modelDOAlert.isUpdated("OID")) values.put("OID", String.valueOf(modelDOAlert.getOID()));
		if (modelDOAlert.isUpdated("ServiceOID")) values.put("ServiceOID", String.valueOf(modelDOAlert.getServiceOID()));
		if (modelDOAlert.isUpdated("User_OID")) values.put("User_OID", String.valueOf(modelDOAlert.getUser_OID()));
		if (modelDOAlert.isUpdated("Symbol_OID")) values.put("Symbol_OID", String.valueOf(modelDOAlert.getSymbol_OID()));
		if (modelDOAlert.isUpdated("Type")) values.put("Type", String.valueOf(modelDOAlert.getType()));
		if (modelDOAlert.isUpdated("Value")) values.put("Value", String.valueOf(modelDOAlert.getValue()));
		if (modelDOAlert.isUpdated("Comment")) values.put("Comment", String.valueOf(modelDOAlert.getComment()));
		if (modelDOAlert.isUpdated("Status")) values.put("Status", String.valueOf(modelDOAlert.getStatus()));
		if (modelDOAlert.isUpdated("ChangeTimestamp")) values.put("ChangeTimestamp", String.valueOf(modelDOAlert.getChangeTimestamp()));
		if (modelDOAlert.isUpdated("TriggeredTimestamp")) values.put("TriggeredTimestamp", String.valueOf(modelDOAlert.getTriggeredTimestamp()));
		if (modelDOAlert.isUpdated("Synchronized")) values.put("Synchronized", String.valueOf(modelDOAlert.getSynchronized()));
		return values;
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 if the insert fails.
	 */
	public Long insert(ModelDOAlert modelDOAlert) {
		ContentValues values = getContentValues(modelDOAlert);
		return database.insert("alert", null,values);
	}

	public void update(ModelDOAlert modelDOAlert) {
		// Writes nothing when isNotEmpty is false; otherwise the row with the object's OID
		// receives the updated fields.
		if (modelDOAlert.isNotEmpty()) {
			ContentValues values = getContentValues(modelDOAlert);
			database.update("alert",values,"OID = ?",new String[]{String.valueOf(modelDOAlert.getOID())});
		}
	}

	/**
	 * Returns 0 after an update and the insert's row id otherwise. For example, with OID 7 already
	 * stored, the row is updated and 0 is returned; with OID 7 absent, a row is inserted and its
	 * new id is returned.
	 */
	public Long replace(ModelDOAlert modelDOAlert) {
		Long id = 0L;
		Boolean exists = false;
		if (modelDOAlert.isNotEmpty()) {
			if (getByOID(modelDOAlert.getOID()).isNotEmpty()) {
				exists = true;
			}
		}
		ContentValues values = getContentValues(modelDOAlert);
		if (exists) {
			database.update("alert",values,"OID = ?",new String[]{String.valueOf(modelDOAlert.getOID())});
		} else {
			id = database.insert("alert", null,values);
		}
		return id;
	}

	/**
	 * Returns a new, unfilled ModelDOAlert when no row matches or the stored OID is not positive,
	 * which is what replace checks with isNotEmpty.
	 */
	public ModelDOAlert getByOID(long id) {
		Cursor cursor = database.query("alert",
				allColumns, "OID = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				long tmp = cursor.getLong(cursor.getColumnIndexOrThrow("OID"));
				if (tmp>0) {
					ModelDOAlert result = cursorToItem(cursor);
					cursor.close();
					return result;
				}
			}
		cursor.close();
		return new ModelDOAlert();
	}

	public void updateWhere(ContentValues values, String whereClause,
			String[] whereArgs) {
		database.update("alert", values, whereClause,
				whereArgs);
	}

	public void deleteWhere(String whereClause, String[] whereArgs) {
		database.delete("alert", whereClause, whereArgs);
	}
	
	/**
	 * The count is aliased CNT so it can be read by name; 0 comes back if the cursor has no row.
	 */
	public int countWhere(String whereClause, String[] whereArgs) {
		Cursor cursor = database.query("alert", new String[]{"count(*) as CNT"},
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
	 * Items follow cursor order, set by orderClause; the list is empty when nothing matches.
	 */
	public List<ModelDOAlert> getAllWhere(String whereClause,
			String[] whereArgs, String orderClause) {
		List<ModelDOAlert> items = new ArrayList<ModelDOAlert>();
		Cursor cursor = database.query("alert",
				allColumns, whereClause, whereArgs, null, null, orderClause);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					ModelDOAlert item = cursorToItem(cursor);
					items.add(item);
					cursor.moveToNext();
				}
			}
		cursor.close();
		return items;
	}

	/**
	 * Removes every row but keeps the table.
	 */
	public void truncateTable() {
		database.execSQL("DELETE FROM alert;");
	}

	/**
	 * Assumes the cursor's columns come in allColumns order.
	 */
	private ModelDOAlert cursorToItem(Cursor cursor) {
		ModelDOAlert modelDOAlert = new ModelDOAlert();
		modelDOAlert.setOID(cursor.getLong(0));
		modelDOAlert.setServiceOID(cursor.getLong(1));
		modelDOAlert.setUser_OID(cursor.getLong(2));
		modelDOAlert.setSymbol_OID(cursor.getLong(3));
		modelDOAlert.setType(cursor.getString(4));
		modelDOAlert.setValue(cursor.getFloat(5));
		modelDOAlert.setComment(cursor.getString(6));
		modelDOAlert.setStatus(cursor.getString(7));
		modelDOAlert.setChangeTimestamp(cursor.getInt(8));
		modelDOAlert.setTriggeredTimestamp(cursor.getInt(9));
		modelDOAlert.setSynchronized(cursor.getInt(10));
		return modelDOAlert;
	}
}
