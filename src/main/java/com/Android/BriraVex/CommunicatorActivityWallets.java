/*
 * Implemented by ActivityWallets, which opens the wallet chosen by its OID.
 */
package com.Android.BriraVex;

public interface CommunicatorActivityWallets
{
	public void communicatorOnItemClick(int walletOID);
	

}
