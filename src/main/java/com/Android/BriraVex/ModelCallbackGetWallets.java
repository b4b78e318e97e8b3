package com.Android.BriraVex;

import org.json.JSONArray;

/**
 * Receives an error code, the user's nick and the wallets array.
 */
public interface ModelCallbackGetWallets {
	 void callback(int error, String nick, JSONArray walletsList);
}
