package pl.briravex.app;

public interface ModelCallbackSyncRadar
{
    /**
     * Status with the user's nick instead of a JSON payload.
     */
    void callback(int status, String nick);
}
