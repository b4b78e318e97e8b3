/*
 * Holds one radar record's values and tracks which setters were called, so row-building code can
 * write only the fields that were set.
 */
package com.Android.BriraVex;

import java.util.ArrayList;

public class ModelDORadar {

	private long OID;
	private long User_OID;
	private long Symbol_OID;
	/**
	 * Starts at 99 without being marked updated, so code that writes only updated fields leaves
	 * SortOrder out until setSortOrder is called.
	 */
	private int SortOrder = 99;
	private int LastUpdateTimestamp;
	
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
	public int getSortOrder() {
		return SortOrder;
	}
	public void setSortOrder(int SortOrder) {
		this.SortOrder = SortOrder;
		_updatedFields.add("SortOrder");
	}
	public int getLastUpdateTimestamp() {
		return LastUpdateTimestamp;
	}
	public void setLastUpdateTimestamp(int LastUpdateTimestamp) {
		this.LastUpdateTimestamp = LastUpdateTimestamp;
		_updatedFields.add("LastUpdateTimestamp");
	}
}
