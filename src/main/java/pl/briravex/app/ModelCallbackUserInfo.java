/*
 * Callback taking an int status, a boxed expired flag and a JSON array.
 */
package pl.briravex.app;

import org.json.JSONArray;

public interface ModelCallbackUserInfo {
    void callback(int status, Boolean expired, JSONArray response);
}
