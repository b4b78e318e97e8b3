/*
 * Maps ModelDORadar objects to rows of the radar table through ModelDAO's shared static database.
 * Writes send only the fields flagged as updated, and reads rebuild objects from columns by
 * position. replace checks for an existing row with getByOID before choosing update or insert.
 */
package pl.briravex.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ModelDAORadar extends ModelDAO {
	
	/**
	 * cursorToItem reads these by index, so the order here must match it, with OID at 0 and
	 * LastUpdateTimestamp at 4.
	 */
	private String[] allColumns = { "OID",
			"User_OID",
			"Symbol_OID",
			"SortOrder",
			"LastUpdateTimestamp"};

	public ModelDAORadar(Context context) {
		super(context);
	}
	
	/**
	 * Only fields reported by isUpdated are included, each as text. A SortOrder of 3 is put as
	 * "3", so fields not flagged are left untouched on update.
	 */
	private ContentValues getContentValues(ModelDORadar modelDORadar) {
		ContentValues values = new ContentValues();
		if (modelDORadar.isUpdated("OID")) values.put("OID", String.valueOf(modelDORadar.getOID()));
		if (modelDORadar.isUpdated("User_OID")) values.put("User_OID", String.valueOf(modelDORadar.getUser_OID()));
		if (modelDORadar.isUpdated("Symbol_OID")) values.put("Symbol_OID", String.valueOf(modelDORadar.getSymbol_OID()));
		if (modelDORadar.isUpdated("SortOrder")) values.put("SortOrder", String.valueOf(modelDORadar.getSortOrder()));
		if (modelDORadar.isUpdated("LastUpdateTimestamp")) values.put("LastUpdateTimestamp", String.valueOf(modelDORadar.getLastUpdateTimestamp()));
		return values;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public Long insert(ModelDORadar modelDORadar) {
		ContentValues values = getContentValues(modelDORadar);
		return database.insert("radar", null,values);
	}

	/**
	 * An object for which isNotEmpty is false causes no write.
	 */
	public void update(ModelDORadar modelDORadar) {
		if (modelDORadar.isNotEmpty()) {
			ContentValues values = getContentValues(modelDORadar);
			database.update("radar",values,"OID = ?",new String[]{String.valueOf(modelDORadar.getOID())});
		}
	}

	/**
	 * An empty object is always inserted. A non-empty one is updated only if getByOID finds its
	 * OID. The result is 0 after an update, otherwise the inserted row id.
	 */
	public Long replace(ModelDORadar modelDORadar) {
		Long id = 0L;
		Boolean exists = false;
		if (modelDORadar.isNotEmpty()) {
			if (getByOID(modelDORadar.getOID()).isNotEmpty()) {
				exists = true;
			}
		}
		ContentValues values = getContentValues(modelDORadar);
		if (exists) {
			database.update("radar",values,"OID = ?",new String[]{String.valueOf(modelDORadar.getOID())});
		} else {
			id = database.insert("radar", null,values);
		}
		return id;
	}

	/**
	 * Yields a new, unfilled ModelDORadar when there is no match or the stored OID is 0 or less.
	 */
	public ModelDORadar getByOID(long id) {
		Cursor cursor = database.query("radar",
				allColumns, "OID = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				long tmp = cursor.getLong(cursor.getColumnIndexOrThrow("OID"));
				if (tmp>0) {
					ModelDORadar result = cursorToItem(cursor);
					cursor.close();
					return result;
				}
			}
		cursor.close();
		return new ModelDORadar();
	}

	public void updateWhere(ContentValues values, String whereClause,
			String[] whereArgs) {
		database.update("radar", values, whereClause,
				whereArgs);
	}

	public void deleteWhere(String whereClause, String[] whereArgs) {
		database.delete("radar", whereClause, whereArgs);
	}
	
	/**
	 * Returns the CNT value of the single aggregate row, or 0 if there is none.
	 */
	public int countWhere(String whereClause, String[] whereArgs) {
		Cursor cursor = database.query("radar", new String[]{"count(*) as CNT"},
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
	 * Items are added in the order the cursor returns them.
	 */
	public List<ModelDORadar> getAllWhere(String whereClause,
			String[] whereArgs, String orderClause) {
		List<ModelDORadar> items = new ArrayList<ModelDORadar>();
		Cursor cursor = database.query("radar",
				allColumns, whereClause, whereArgs, null, null, orderClause);
		if (cursor != null)
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					ModelDORadar item = cursorToItem(cursor);
					items.add(item);
					cursor.moveToNext();
				}
			}
		cursor.close();
		return items;
	}

	/**
	 * Empties the table without dropping it.
	 */
	public void truncateTable() {
		database.execSQL("DELETE FROM radar;");
	}

	/**
	 * Positions 0 to 4 follow allColumns.
	 */
	private ModelDORadar cursorToItem(Cursor cursor) {
		ModelDORadar modelDORadar = new ModelDORadar();
		modelDORadar.setOID(cursor.getLong(0));
		modelDORadar.setUser_OID(cursor.getLong(1));
		modelDORadar.setSymbol_OID(cursor.getLong(2));
		modelDORadar.setSortOrder(cursor.getInt(3));
		modelDORadar.setLastUpdateTimestamp(cursor.getInt(4));
		return modelDORadar;
	}
}
