/*
 * Same shape as ModelCallbackChartQuotes: a boxed success flag and a JSON object.
 */
package pl.briravex.app;

import org.json.JSONObject;

public interface ModelCallbackChartQuotesOHLC
{
    void callback(Boolean success, JSONObject jsonObject);
}
