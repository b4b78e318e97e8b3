package pl.briravex.app;

public interface ModelCallbackSymbolsRefresh
{
    /**
     * Gets two ints, slowdown and nextRefresh, and no success flag.
     */
    void callback(int slowdown, int nextRefresh);

}
