/*
 * Callbacks to the activity hosting the radar view: read symbols, open one, remove it, add an
 * alert, check login.
 */
package com.Android.BriraVex;

import java.util.List;

public interface CommunicatorActivityRadar
{
	public List<ModelDOSymbol> communicatorGetSymbols();

	public void communicatorOnSymbolItemSelected(ModelDOSymbol item);

	public Boolean communicatorIsLoggedIn();
	
	public void communicatorRemoveFromRadar(ModelDOSymbol symbol);
	
	public void communicatorAddAlert(ModelDOSymbol symbol);

}
