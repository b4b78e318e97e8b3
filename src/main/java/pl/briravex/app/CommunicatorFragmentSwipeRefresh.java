/*
 * Declares a single no-argument callback signalling that a swipe refresh happened.
 */
package pl.briravex.app;

public interface CommunicatorFragmentSwipeRefresh {
	 void communicatorSwipeRefreshed();
}
