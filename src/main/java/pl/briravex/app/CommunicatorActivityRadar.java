/*
 * Radar actions on ModelDOSymbol items: add an alert, remove from radar, select. It also lists the
 * symbols and checks the login state.
 */
package pl.briravex.app;

import java.util.List;

public interface CommunicatorActivityRadar {
    void communicatorAddAlert(ModelDOSymbol symbol);
    void communicatorRemoveFromRadar(ModelDOSymbol symbol);
    void communicatorOnSymbolItemSelected(ModelDOSymbol symbol);
    List<ModelDOSymbol> communicatorGetSymbols();
    Boolean communicatorIsLoggedIn();
}
