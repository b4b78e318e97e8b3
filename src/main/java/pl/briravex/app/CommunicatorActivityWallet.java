/*
 * Declares two host callbacks: a landscape-mode query and selecting a symbol by its integer OID.
 */
package pl.briravex.app;

public interface CommunicatorActivityWallet {
	public boolean communicatorIsDeviceInTheLandscapeMode();
	public void communicatorOnSymbolItemSelected(int OID);
}
