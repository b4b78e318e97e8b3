/*
 * Same shape as ModelCallbackSymbolFinratios: an int status and a JSON object.
 */
package pl.briravex.app;

import org.json.JSONObject;

public interface ModelCallbackSymbolFinreport
{
    void callback(int status, JSONObject response);

}
