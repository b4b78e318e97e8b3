package com.Android.BriraVex;

/**
 * Called from inside the sync with its success flag.
 */
public interface ModelCallbackInitSyncAsyncInside {
	 void callback(Boolean success);
}
