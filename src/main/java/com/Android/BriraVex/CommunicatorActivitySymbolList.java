/*
 * Symbol list callbacks: read the symbols, open one, check, add or remove radar membership, add an
 * alert and test login.
 */
package com.Android.BriraVex;

import java.util.List;

public interface CommunicatorActivitySymbolList 
{
	public List<ModelDOSymbol> communicatorGetSymbols();
	public void communicatorOnSymbolItemSelected(ModelDOSymbol item);
	public Boolean communicatorIsInRadar(ModelDOSymbol item);
	public void communicatorAddToRadar(ModelDOSymbol item);
	public void communicatorRemoveFromRadar(ModelDOSymbol item);
	public Boolean communicatorIsLoggedIn();
	public void communicatorAddAlert(ModelDOSymbol symbol);

}
