/*
 * Receives a success flag and the chart data as a JSON object.
 */
package com.Android.BriraVex;

import org.json.JSONObject;

public interface ModelCallbackChartQuotes {
	 void callback(Boolean success, JSONObject chartData);
}
