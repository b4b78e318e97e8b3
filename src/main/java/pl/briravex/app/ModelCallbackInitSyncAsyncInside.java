/*
 * Callback taking only a boxed Boolean success flag, which may be null.
 */
package pl.briravex.app;

public interface ModelCallbackInitSyncAsyncInside
{
    void callback(Boolean success);
}
