package pl.briravex.app;

public interface ModelCallbackSymbolsRefreshAsyncInside
{
    /**
     * Boxed success flag with slowdown; unlike ModelCallbackSymbolsRefresh, there is no
     * nextRefresh.
     */
    void callback(Boolean success, int slowdown);
}
