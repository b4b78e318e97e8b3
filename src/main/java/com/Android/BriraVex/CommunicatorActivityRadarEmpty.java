/*
 * Callbacks from the empty radar screen: open login and check login state.
 */
package com.Android.BriraVex;

public interface CommunicatorActivityRadarEmpty 
{
	public void communicatorGoLoginActivity();
	
	public Boolean communicatorIsLoggedIn();
}
