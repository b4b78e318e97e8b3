/*
 * Declares host callbacks for a login-state query and for opening the login activity.
 */
package pl.briravex.app;

public interface CommunicatorActivityWalletsEmpty {
	public Boolean communicatorIsLoggedIn();
	public void communicatorGoLoginActivity();
}
