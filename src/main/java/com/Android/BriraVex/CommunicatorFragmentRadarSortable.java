/*
 * Lets the activity read back the fragment's sortable symbol list.
 */
package com.Android.BriraVex;

import java.util.ArrayList;

public interface CommunicatorFragmentRadarSortable 
{
	public ArrayList<ModelDOSymbol> communicatorGetSortableSymbols();
}
