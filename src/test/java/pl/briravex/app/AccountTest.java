/*
 * Runs the login, account and radar screens under Robolectric against a BackendServer at
 * Model.JSONRPC_URI, and judges each flow by what Preferences holds afterwards and by which dialog
 * or screen appears. Every test starts from FreshDatabase.reset() and a newly started server. The
 * @After step stops the server and clears the LoginManager account property, so no test sees
 * another test's server or Facebook account. Started intents pile up in the application's queue,
 * so tests drain it with lastStarted before an action whose intent they then take. tryLogin and
 * confirm each end in SideMenuHost.settle before anything is asserted.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import pl.briravex.backend.BackendServer;

/** Log in by e-mail or Facebook, log out, delete the account, account info, against the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer server;
    /**
     * Reads back the login id, API token, nick, product access, push token and ads-free flags that
     * the screens write. JUnit makes a new instance of this class for each test.
     */
    private final Preferences preferences = new Preferences(SideMenuHost.context());

    @Before
    public void freshDatabaseAndServer() throws Exception {
        FreshDatabase.reset();
        // Started at Model.JSONRPC_URI, so the screens' JSON-RPC calls reach this server.
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
    }

    @After
    public void stopServer() {
        server.stop();
        // The Facebook test sets this property. Clearing it means a later Facebook click finds no
        // account, which the first half of that test expects.
        System.clearProperty(LoginManager.ACCOUNT_PROPERTY);
    }

    /** The screen Android starts next, after those started before it. */
    private static Intent lastStarted() {
        // Pops intents until the queue is empty and keeps the last one. It returns null when
        // nothing was started and leaves the queue empty for the next call. Tests also call it and
        // drop the result just to discard the intents of earlier screens.
        Intent intent, last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = intent;
        }
        return last;
    }

    private static ActivityLogin loginScreen() throws InterruptedException {
        // The empty radar is started first; the login screen is then built without an intent.
        SideMenuHost.startEmptyRadar();
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    private static void tryLogin(ActivityLogin login, String email, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Waits on the background login request before the caller checks dialogs or preferences.
        SideMenuHost.settle();
    }

    private static String message(int titleRes) {
        // Looks the dialog up by its title resource. The test fails if no such dialog is shown. A
        // dialog without a message gives null, not the text "null".
        AlertDialog dialog = (AlertDialog) SideMenuHost.shownDialog(titleRes);
        assertTrue(dialog.isShowing());
        CharSequence message = shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /**
     * Presses the positive button of the dialog with that title, then waits for any request the
     * press starts.
     */
    private static void confirm(int titleRes) throws InterruptedException {
        ((AlertDialog) SideMenuHost.shownDialog(titleRes)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SideMenuHost.settle();
    }

    @Test
    public void emailLoginFromEmptyRadarStoresLoginAndAccountInfoAndOpensSyncedRadar() throws Exception {
        // The Firebase init provider is set up first in each test here that completes a login or a
        // radar sync.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ActivityRadarEmpty empty = SideMenuHost.startEmptyRadar();
        // Drops the intents queued by the empty radar, so the lastStarted call after the click
        // returns the login screen's intent.
        lastStarted();
        empty.findViewById(R.id.loginButton).performClick();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, lastStarted()).setup().get();
        tryLogin(login, "anna@example.com", "anna-haslo");

        // The seeded account comes back as id 101 with its nick, a 32-character API token and
        // access to products 2 and 3.
        assertEquals(101, preferences.getUserLoggedOID());
        assertEquals("Anna", preferences.getUserNick());
        assertEquals(32, preferences.getUserAPIToken().length());
        assertTrue(preferences.checkUserInfoProductsAccess(2, 3));
        assertTrue(login.isFinishing());
        // The radar built from the login's last intent syncs with the server and gets three
        // symbols, and the login is still stored after that sync.
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class, lastStarted()).setup().get();
        SideMenuHost.settle();
        assertEquals(3, radar.getSymbols().size());
        assertEquals(101, preferences.getUserLoggedOID());
    }

    @Test
    public void emptyFieldsUnknownEmailWrongPasswordAndServerDownDoNotLogIn() throws Exception {
        ActivityLogin login = loginScreen();
        // Empty fields go to the server as they are, which knows no such account.
        tryLogin(login, "", "");
        // Empty fields and an unknown e-mail both get the registration dialog with its text, not a
        // login error.
        assertEquals(login.getString(R.string.app_login_dialog_reg_text), message(R.string.app_login_dialog_reg_header));
        tryLogin(login, "nikt@example.com", "haslo");
        assertEquals(login.getString(R.string.app_login_dialog_reg_text), message(R.string.app_login_dialog_reg_header));

        // A wrong password gets the error dialog, and the password field is emptied.
        tryLogin(login, "anna@example.com", "zle-haslo");
        assertEquals(login.getString(R.string.app_login_dialog_error_text), message(R.string.app_login_dialog_error_header));
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());

        // With the server stopped the request fails. The communication error shows, the button is
        // enabled again, the screen stays open and nothing is stored (id 0).
        server.stop();
        tryLogin(login, "anna@example.com", "anna-haslo");
        assertEquals(login.getString(R.string.app_dialog_communication_error_text), message(R.string.app_dialog_communication_error_header));
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        assertFalse(login.isFinishing());
        assertEquals(0, preferences.getUserLoggedOID());
    }

    @Test
    public void answerArrivingAfterTheScreenTurnedClosesTheProgressOfTheScreenThatAsked() throws Exception {
        SideMenuHost.startEmptyRadar();
        var screen = Robolectric.buildActivity(ActivityLogin.class).setup();
        // Requests go into this list instead of running, so the answer to the click can only
        // arrive after recreate has replaced the screen.
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);   // the server answers after the turn
        ((EditText) screen.get().findViewById(R.id.email)).setText("anna@example.com");
        ((EditText) screen.get().findViewById(R.id.password)).setText("zle-haslo");
        screen.get().findViewById(R.id.login_button).performClick();
        // The progress dialog that the first instance put up on the click.
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.recreate();
        // Restores the normal executor, then runs the held request. Its answer must still close
        // the first instance's progress dialog.
        ShadowPausedAsyncTask.overrideExecutor(null);
        requests.forEach(Runnable::run);
        SideMenuHost.settle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void termsNotAcceptedAskFirstAcceptingLogsInAndServerAdsFreeHidesAds() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ActivityLogin login = loginScreen();
        tryLogin(login, "piotr@example.com", "piotr-haslo");
        // This account has not accepted the terms, so login asks again with the registration
        // dialog, which carries a link view. Declining leaves the user logged out.
        AlertDialog terms = (AlertDialog) SideMenuHost.shownDialog(R.string.app_login_dialog_reg_header);
        assertNotNull(terms.findViewById(R.id.link));
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SideMenuHost.settle();
        assertEquals(0, preferences.getUserLoggedOID());

        // Accepting on the second try logs in as 102. The server's ads-free flag for that account
        // then hides the radar's ad container.
        tryLogin(login, "piotr@example.com", "piotr-haslo");
        confirm(R.string.app_login_dialog_reg_header);
        assertEquals(102, preferences.getUserLoggedOID());
        assertTrue(preferences.getAdsFreeServer());
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class, lastStarted()).setup().get();
        assertEquals(View.GONE, radar.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void facebookSignsInTheNamedAccountAndWithNoneIsCancelled() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ActivityLogin login = loginScreen();
        // With no account property set, the Facebook sign-in stores nothing, keeps the screen open
        // and shows no error dialog.
        login.findViewById(R.id.facebook).performClick();
        SideMenuHost.settle();
        assertEquals(0, preferences.getUserLoggedOID());
        assertFalse(login.isFinishing());
        assertNull(SideMenuHost.shownDialog(R.string.app_login_dialog_error_header));

        // The property gives id, nick and e-mail separated by commas. This account logs in as 103,
        // has no access to products 2 and 3, and the radar opens.
        System.setProperty(LoginManager.ACCOUNT_PROPERTY, "1000003,Ewa,ewa@example.com");
        login.findViewById(R.id.facebook).performClick();
        SideMenuHost.settle();
        assertEquals(103, preferences.getUserLoggedOID());
        assertEquals("Ewa", preferences.getUserNick());
        assertFalse(preferences.checkUserInfoProductsAccess(2, 3));
        assertTrue(login.isFinishing());
        assertEquals(ActivityRadar.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void logOutFromSideMenuClearsLoginUnregistersPushTokenAndOpensRadar() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        // A push token is stored first so the test can see logout clear it.
        preferences.setFCMToken("push-1");
        ActivityRadarEmpty screen = SideMenuHost.startEmptyRadar();
        lastStarted();
        // The logout button sits inside the account row of the side menu.
        SideMenuHost.row(screen, ObjMenuItem.MENU_ACCOUNT).findViewById(R.id.LoginButton).performClick();
        SideMenuHost.settle();

        // Every login field returns to its empty value, and the radar opens while the empty radar
        // finishes.
        assertEquals(0, preferences.getUserLoggedOID());
        assertEquals("", preferences.getUserAPIToken());
        assertEquals("", preferences.getUserNick());
        assertFalse(preferences.checkUserInfoProductsAccess(2, 3));
        assertEquals("", preferences.getFCMToken());
        assertEquals(ActivityRadar.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteAccountRefusedShowsErrorAndKeepsLoginConfirmedShowsDoneAndLogsOut() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        String token = preferences.getUserAPIToken();
        // With an unknown API token the server refuses the deletion. The communication error
        // shows, the done dialog does not, and the login stays.
        preferences.setUserAPIToken("nieznany");
        ActivityRadarEmpty screen = SideMenuHost.startEmptyRadar();
        SideMenuHost.tapRow(screen, ObjMenuItem.MENU_DELETE_ACCOUNT);
        confirm(R.string.app_dialog_deleteaccount_confirm_header);
        assertNotNull(SideMenuHost.shownDialog(R.string.app_dialog_communication_error_header));
        assertNull(SideMenuHost.shownDialog(R.string.app_dialog_deleteaccount_done_header));
        assertEquals(101, preferences.getUserLoggedOID());

        // With the real token back, the same steps show the done message and clear the login.
        preferences.setUserAPIToken(token);
        SideMenuHost.tapRow(screen, ObjMenuItem.MENU_DELETE_ACCOUNT);
        confirm(R.string.app_dialog_deleteaccount_confirm_header);
        assertEquals(screen.getString(R.string.app_dialog_deleteaccount_done_text), message(R.string.app_dialog_deleteaccount_done_header));
        assertEquals(0, preferences.getUserLoggedOID());
        assertEquals("", preferences.getUserAPIToken());
    }

    @Test
    public void accountInfoSyncsOnResumeOnlyWhenDue() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        // Set locally so the test can tell whether a start synced. The first start keeps the
        // value, because the account-info sync is not due yet.
        preferences.setAdsFreeServer(true);
        SideMenuHost.startEmptyRadar();
        assertTrue(preferences.getAdsFreeServer());

        // Deleting the user-info refresh status makes the sync due. The next start then takes the
        // server's values: ads-free off and products 2 and 3 allowed.
        new Model(SideMenuHost.context()).refreshstatusDelete(Model.REFRESHSTATUS_KEY_USER_INFO);
        SideMenuHost.startEmptyRadar();
        assertFalse(preferences.getAdsFreeServer());
        assertTrue(preferences.checkUserInfoProductsAccess(2, 3));
    }

    @Test
    public void radarSyncRefusedByServerLogsOutAndIsNotCountedAsDone() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The catalogue is marked as synced 0 ago, and a login is stored whose token the server
        // does not know.
        SideMenuHost.catalogueSyncedAgo(0);
        preferences.setUserLoggedOID(101);
        preferences.setUserAPIToken("nieznany");
        preferences.setUserNick("Anna");
        Robolectric.buildActivity(ActivityRadar.class).setup();
        SideMenuHost.settle();
        // The refused radar sync logs the user out and writes no radar-sync refresh status row, so
        // the sync does not count as done.
        assertEquals(0, preferences.getUserLoggedOID());
        assertEquals("", preferences.getUserAPIToken());
        assertEquals("", preferences.getUserNick());
        assertEquals(0, new ModelDAORefreshstatus(SideMenuHost.context()).countWhere("Key = ?", new String[] {Model.REFRESHSTATUS_KEY_RADARSYNC}));
    }
}
