/*
 * Login hooks for an empty radar screen: open the login activity and check the login state.
 */
package pl.briravex.app;

public interface CommunicatorActivityRadarEmpty {
    void communicatorGoLoginActivity();
    Boolean communicatorIsLoggedIn();
}
