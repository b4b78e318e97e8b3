package pl.briravex.app;

/**
 * Gets both the error code and the response status.
 */
public interface ModelCallbackFCMToken
{
    void callback(int error, int responseStatus);
}
