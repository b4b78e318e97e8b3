/*
 * Receives the login result as one JSON data set.
 */
package com.Android.BriraVex;

import org.json.JSONObject;

public interface ModelCallbackLogin {
	 void callback(JSONObject dataSet);
}
