package com.Android.BriraVex;

/**
 * Called with a single Boolean named async from inside the sync.
 */
public interface ModelCallbackInitSyncAsyncInside {
	 void callback(Boolean async);
}
