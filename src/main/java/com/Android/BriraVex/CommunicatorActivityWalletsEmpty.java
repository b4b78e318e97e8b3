/*
 * Implemented by ActivityWalletsEmpty: open login and check login state.
 */
package com.Android.BriraVex;

public interface CommunicatorActivityWalletsEmpty
{
	public void communicatorGoLoginActivity();

	public Boolean communicatorIsLoggedIn();
}
