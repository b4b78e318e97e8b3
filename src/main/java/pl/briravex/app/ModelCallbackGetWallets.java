/*
 * Callback taking an int status, a nick string and a JSON array response.
 */
package pl.briravex.app;

import org.json.JSONArray;

public interface ModelCallbackGetWallets
{
    void callback(int status, String nick, JSONArray response);

}
