/*
 * Holds one row of the wallet table: the record OID, the owning user's OID, a Data string and an
 * int update timestamp. It follows the same pattern as the other data objects: setters append the
 * field name to a list that isUpdated searches, and isNotEmpty reports whether OID is positive.
 * The class does not interpret Data.
 */
package com.Android.BriraVex;

import java.util.ArrayList;

public class ModelDOWallet {

    private long OID;
    private long User_OID;
    private String Data;
    private int LastUpdateTimestamp;
    
	/**
	 * Only setters add to this list, so fields left at their defaults report isUpdated false.
	 */
	private ArrayList<String> _updatedFields = new ArrayList<String>();

	public Boolean isNotEmpty() {
		
		if ( this.OID > 0 )
			return true;
		else
			return false;
		
	}

	public Boolean isUpdated( String _field ) {
		
		if ( _updatedFields.indexOf( _field ) < 0 )
			return false;
		else
			return true;
	
	}

	public long getOID() {
		return OID;
	}

	public void setOID( long _OID ) {
		this.OID = _OID;
		_updatedFields.add("OID");
	}
	
	public long getUser_OID() {
		return User_OID;
	}

	public void setUser_OID( long _User_OID ) {
		this.User_OID = _User_OID;
		_updatedFields.add("User_OID");
	}

	public String getData() {
		return Data;
	}

	public void setData( String _Data ) {
		this.Data = _Data;
		_updatedFields.add("Data");
	}
	
	public int getLastUpdateTimestamp() {
		return LastUpdateTimestamp;
	}

	public void setLastUpdateTimestamp( int _LastUpdateTimestamp ) {
		this.LastUpdateTimestamp = _LastUpdateTimestamp;
		_updatedFields.add("LastUpdateTimestamp");
	}

}
