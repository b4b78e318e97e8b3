/*
 * Declares a single method that supplies an ArrayList of ModelDOSymbol objects.
 */
package pl.briravex.app;

import java.util.ArrayList;

public interface CommunicatorFragmentRadarSortable {
	 ArrayList<ModelDOSymbol> communicatorGetSortableSymbols();
}
