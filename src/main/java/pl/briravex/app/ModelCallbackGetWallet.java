package pl.briravex.app;

import org.json.JSONObject;

/**
 * Gets a status, a function name string and a JSON object response.
 */
public interface ModelCallbackGetWallet
{
    void callback(int status, String function, JSONObject response);

}
