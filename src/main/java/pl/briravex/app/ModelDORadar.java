/*
 * Holds one radar row and tracks setter calls the same way: each setter stores its value and
 * appends the field name to _updatedFields. isUpdated checks that list, and isNotEmpty means OID
 * is above zero.
 */
package pl.briravex.app;

import java.util.ArrayList;

public class ModelDORadar {
    private long OID;
    private long User_OID;
    private long Symbol_OID;
    /**
     * Starts at 99 without being marked updated. isUpdated("SortOrder") stays false until
     * setSortOrder is called, even though getSortOrder already returns 99.
     */
    private int SortOrder = 99;
    private int LastUpdateTimestamp;

    private ArrayList<String> _updatedFields = new ArrayList<String>();

    public Boolean isNotEmpty()
    {
        if(this.OID > 0) return true;
        return false;
    }

    /**
     * Checks presence only, so repeated calls to one setter make no difference.
     */
    public Boolean isUpdated(String fieldName) {
        if(this._updatedFields.indexOf(fieldName) < 0) {
            return false;
        }
        return true;
    }

    public long getOID() {
        return this.OID;
    }
    public void setOID(long value) {
        this.OID = value;
        this._updatedFields.add("OID");
    }

    public long getUser_OID() {
        return this.User_OID;
    }
    public void setUser_OID(long value) {
        this.User_OID = value;
        this._updatedFields.add("User_OID");
    }

    public long getSymbol_OID() {
        return this.Symbol_OID;
    }
    public void setSymbol_OID(long value) {
        this.Symbol_OID = value;
        this._updatedFields.add("Symbol_OID");
    }

    public int getSortOrder() {
        return this.SortOrder;
    }
    public void setSortOrder(int value) {
        this.SortOrder = value;
        this._updatedFields.add("SortOrder");
    }

    public int getLastUpdateTimestamp() {
        return this.LastUpdateTimestamp;
    }
    public void setLastUpdateTimestamp(int value) {
        this.LastUpdateTimestamp = value;
        this._updatedFields.add("LastUpdateTimestamp");
    }
}
