/*
 * Login, logout, and the current user's nick and OID, offered to fragments.
 */
package com.Android.BriraVex;

public interface CommunicatorActivityController
{	
	public void communicatorLogin();

	public void communicatorLogout();
	
	public String communicatorGetUserNick();
	
	public int communicatorGetUserLoggedOID();
	
}
