package pl.briravex.app;

public interface ModelCallbackSymbolsRefresh
{
    /**
     * Gets two ints, a status code and a timestamp, and no success flag.
     */
    void callback(int status, int timestamp);

}
