package com.Android.BriraVex;

import org.json.JSONObject;

/**
 * Receives an error code, the user's nick and one wallet object.
 */
public interface ModelCallbackGetWallet {
	 void callback(int error, String nick, JSONObject walletObject);
}
