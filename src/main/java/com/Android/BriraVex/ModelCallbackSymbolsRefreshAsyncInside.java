package com.Android.BriraVex;

/*
 * Interfejs dla komunikacji podczas odświeżania listy Symboli
 */

public abstract interface ModelCallbackSymbolsRefreshAsyncInside {

	/**
	 * Reports a success flag and the last index reached during the Symbol refresh.
	 */
	void callback(Boolean successFlag, int lastIndex);

}
