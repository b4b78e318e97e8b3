/*
 * Lets the activity replace the shown symbols and scroll the list to the top.
 */
package com.Android.BriraVex;

import java.util.List;

public interface CommunicatorFragmentSymbolList 
{
	public void communicatorRefreshList(List<ModelDOSymbol> symbols);
	public void communicatorScrollToTop();
}
