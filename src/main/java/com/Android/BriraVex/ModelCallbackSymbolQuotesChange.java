package com.Android.BriraVex;

import org.json.JSONObject;

/*
 * Interfejs dla komunikacji podczas obsługi parametrów Symbol/QuotesChange
 */

public abstract interface ModelCallbackSymbolQuotesChange {
	
	/**
	 * Delivers a status code together with the Symbol/QuotesChange JSON object.
	 */
	void callback(int status, JSONObject data);
	
}
