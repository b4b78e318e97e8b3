package pl.briravex.app;

public interface ModelCallbackSymbolsRefreshAsyncInside
{
    /**
     * Boxed success flag with the server timestamp; unlike ModelCallbackSymbolsRefresh, there is
     * no status code.
     */
    void callback(Boolean success, int timestamp);
}
