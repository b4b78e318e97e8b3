package pl.briravex.app;

import org.json.JSONObject;

/**
 * Gets a status, the user's nick and a JSON object response.
 */
public interface ModelCallbackGetWallet
{
    void callback(int status, String nick, JSONObject response);

}
