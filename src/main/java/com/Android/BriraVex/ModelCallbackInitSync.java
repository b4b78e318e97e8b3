/*
 * Receives only an integer error code from the init sync.
 */
package com.Android.BriraVex;

public interface ModelCallbackInitSync {
	 void callback(int error);
}
