/*
 * Callback handed the whole response as one JSON object, with no status.
 */
package pl.briravex.app;

import org.json.JSONObject;

public interface ModelCallbackLogin {
    void callback(JSONObject responseJSON);
}
