/*
 * Callback taking an int status and a JSON object response.
 */
package pl.briravex.app;

import org.json.JSONObject;

public interface ModelCallbackSymbolFinratios
{
    void callback(int status, JSONObject response);

}
