/*
 * Receives an error code and a JSON object named symbolFinratios.
 */
package com.Android.BriraVex;

import org.json.JSONObject;

public interface ModelCallbackSymbolFinratios {
	 void callback(int error, JSONObject symbolFinratios);
}
