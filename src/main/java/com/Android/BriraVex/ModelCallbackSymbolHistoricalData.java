package com.Android.BriraVex;

import org.json.JSONArray;

/*
 * Interfejs dla komunikacji podczas obsługi parametrów Symbol/HistoricalData
 */

public abstract interface ModelCallbackSymbolHistoricalData {
	
	/**
	 * Delivers a status code together with the Symbol/HistoricalData JSON array.
	 */
	void callback(int status, JSONArray data);
	
}
