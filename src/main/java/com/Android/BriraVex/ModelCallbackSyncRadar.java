package com.Android.BriraVex;

/*
 * Interfejs dla komunikacji podczas synchronizacji Radaru
 */


public abstract interface ModelCallbackSyncRadar {

	/**
	 * Delivers a status code and a message text after the Radar synchronization.
	 */
	void callback(int status, String message);
	
}
