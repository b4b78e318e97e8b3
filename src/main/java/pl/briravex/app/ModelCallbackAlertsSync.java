package pl.briravex.app;

/**
 * Gets only the request type; no response data is passed.
 */
public interface ModelCallbackAlertsSync
{
    void callback(int requestType);
}
