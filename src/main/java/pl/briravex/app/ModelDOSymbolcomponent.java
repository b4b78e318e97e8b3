/*
 * Holds one row linking an owner OID to a symbol OID, with the same change tracking as the other
 * model objects: each setter stores its value and appends its field name to a list that isUpdated
 * searches, and isNotEmpty reports presence only for a positive OID.
 */
package pl.briravex.app;

import java.util.ArrayList;

public class ModelDOSymbolcomponent {

    private long OID;
    /**
     * OwnerOID and Symbol_OID mirror the NOT NULL columns of the symbolcomponent table defined in
     * ModelSQLiteHelper.
     */
    private long OwnerOID;
    private long Symbol_OID;

    private ArrayList<String> _updatedFields = new ArrayList<>();

    public Boolean isNotEmpty() {
        if (OID > 0) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean isUpdated(String key) {
        if (_updatedFields.indexOf(key) < 0) {
            return false;
        } else {
            return true;
        }
    }

    public long getOID() {
        return OID;
    }

    public void setOID(long value) {
        this.OID = value;
        this._updatedFields.add("OID");
    }

    public long getOwnerOID() {
        return OwnerOID;
    }

    public void setOwnerOID(long value) {
        this.OwnerOID = value;
        this._updatedFields.add("OwnerOID");
    }
    
    public long getSymbol_OID() {
        return Symbol_OID;
    }

    public void setSymbol_OID(long value) {
        this.Symbol_OID = value;
        this._updatedFields.add("Symbol_OID");
    }
}
