package com.Android.BriraVex;

/*
 * Interfejs dla komunikacji podczas synchronizacji Radaru
 */


public abstract interface ModelCallbackSyncRadar {

	/**
	 * Delivers a status code and the user's nick after the Radar synchronization.
	 */
	void callback(int status, String nick);
	
}
