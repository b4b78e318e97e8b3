package com.Android.BriraVex;

import org.json.JSONObject;

/*
 * Interfejs dla komunikacji podczas obsługi parametrów Symbol/Finreport
 */

public abstract interface ModelCallbackSymbolFinreport {
	
	/**
	 * Delivers a status code together with the Symbol/Finreport JSON object.
	 */
	void callback(int status, JSONObject data);
	
}
