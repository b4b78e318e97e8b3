/*
 * Callback receiving an int status plus the response as a JSON object.
 */
package pl.briravex.app;

import org.json.JSONObject;

public interface ModelCallbackSymbolQuotesChange
{
    void callback(int status, JSONObject response);

}
