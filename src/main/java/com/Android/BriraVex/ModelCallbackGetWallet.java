package com.Android.BriraVex;

import org.json.JSONObject;

/**
 * Receives an error code, an error message and one wallet object.
 */
public interface ModelCallbackGetWallet {
	 void callback(int error, String errorMessge, JSONObject walletObject);
}
