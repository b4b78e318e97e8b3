/*
 * Declares one fragment callback that receives a price string to show.
 */
package pl.briravex.app;

public interface CommunicatorFragmentAdsFree {
	void communicatorShowProduct(String price);
}
