/*
 * Plain holder pairing a public integer ID with a display name.
 */
package com.Android.BriraVex;

public class ObjListSimpleItem {
	public int ID;
	public String Name;
	
	public ObjListSimpleItem(int _ID, String _Name) {
		ID = _ID;
		Name = _Name;
	}
}
