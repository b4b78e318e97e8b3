/*
 * Callback with an int status and a JSON object response.
 */
package pl.briravex.app;

import org.json.JSONObject;

public interface ModelCallbackSymbolIndicators
{
    void callback(int status, JSONObject response);

}
