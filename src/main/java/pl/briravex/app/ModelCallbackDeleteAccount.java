/*
 * Callback carrying only an int status, with no response payload.
 */
package pl.briravex.app;

public interface ModelCallbackDeleteAccount
{
    void callback(int status);
}
