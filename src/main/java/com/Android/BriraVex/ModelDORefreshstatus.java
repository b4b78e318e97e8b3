/*
 * Holds a refresh-status record, a Key with two int timestamps. Each setter logs its field name,
 * so row-building code can write only the fields that were set.
 */
package com.Android.BriraVex;

import java.util.ArrayList;

public class ModelDORefreshstatus {

	private long OID;
	private String Key;
	private int Timestamp;
	private int SystemTimestamp;
	
	/**
	 * Each setter appends to this list, and isUpdated checks it. A duplicate entry is harmless
	 * because only presence matters.
	 */
	private ArrayList<String> _updatedFields = new ArrayList<String>();

	public Boolean isNotEmpty(){
		if (OID > 0) return true;
		return false;
	}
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
	public String getKey() {
		return Key;
	}
	public void setKey(String Key) {
		this.Key = Key;
		_updatedFields.add("Key");
	}
	public int getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(int Timestamp) {
		this.Timestamp = Timestamp;
		_updatedFields.add("Timestamp");
	}
	public int getSystemTimestamp() {
		return SystemTimestamp;
	}
	public void setSystemTimestamp(int SystemTimestamp) {
		this.SystemTimestamp = SystemTimestamp;
		_updatedFields.add("SystemTimestamp");
	}
}
