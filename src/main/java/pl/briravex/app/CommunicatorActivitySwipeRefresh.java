/*
 * Lets a fragment ask its activity for a pull-to-refresh; ActivityWallet answers with
 * refreshData(0).
 */
package pl.briravex.app;

public interface CommunicatorActivitySwipeRefresh {
    void communicatorSwipeRefresh();
}
