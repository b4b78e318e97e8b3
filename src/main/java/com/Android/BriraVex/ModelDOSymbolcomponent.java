/*
 * Links an owner record to a symbol by their OIDs, mirroring the columns of the symbolcomponent
 * table that ModelSQLiteHelper creates. Each setter logs its field name so isUpdated can report
 * which fields were set, and isNotEmpty is true only for a positive OID. Unlike ModelDOSymbol it
 * is not Serializable.
 */
package com.Android.BriraVex;

import java.util.ArrayList;

public class ModelDOSymbolcomponent {

    private long OID;
    private long OwnerOID;
    private long Symbol_OID;
    
	/**
	 * Names recorded by the setters; duplicates accumulate on repeated calls.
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

	public long getOwnerOID() {
		return OwnerOID;
	}

	public void setOwnerOID( long _OwnerOID ) {
		this.OwnerOID = _OwnerOID;
		_updatedFields.add("OwnerOID");
	}

	public long getSymbol_OID() {
		return Symbol_OID;
	}

	public void setSymbol_OID( long _Symbol_OID ) {
		this.Symbol_OID = _Symbol_OID;
		_updatedFields.add("Symbol_OID");
	}

}
