/*
 * Gives the sortable radar view its list of symbols.
 */
package com.Android.BriraVex;

import java.util.List;

public interface CommunicatorActivityRadarSortable 
{
	public List<ModelDOSymbol> communicatorGetSymbols();
}
