package com.Android.BriraVex;

import org.json.JSONArray;

/**
 * Receives an error code, an error message and the wallets array.
 */
public interface ModelCallbackGetWallets {
	 void callback(int error, String errorMessge, JSONArray walletsList);
}
