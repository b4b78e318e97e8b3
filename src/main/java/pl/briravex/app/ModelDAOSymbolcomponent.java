/*
 * Applies the same data-access pattern to the "symbolcomponent" table, whose rows hold an OwnerOID
 * and a Symbol_OID. getContentValues copies only the fields marked updated, and insert, update and
 * replace write them. Replace asks getByOID whether the row exists and then chooses between update
 * and insert. Reads use allColumns and cursorToItem, which maps the three columns by position.
 */
package pl.briravex.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class ModelDAOSymbolcomponent extends ModelDAO {


    /**
     * cursorToItem reads positions 0 to 2 in this order, so the two must change together.
     */
    private String[] allColumns = { "OID", "OwnerOID", "Symbol_OID"};



    public ModelDAOSymbolcomponent(Context context) {
        super(context);
    }

    /**
     * Each of the three fields is put only if isUpdated reports it, and each is written as text
     * via String.valueOf. An item whose setters were never called yields empty ContentValues.
     */
    private ContentValues getContentValues(ModelDOSymbolcomponent item)
    {
        ContentValues contentValues = new ContentValues();
        if(item.isUpdated("OID")) {
            contentValues.put("OID", String.valueOf(item.getOID()));
        }

        if(item.isUpdated("OwnerOID")) {
            contentValues.put("OwnerOID", String.valueOf(item.getOwnerOID()));
        }

        if(item.isUpdated("Symbol_OID")) {
            contentValues.put("Symbol_OID", String.valueOf(item.getSymbol_OID()));
        }

        return contentValues;
    }

    public Long insert(ModelDOSymbolcomponent item)
    {
        // insert new object to table
        ContentValues contentValues = this.getContentValues(item);
        return database.insert("symbolcomponent", null, contentValues);
    }


    /**
     * Skipped when OID is not positive, because the row is matched by OID. Only updated fields are
     * written.
     */
    public void update(ModelDOSymbolcomponent item)
    {
        if(item.isNotEmpty()) {
            // update existing object in table
            ContentValues contentValues = this.getContentValues(item);
            database.update("symbolcomponent", contentValues, "OID = ?", new String[] {String.valueOf(item.getOID())});
        }
    }


    /**
     * Returns 0 after an update and the insert result otherwise. An item with OID 0 always goes to
     * insert, without running a lookup query.
     */
    public Long replace(ModelDOSymbolcomponent item)
    {
        Long retVal = 0L;
        Boolean exists = false;
        if(item.isNotEmpty()) {
            if(this.getByOID(item.getOID()).isNotEmpty()) {
                exists = true;
            }
        }

        ContentValues contentValues = this.getContentValues(item);
        if(exists) {
            database.update("symbolcomponent", contentValues, "OID = ?", new String[] {String.valueOf(item.getOID())});
        } else {
            retVal = database.insert("symbolcomponent", null, contentValues);
        }

        return retVal;
    }



    /**
     * Returns a new empty ModelDOSymbolcomponent when no row matches or the stored OID is not
     * positive, so callers check isNotEmpty.
     */
    public ModelDOSymbolcomponent getByOID(long oid) {
        Cursor cursor = database.query("symbolcomponent", allColumns, "OID = ?", new String[] {String.valueOf(oid)}, null, null, null);
        if(cursor != null)
        {
            if (cursor.moveToFirst()) {
                // Rows with OID 0 or below count as missing.
                if (cursor.getLong(cursor.getColumnIndexOrThrow("OID")) > 0) {
                    ModelDOSymbolcomponent item = cursorToItem(cursor);
                    cursor.close();
                    return item;
                }
            }
        }
        cursor.close();
        return new ModelDOSymbolcomponent();
    }




    public void updateWhere(ContentValues contentValues,  String whereClause, String[] whereArgs)
    {
        database.update("symbolcomponent", contentValues, whereClause, whereArgs);
    }

    public void deleteWhere(String whereClause, String[] whereArgs)
    {
        database.delete("symbolcomponent", whereClause, whereArgs);
    }


    /**
     * Counts rows through the CNT alias and returns 0 when the query yields no row.
     */
    public int countWhere(String whereClause, String[] whereArgs)
    {
        int cnt = 0;

        Cursor cursor = database.query("symbolcomponent", new String[] {"count(*) as CNT"}, whereClause, whereArgs, null, null, null);
        if(cursor != null)
        {
            if (cursor.moveToFirst()) {
                cnt = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"));
                cursor.close();
                return cnt;
            }
        }

        cursor.close();
        return 0;
    }






    /**
     * Builds one object per matching row in the caller's order, and returns an empty list when
     * nothing matches.
     */
    public List<ModelDOSymbolcomponent> getAllWhere(String whereClause, String[] whereArgs, String orderBy) {

        List<ModelDOSymbolcomponent> items = new ArrayList<ModelDOSymbolcomponent>();
        Cursor cursor = database.query("symbolcomponent", allColumns, whereClause, whereArgs, null, null, orderBy);
        if(cursor != null)
        {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ModelDOSymbolcomponent item = cursorToItem(cursor);
                    items.add(item);
                    cursor.moveToNext();
                }
            }
        }

        cursor.close();
        return items;
    }

    /**
     * Deletes all rows but keeps the table.
     */
    public void truncateTable() {
        database.execSQL("DELETE FROM symbolcomponent;");
    }



    /**
     * Index 1 is OwnerOID and index 2 is Symbol_OID, both read as long, in step with allColumns.
     */
    private ModelDOSymbolcomponent cursorToItem(Cursor cursor) {
        ModelDOSymbolcomponent item = new ModelDOSymbolcomponent();

        item.setOID(cursor.getLong(0));
        item.setOwnerOID(cursor.getLong(1));
        item.setSymbol_OID(cursor.getLong(2));

        return item;
    }



}
