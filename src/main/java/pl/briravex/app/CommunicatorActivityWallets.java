/*
 * Declares one host callback that receives the integer OID of a clicked item.
 */
package pl.briravex.app;

public interface CommunicatorActivityWallets {
	public void communicatorOnItemClick(int OID);
}
