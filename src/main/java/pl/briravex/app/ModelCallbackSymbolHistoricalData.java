/*
 * Callback taking an int status and a JSON array response.
 */
package pl.briravex.app;

import org.json.JSONArray;

public interface ModelCallbackSymbolHistoricalData
{
    void callback(int status, JSONArray response);

}
