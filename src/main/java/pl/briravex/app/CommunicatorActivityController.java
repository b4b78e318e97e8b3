/*
 * Session calls a host activity provides: logged-in OID and nick, login, logout and ad-free
 * status.
 */
package pl.briravex.app;

public interface CommunicatorActivityController {
    int communicatorGetUserLoggedOID();
    void communicatorLogin();
    void communicatorLogout();
    String communicatorGetUserNick();
    Boolean communicatorIsAdsFree();
}
