/*
 * Maps rows of the "symbol" table to ModelDOSymbol objects and back, using the database handle
 * inherited from ModelDAO. Writes go through getContentValues, which copies only the fields the
 * item reports as updated, and then through insert, update or replace. Replace first calls
 * getByOID to choose between an update and an insert. Reads go through getByOID or getAllWhere,
 * which query with allColumns and turn each row into an object with cursorToItem. The where-based
 * methods pass the caller's clause and arguments straight to the database.
 */
package pl.briravex.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ModelDAOSymbol extends ModelDAO {


    /**
     * Column list for every full-row query. cursorToItem reads values by position, so index 0 must
     * stay OID and each later position must match the setter called for that index there. Adding
     * or reordering a name here needs the same change in cursorToItem.
     */
    private String[] allColumns = { "OID", "ShortName", "DisplayName", "QuoteClose", "QuoteMin", "QuoteMax", "QuoteOpen", "QuotePrevClose", "QuoteVolume", "QuoteMarketCap", "QuoteChange", "QuoteTransactions", "QuoteLop", "QuoteBid", "QuoteAsk", "QuoteDateTimestamp", "QuotePrevDateTimestamp", "TKO", "TKODateTimestamp", "Currency", "QuotePrecision", "Timezone", "Fundstype_OID", "Type", "Sector" ,"Source", "Popularity"};



    public ModelDAOSymbol(Context context) {
        super(context);
    }

    /**
     * Puts in only fields whose setter was called, so columns never set are left out rather than
     * overwritten. Numbers are passed as text via String.valueOf; text fields go as they are, so
     * a null stays SQL NULL.
     */
    private ContentValues getContentValues(ModelDOSymbol item)
    {
        ContentValues contentValues = new ContentValues();
        if(item.isUpdated("OID")) {
            contentValues.put("OID", String.valueOf(item.getOID()));
        }

        if(item.isUpdated("ShortName")) {
            contentValues.put("ShortName", item.getShortName());
        }

        if(item.isUpdated("DisplayName")) {
            contentValues.put("DisplayName", item.getDisplayName());
        }

        if(item.isUpdated("QuoteClose")) {
            contentValues.put("QuoteClose", String.valueOf(item.getQuoteClose()));
        }

        if(item.isUpdated("QuoteMin")) {
            contentValues.put("QuoteMin", String.valueOf(item.getQuoteMin()));
        }

        if(item.isUpdated("QuoteMax")) {
            contentValues.put("QuoteMax", String.valueOf(item.getQuoteMax()));
        }

        if(item.isUpdated("QuoteOpen")) {
            contentValues.put("QuoteOpen", String.valueOf(item.getQuoteOpen()));
        }

        if(item.isUpdated("QuotePrevClose")) {
            contentValues.put("QuotePrevClose", String.valueOf(item.getQuotePrevClose()));
        }

        if(item.isUpdated("QuoteVolume")) {
            contentValues.put("QuoteVolume", String.valueOf(item.getQuoteVolume()));
        }

        if(item.isUpdated("QuoteMarketCap")) {
            contentValues.put("QuoteMarketCap", String.valueOf(item.getQuoteMarketCap()));
        }

        if(item.isUpdated("QuoteChange")) {
            contentValues.put("QuoteChange", String.valueOf(item.getQuoteChange()));
        }

        if(item.isUpdated("QuoteTransactions")) {
            contentValues.put("QuoteTransactions", String.valueOf(item.getQuoteTransactions()));
        }

        if(item.isUpdated("QuoteLop")) {
            contentValues.put("QuoteLop", String.valueOf(item.getQuoteLop()));
        }

        if(item.isUpdated("QuoteBid")) {
            contentValues.put("QuoteBid", String.valueOf(item.getQuoteBid()));
        }

        if(item.isUpdated("QuoteAsk")) {
            contentValues.put("QuoteAsk", String.valueOf(item.getQuoteAsk()));
        }

        if(item.isUpdated("QuoteDateTimestamp")) {
            contentValues.put("QuoteDateTimestamp", String.valueOf(item.getQuoteDateTimestamp()));
        }

        if(item.isUpdated("QuotePrevDateTimestamp")) {
            contentValues.put("QuotePrevDateTimestamp", String.valueOf(item.getQuotePrevDateTimestamp()));
        }

        if(item.isUpdated("TKO")) {
            contentValues.put("TKO", String.valueOf(item.getTKO()));
        }

        if(item.isUpdated("TKODateTimestamp")) {
            contentValues.put("TKODateTimestamp", String.valueOf(item.getTKODateTimestamp()));
        }

        if(item.isUpdated("Currency")) {
            contentValues.put("Currency", item.getCurrency());
        }

        if(item.isUpdated("QuotePrecision")) {
            contentValues.put("QuotePrecision", String.valueOf(item.getQuotePrecision()));
        }

        if(item.isUpdated("Timezone")) {
            contentValues.put("Timezone", item.getTimezone());
        }

        if(item.isUpdated("Fundstype_OID")) {
            contentValues.put("Fundstype_OID", String.valueOf(item.getFundstype_OID()));
        }

        if(item.isUpdated("Type")) {
            contentValues.put("Type", item.getType());
        }

        if(item.isUpdated("Sector")) {
            contentValues.put("Sector", item.getSector());
        }

        if(item.isUpdated("Source")) {
            contentValues.put("Source", item.getSource());
        }

        if(item.isUpdated("Popularity")) {
            contentValues.put("Popularity", String.valueOf(item.getPopularity()));
        }

        return contentValues;
    }

    /**
     * Sends only the updated fields, so columns never set on the item are left out of the insert.
     * The returned value is whatever the database insert call gives back.
     */
    public Long insert(ModelDOSymbol item)
    {
        // insert new object to table
        ContentValues contentValues = this.getContentValues(item);
        return database.insert("symbol", null, contentValues);
    }


    /**
     * Does nothing when OID is 0 or negative, because the row is matched by OID. Only updated
     * fields are written. For example, an item with just setOID(5) and setQuoteClose called
     * changes QuoteClose and rewrites OID 5 with itself.
     */
    public void update(ModelDOSymbol item)
    {
        if(item.isNotEmpty()) {
            // update existing object in table
            ContentValues contentValues = this.getContentValues(item);
            database.update("symbol", contentValues, "OID = ?", new String[] {String.valueOf(item.getOID())});
        }
    }


    /**
     * Works as an upsert and returns 0 when an existing row was updated, otherwise the insert
     * result. Example: OID 5 with a stored row leads to an update and returns 0. OID 5 with no
     * row, or an OID never set (0), leads to an insert.
     */
    public Long replace(ModelDOSymbol item)
    {
        Long retVal = 0L;
        Boolean exists = false;
        if(item.isNotEmpty()) {
            // getByOID returns an empty object when no row matches, so isNotEmpty on its result is
            // the existence test.
            if(this.getByOID(item.getOID()).isNotEmpty()) {
                exists = true;
            }
        }

        ContentValues contentValues = this.getContentValues(item);
        if(exists) {
            database.update("symbol", contentValues, "OID = ?", new String[] {String.valueOf(item.getOID())});
        } else {
            retVal = database.insert("symbol", null, contentValues);
        }

        return retVal;
    }



    /**
     * Returns the first matching row, or a new empty ModelDOSymbol when there is none. Callers
     * test isNotEmpty rather than comparing with null.
     */
    public ModelDOSymbol getByOID(long oid) {
        Cursor cursor = database.query("symbol", allColumns, "OID = ?", new String[] {String.valueOf(oid)}, null, null, null);
        if(cursor != null)
        {
            if (cursor.moveToFirst()) {
                // A row whose stored OID is 0 or below is treated the same as no row.
                if (cursor.getLong(cursor.getColumnIndexOrThrow("OID")) > 0) {
                    ModelDOSymbol item = cursorToItem(cursor);
                    // The cursor is closed before the early return, so it is not left open on the
                    // success path.
                    cursor.close();
                    return item;
                }
            }
        }
        cursor.close();
        return new ModelDOSymbol();
    }




    /**
     * Raw update on the symbol table. The caller builds the values, clause and arguments, and no
     * updated-field filtering happens here.
     */
    public void updateWhere(ContentValues contentValues,  String whereClause, String[] whereArgs)
    {
        database.update("symbol", contentValues, whereClause, whereArgs);
    }

    /**
     * Deletes every row matching the caller's clause and arguments.
     */
    public void deleteWhere(String whereClause, String[] whereArgs)
    {
        database.delete("symbol", whereClause, whereArgs);
    }


    /**
     * Counts rows through count(*) aliased as CNT, so the column can be found by name. Returns 0
     * if the query yields no row.
     */
    public int countWhere(String whereClause, String[] whereArgs)
    {
        int cnt = 0;

        Cursor cursor = database.query("symbol", new String[] {"count(*) as CNT"}, whereClause, whereArgs, null, null, null);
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
     * Returns every matching row in the caller's order, each built by cursorToItem. The list is
     * empty when nothing matches.
     */
    public List<ModelDOSymbol> getAllWhere(String whereClause, String[] whereArgs, String orderBy) {

        List<ModelDOSymbol> items = new ArrayList<ModelDOSymbol>();
        Cursor cursor = database.query("symbol", allColumns, whereClause, whereArgs, null, null, orderBy);
        if(cursor != null)
        {
            if (cursor.moveToFirst()) {
                // moveToFirst has already placed the cursor on the first row, so the loop reads
                // that row before the first moveToNext.
                while (!cursor.isAfterLast()) {
                    ModelDOSymbol item = cursorToItem(cursor);
                    items.add(item);
                    cursor.moveToNext();
                }
            }
        }

        cursor.close();
        return items;
    }

    /**
     * Removes all rows with a plain DELETE and leaves the table and its schema in place.
     */
    public void truncateTable() {
        database.execSQL("DELETE FROM symbol;");
    }



    /**
     * Reads by column index in the order of allColumns. Numeric columns are read back as float,
     * int or long here, even though getContentValues wrote them as text.
     */
    private ModelDOSymbol cursorToItem(Cursor cursor) {
        ModelDOSymbol item = new ModelDOSymbol();

        item.setOID(cursor.getLong(0));
        item.setShortName(cursor.getString(1));
        item.setDisplayName(cursor.getString(2));
        item.setQuoteClose(cursor.getFloat(3));
        item.setQuoteMin(cursor.getFloat(4));
        item.setQuoteMax(cursor.getFloat(5));
        item.setQuoteOpen(cursor.getFloat(6));
        item.setQuotePrevClose(cursor.getFloat(7));
        item.setQuoteVolume(cursor.getFloat(8));
        item.setQuoteMarketCap(cursor.getFloat(9));
        item.setQuoteChange(cursor.getFloat(10));
        // Indexes 11 and 12 are read as int, and 13 and 14 as float again, following the setter
        // types.
        item.setQuoteTransactions(cursor.getInt(11));
        item.setQuoteLop(cursor.getInt(12));
        item.setQuoteBid(cursor.getFloat(13));
        item.setQuoteAsk(cursor.getFloat(14));
        // Both quote timestamps, and the TKO timestamp at index 18, are read as int.
        item.setQuoteDateTimestamp(cursor.getInt(15));
        item.setQuotePrevDateTimestamp(cursor.getInt(16));
        item.setTKO(cursor.getFloat(17));
        item.setTKODateTimestamp(cursor.getInt(18));
        item.setCurrency(cursor.getString(19));
        item.setQuotePrecision(cursor.getInt(20));
        item.setTimezone(cursor.getString(21));
        item.setFundstype_OID(cursor.getInt(22));
        item.setType(cursor.getString(23));
        item.setSector(cursor.getString(24));
        item.setSource(cursor.getString(25));
        item.setPopularity(cursor.getInt(26));

        return item;
    }



}
