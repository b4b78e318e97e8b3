/*
 * Callback taking a boxed, possibly null, success flag and a JSON object.
 */
package pl.briravex.app;

import org.json.JSONObject;

public interface ModelCallbackChartQuotes
{
    void callback(Boolean success, JSONObject jsonObject);
}
