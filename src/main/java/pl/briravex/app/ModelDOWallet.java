/*
 * Holds one wallet record: its identifier, the owning user's OID, a string payload and a
 * last-update time. Each setter stores its value and appends the field name to a list, and
 * isUpdated searches that list by exact name. isNotEmpty reports presence only for a positive OID.
 */
package pl.briravex.app;

import java.util.ArrayList;

public class ModelDOWallet {

    private long OID;
    private long User_OID;
    private String Data;
    private int LastUpdateTimestamp;

    /**
     * Every setter call adds its field name here, repeats included, and nothing shown clears the
     * list.
     */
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

    public long getUser_OID() {
        return User_OID;
    }

    public void setUser_OID(long value) {
        this.User_OID = value;
        this._updatedFields.add("User_OID");
    }
    
    public String getData() {
        return Data;
    }

    public void setData(String value) {
        this.Data = value;
        this._updatedFields.add("Data");
    }

    public int getLastUpdateTimestamp() {
        return LastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(int value) {
        this.LastUpdateTimestamp = value;
        this._updatedFields.add("LastUpdateTimestamp");
    }
}
