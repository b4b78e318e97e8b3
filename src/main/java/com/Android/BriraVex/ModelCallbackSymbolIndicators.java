package com.Android.BriraVex;

import org.json.JSONObject;

/*
 * Interfejs dla komunikacji podczas obsługi parametrów Symbol/Indicators
 */

public abstract interface ModelCallbackSymbolIndicators {
	
	/**
	 * Delivers a status code together with the Symbol/Indicators JSON object.
	 */
	void callback(int status, JSONObject data);
	
}
