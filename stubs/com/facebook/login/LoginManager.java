// Stand-in for the Facebook SDK's LoginManager: holds the callback of the stand-in sign-in, which a
// tap on LoginButton runs (the account comes from the setting described in LoginButton).
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {

    /** System property naming the signed-in account as "id,name,email". */
    public static final String ACCOUNT_PROPERTY = "briravex.facebook.account";

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The last callback registered is the one a sign-in reports to. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Signs in the account the setting names and reports onSuccess; with no account named it
     * reports onCancel, and with a setting not of the form "id,name,email" onError.
     */
    public void signIn() {
        if (callback == null) {
            return;
        }
        String account = System.getProperty(ACCOUNT_PROPERTY, "").trim();
        if (account.isEmpty()) {
            callback.onCancel();
            return;
        }
        String[] parts = account.split(",", -1);
        if (parts.length != 3 || parts[0].trim().isEmpty()) {
            callback.onError(new FacebookException(
                    ACCOUNT_PROPERTY + " must be \"id,name,email\", not \"" + account + "\""));
            return;
        }
        AccessToken token = new AccessToken(parts[0].trim(), parts[1].trim(), parts[2].trim());
        callback.onSuccess(new LoginResult(token));
    }
}
