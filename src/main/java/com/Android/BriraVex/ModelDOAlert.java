/*
 * Holds one alert record's values and records which setters have been called, so code that builds
 * a row can ask isUpdated for each column and write only those. getDescObj derives a description
 * from Type.
 */
package com.Android.BriraVex;

import java.util.ArrayList;

public class ModelDOAlert {

	private long OID;
	private long ServiceOID;
	private long User_OID;
	private long Symbol_OID;
	private String Type;
	/**
	 * Boxed, unlike the primitive fields, so it can hold null.
	 */
	private Float Value;
	private String Comment;
	private String Status;
	private int ChangeTimestamp;
	private int TriggeredTimestamp;
	private int Synchronized;
	
	/**
	 * Each setter appends its field name here. Calling a setter twice adds the name twice, and
	 * nothing in this class ever removes entries.
	 */
	private ArrayList<String> _updatedFields = new ArrayList<String>();

	/**
	 * OID starts at 0, so a fresh object counts as empty until it is given a positive OID.
	 */
	public Boolean isNotEmpty(){
		if (OID > 0) return true;
		return false;
	}
	/**
	 * Tests presence only. After setType("A") then setType("B"), this returns true for "Type", and
	 * the object holds "B".
	 */
	public Boolean isUpdated(String fieldName){
		if (_updatedFields.indexOf(fieldName) < 0) return false;
		return true;
	}
	public long getOID() {
		return OID;
	}
	public void setOID(long OID) {
		this.OID = OID;
		_updatedFields.add("OID");
	}
	public long getServiceOID() {
		return ServiceOID;
	}
	public void setServiceOID(long ServiceOID) {
		this.ServiceOID = ServiceOID;
		_updatedFields.add("ServiceOID");
	}
	public long getUser_OID() {
		return User_OID;
	}
	public void setUser_OID(long User_OID) {
		this.User_OID = User_OID;
		_updatedFields.add("User_OID");
	}
	public long getSymbol_OID() {
		return Symbol_OID;
	}
	public void setSymbol_OID(long Symbol_OID) {
		this.Symbol_OID = Symbol_OID;
		_updatedFields.add("Symbol_OID");
	}
	public String getType() {
		return Type;
	}
	public void setType(String Type) {
		this.Type = Type;
		_updatedFields.add("Type");
	}
	public Float getValue() {
		return Value;
	}
	public void setValue(Float Value) {
		this.Value = Value;
		_updatedFields.add("Value");
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String Comment) {
		this.Comment = Comment;
		_updatedFields.add("Comment");
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String Status) {
		this.Status = Status;
		_updatedFields.add("Status");
	}
	public int getChangeTimestamp() {
		return ChangeTimestamp;
	}
	public void setChangeTimestamp(int ChangeTimestamp) {
		this.ChangeTimestamp = ChangeTimestamp;
		_updatedFields.add("ChangeTimestamp");
	}
	public int getTriggeredTimestamp() {
		return TriggeredTimestamp;
	}
	public void setTriggeredTimestamp(int TriggeredTimestamp) {
		this.TriggeredTimestamp = TriggeredTimestamp;
		_updatedFields.add("TriggeredTimestamp");
	}
	public int getSynchronized() {
		return Synchronized;
	}
	public void setSynchronized(int Synchronized) {
		this.Synchronized = Synchronized;
		_updatedFields.add("Synchronized");
	}
	// Derived from Type, not a stored field
	public ObjAlertDesc getDescObj(){
		return ObjAlertDesc.getAlertDesc(Type);
	}
}
