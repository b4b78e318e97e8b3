package com.Android.BriraVex;

/*
 * Interfejs dla komunikacji podczas odświeżania listy Symboli
 */

public abstract interface ModelCallbackSymbolsRefreshAsyncInside {

	/**
	 * Reports a success flag and the timestamp returned by the Symbol refresh.
	 */
	void callback(Boolean successFlag, int timestamp);

}
