/*
 * Operations a host activity offers on ModelDOAlert items: disable, delete, enable, edit and
 * click. It also returns the alert list and a symbol by OID.
 */
package pl.briravex.app;

import java.util.List;

public interface CommunicatorActivityAlerts {
    void communicatorDisable(ModelDOAlert a);
    void communicatorDelete(ModelDOAlert a);
    void communicatorEnable(ModelDOAlert a);
    void communicatorEdit(ModelDOAlert a);
    void communicatorOnItemClick(ModelDOAlert a);
    List<ModelDOAlert> communicatorGetAlerts();
    ModelDOSymbol communicatorGetSymbol(int OID);
}
