package pl.briravex.app;

/**
 * Gets only the error code; no response data is passed.
 */
public interface ModelCallbackAlertsSync
{
    void callback(int error);
}
