package com.Android.BriraVex;

/*
 * Interfejs dla komunikacji podczas odświeżania listy Symboli
 */

public abstract interface ModelCallbackSymbolsRefresh {
	
	/**
	 * Delivers a status code and a timestamp once the Symbol list refresh reports back.
	 */
	void callback(int status, int timestamp);
	
}
