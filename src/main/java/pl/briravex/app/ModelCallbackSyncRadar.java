package pl.briravex.app;

public interface ModelCallbackSyncRadar
{
    /**
     * Status with a message string instead of a JSON payload.
     */
    void callback(int status, String message);
}
