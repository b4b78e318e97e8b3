/*
 * Declares one fragment callback that receives a new symbol list to refresh from.
 */
package pl.briravex.app;

import java.util.List;

public interface CommunicatorFragmentRadar {
	void communicatorRefreshList(List<ModelDOSymbol> symbols);
}
