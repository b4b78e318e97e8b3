/*
 * Holds one refresh-status record, made of a Key string and two int timestamps, and tracks setter
 * calls. Each setter records its field name, isUpdated reports whether that name was recorded, and
 * isNotEmpty treats an OID above zero as a stored row.
 */
package pl.briravex.app;

import java.util.ArrayList;

public class ModelDORefreshstatus {
    private long OID;
    private String Key;
    private int Timestamp;
    private int SystemTimestamp;

    /**
     * Field names in setter call order, with repeats kept whenever a setter is called more than
     * once.
     */
    private ArrayList<String> _updatedFields = new ArrayList<String>();

    public Boolean isNotEmpty()
    {
        if(this.OID > 0) return true;
        return false;
    }

    /**
     * True once the setter for that name has run, even if setKey was given null.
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

    public String getKey() {
        return this.Key;
    }
    public void setKey(String value) {
        this.Key = value;
        this._updatedFields.add("Key");
    }

    public int getTimestamp() {
        return this.Timestamp;
    }
    public void setTimestamp(int value) {
        this.Timestamp = value;
        this._updatedFields.add("Timestamp");
    }

    public int getSystemTimestamp() {
        return this.SystemTimestamp;
    }
    public void setSystemTimestamp(int value) {
        this.SystemTimestamp = value;
        this._updatedFields.add("SystemTimestamp");
    }
}
