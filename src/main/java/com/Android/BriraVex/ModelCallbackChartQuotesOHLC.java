/*
 * Receives a success flag and the OHLC chart data as a JSON object.
 */
package com.Android.BriraVex;

import org.json.JSONObject;

public interface ModelCallbackChartQuotesOHLC {
	 void callback(Boolean success, JSONObject chartData);
}
