package pl.briravex.app;

/**
 * Gets only the error code, the same shape as ModelCallbackAlertsSync.
 */
public interface ModelCallbackInitSync
{
    void callback(int error);
}
