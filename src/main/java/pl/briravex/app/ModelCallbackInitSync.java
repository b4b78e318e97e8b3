package pl.briravex.app;

/**
 * Gets only the request type, the same shape as ModelCallbackAlertsSync.
 */
public interface ModelCallbackInitSync
{
    void callback(int requestType);
}
