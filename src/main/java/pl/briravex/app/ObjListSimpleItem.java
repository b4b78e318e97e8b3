/*
 * Pairs an integer identifier with a display name, both public and mutable.
 */
package pl.briravex.app;

public class ObjListSimpleItem {
	public int ID;
	public String Name;
	
	public ObjListSimpleItem(int id, String name) {
		ID = id;
		Name = name;
	}
}
