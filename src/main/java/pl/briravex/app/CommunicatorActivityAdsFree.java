/*
 * Two callbacks a host activity implements, one to buy a subscription and one to signal readiness.
 */
package pl.briravex.app;

public interface CommunicatorActivityAdsFree {
    void communicatorBuySubs();
    void communicatorReady();
}
