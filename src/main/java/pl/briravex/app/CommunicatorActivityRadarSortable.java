/*
 * Supplies the ModelDOSymbol list to a sortable radar screen.
 */
package pl.briravex.app;

import java.util.List;

public interface CommunicatorActivityRadarSortable {
    List<ModelDOSymbol> communicatorGetSymbols();
}
