/*
 * Implemented by ActivityWallet: landscape check and opening a symbol by OID.
 */
package com.Android.BriraVex;

public interface CommunicatorActivityWallet 
{
	public boolean communicatorIsDeviceInTheLandscapeMode();
	public void communicatorOnSymbolItemSelected(int symbolOID);

}
