package pl.briravex.app;

import java.util.List;

/**
 * This interface defines what the symbol list Fragment should implement, so the Activity can update it.<br>
 */
public interface CommunicatorFragmentSymbolList {
	/**
	 * The list passed in replaces what the Fragment shows.
	 */
	public void communicatorRefreshList(List<ModelDOSymbol> symbols);
	public void communicatorScrollToTop();
}
