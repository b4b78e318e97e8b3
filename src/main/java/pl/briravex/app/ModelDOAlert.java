/*
 * Holds the values of one alert row and records which setters have been called, so that a
 * data-access class can write only those fields. Each setter stores its value and appends the
 * field name to _updatedFields. isUpdated checks that list by name, and isNotEmpty treats an OID
 * above zero as a stored row. getDescObj looks up a description object from the Type string.
 */
package pl.briravex.app;

import java.util.ArrayList;

public class ModelDOAlert  {
    private long OID;
    private long ServiceOID;
    private long User_OID;
    private long Symbol_OID;
    private String Type;
    private Float Value;
    private String Comment;
    private String Status;
    private int ChangeTimestamp;
    private int TriggeredTimestamp;
    private int Synchronized;

    /**
     * Names of the fields set since construction, in call order. A name is appended on every
     * setter call, so repeats occur, but isUpdated only checks presence. The names must match the
     * strings a DAO passes to isUpdated.
     */
    private ArrayList<String> _updatedFields = new ArrayList<String>();

    /**
     * OID defaults to 0, so a fresh object reports false, and so does a negative OID.
     */
    public Boolean isNotEmpty()
    {
        if(this.OID > 0) return true;
        return false;
    }

    /**
     * True once the matching setter has been called at least once, even if it was given the old
     * value or a null.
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

    public long getServiceOID() {
        return this.ServiceOID;
    }
    public void setServiceOID(long value) {
        this.ServiceOID = value;
        this._updatedFields.add("ServiceOID");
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

    public String getType() {
        return this.Type;
    }
    public void setType(String value) {
        this.Type = value;
        this._updatedFields.add("Type");
    }

    /**
     * Value is a boxed Float and stays null until setValue is called.
     */
    public Float getValue() {
        return this.Value;
    }
    public void setValue(Float value) {
        this.Value = value;
        this._updatedFields.add("Value");
    }

    public String getComment() {
        return this.Comment;
    }
    public void setComment(String value) {
        this.Comment = value;
        this._updatedFields.add("Comment");
    }

    public String getStatus() {
        return this.Status;
    }
    public void setStatus(String value) {
        this.Status = value;
        this._updatedFields.add("Status");
    }

    public int getChangeTimestamp() {
        return this.ChangeTimestamp;
    }
    public void setChangeTimestamp(int value) {
        this.ChangeTimestamp = value;
        this._updatedFields.add("ChangeTimestamp");
    }

    public int getTriggeredTimestamp() {
        return this.TriggeredTimestamp;
    }
    public void setTriggeredTimestamp(int value) {
        this.TriggeredTimestamp = value;
        this._updatedFields.add("TriggeredTimestamp");
    }

    public int getSynchronized() {
        return this.Synchronized;
    }
    public void setSynchronized(int value) {
        this.Synchronized = value;
        this._updatedFields.add("Synchronized");
    }

    /**
     * Passes Type unchanged, which is null if setType was never called.
     */
    public ObjAlertDesc getDescObj() {
        return ObjAlertDesc.getAlertDesc(this.Type);
    }
}
