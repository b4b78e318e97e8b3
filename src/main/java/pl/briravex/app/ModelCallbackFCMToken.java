package pl.briravex.app;

/**
 * Gets both the request type issued and the response status.
 */
public interface ModelCallbackFCMToken
{
    void callback(int requestType, int responseStatus);
}
