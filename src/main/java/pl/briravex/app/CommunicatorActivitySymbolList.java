package pl.briravex.app;

import java.util.List;

/**
 * Functions of the hosting Activity that are called from within the symbol list Fragment.<br>
 */
public interface CommunicatorActivitySymbolList {
	/**
	 * Boolean results are boxed; unboxing a null return throws NullPointerException.
	 */
	public void communicatorAddAlert(ModelDOSymbol symbol);
	public void communicatorAddToRadar(ModelDOSymbol symbol);	
	public Boolean communicatorIsInRadar(ModelDOSymbol symbol);
	public Boolean communicatorIsLoggedIn();
	public void communicatorOnSymbolItemSelected(ModelDOSymbol symbol);
	public void communicatorRemoveFromRadar(ModelDOSymbol symbol);
	public List<ModelDOSymbol> communicatorGetSymbols();
}
