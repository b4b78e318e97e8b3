package com.Android.BriraVex;

import org.json.JSONArray;

/*
 * Interfejs dla komunikacji podczas obsługi parametrów Symbol/News
 */

public abstract interface ModelCallbackSymbolNews {
	
	/**
	 * Delivers a status code together with the Symbol/News JSON array.
	 */
	void callback(int status, JSONArray data);
	
}
