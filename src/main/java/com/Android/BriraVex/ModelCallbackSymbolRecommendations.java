package com.Android.BriraVex;

import org.json.JSONArray;

/*
 * Interfejs dla komunikacji podczas obsługi parametrów Symbol/Recommendations
 */

public abstract interface ModelCallbackSymbolRecommendations {
	
	/**
	 * Delivers a status code together with the Symbol/Recommendations JSON array.
	 */
	void callback(int status, JSONArray data);
	
}
