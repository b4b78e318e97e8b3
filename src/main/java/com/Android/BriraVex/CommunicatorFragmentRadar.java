/*
 * Lets the radar activity push a new symbol list to its fragment.
 */
package com.Android.BriraVex;

import java.util.List;

public interface CommunicatorFragmentRadar 
{
	public void communicatorRefreshList(List<ModelDOSymbol> symbols);
}
