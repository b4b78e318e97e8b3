/*
 * Callbacks from the empty alerts screen: open login and check login state.
 */
package com.Android.BriraVex;

public interface CommunicatorActivityAlertsEmpty 
{
	public void communicatorGoLoginActivity();

	public Boolean communicatorIsLoggedIn();
}
