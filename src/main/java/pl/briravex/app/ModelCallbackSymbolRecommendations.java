/*
 * Callback receiving an int status plus the response as a JSON array.
 */
package pl.briravex.app;

import org.json.JSONArray;

public interface ModelCallbackSymbolRecommendations
{
    void callback(int status, JSONArray response);

}
