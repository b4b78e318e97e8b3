/*
 * Login hooks for an empty alerts screen: open the login activity and check the login state.
 */
package pl.briravex.app;

public interface CommunicatorActivityAlertsEmpty {
    void communicatorGoLoginActivity();
    Boolean communicatorIsLoggedIn();
}
