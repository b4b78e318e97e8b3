/*
 * Drives push handling in Robolectric. An alert message is fed to the messaging service, and the
 * posted notification's tap intent is replayed into the symbol screen. Launcher extras for an
 * alert are routed to the alerts screen. A token planted in the messaging library's store is
 * expected to be saved for the logged-in user and cleared at logout. Each test resets the database
 * and serves the backend at the model's JSON-RPC address, which is stopped after the test.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.briravex.backend.BackendServer;

/** A push alert as Firebase hands it over, its tap, and the push token of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        FreshDatabase.reset();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void alertPushPostsNotificationWhoseTapOpensSymbolWithAlertDialog() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        // The data keys name what the alert points at, here symbol 1001 and alert 501; the
        // gcm.notification keys below give the visible title and body.
        Bundle message = alertData("1001", "501");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "BANKPOL");
        message.putString("gcm.notification.body", "Kurs powyżej 50.00");
        NotificationFirebaseMessagingService service = Robolectric.buildService(NotificationFirebaseMessagingService.class).create().get();
        // The RECEIVE action with the message as extras is the form in which the service's own
        // handling gets a delivered push, so its real path runs.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message));

        NotificationManager notifications = (NotificationManager) SideMenuHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("BANKPOL", notification.extras.getString(Notification.EXTRA_TITLE));
        // Android 12 and later refuse a PendingIntent without a mutability flag at the manifest's target SDK.
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        // A PendingIntent can hold a stack of intents; the last one is the screen the tap brings
        // up.
        Intent open = tap[tap.length - 1];

        ActivityController.model = null;   // the tap may start the app afresh: no screen has made the model yet
        Robolectric.buildActivity(ActivitySymbol.class, open).setup();
        // Runs pending work so the dialog has been shown before the latest dialog is read.
        SideMenuHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("ALERT: BANKPOL", shadowOf(dialog).getTitle().toString());
        assertEquals("Kurs: gdy wzrośnie powyżej 50.00\r\nopór", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void launcherExtrasOfAlertWithoutSymbolOpenAlertsWithAlertDialog() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        // Symbol OID "0" gives an alert with no symbol, so the launch screen is expected to
        // forward to the alerts list rather than to a symbol.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtras(alertData("0", "502"));
        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class, launcher).setup().get();
        Intent open = shadowOf(launch).getNextStartedActivity();
        assertEquals(ActivityAlerts.class.getName(), open.getComponent().getClassName());

        Robolectric.buildActivity(ActivityAlerts.class, open).setup();
        SideMenuHost.settle();
        assertEquals("ALERT: MIEDZIOPOL", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void newTokenIsRegisteredForLoggedInUserAndDroppedAtLogout() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        Preferences preferences = new Preferences(SideMenuHost.context());
        // Plants token-1 as if the push server had issued it; the four arguments match the store's
        // saveToken parameters.
        firebaseStore("saveToken", "", "560000000000", "token-1", "56");

        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        SideMenuHost.settle();
        // Starting the radar is expected to pick up the stored token and keep it in preferences
        // for the logged-in account.
        assertEquals("token-1", preferences.getFCMToken());

        // Tapping the account row's login button while logged in logs the user out.
        SideMenuHost.row(radar, ObjMenuItem.MENU_ACCOUNT).findViewById(R.id.LoginButton).performClick();
        SideMenuHost.settle();
        assertEquals(0, preferences.getUserLoggedOID());
        assertEquals("", preferences.getFCMToken());
        // The store is static in the messaging library, so the planted token is removed to keep it
        // out of later tests.
        firebaseStore("deleteAll");
    }

    private static Bundle alertData(String symbolOID, String alertOID) {
        Bundle data = new Bundle();
        data.putString("type", "ALERT");
        data.putString("symbolOID", symbolOID);
        data.putString("alertOID", alertOID);
        return data;
    }

    /**
     * The push server is not to be had: the token it would give is put where Firebase Messaging
     * keeps the token it got (its store; key: the default sender of google_app_id; current for
     * versionCode 56), and taken out again.
     */
    private static void firebaseStore(String method, String... args) throws Exception {
        // Makes sure the library is initialised, so its static store field is set before
        // reflection reads it; get(null) works only because the field is static.
        FirebaseMessaging.getInstance();
        Field field = FirebaseMessaging.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(null);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // There is one String parameter type per argument, so saveToken with four arguments finds
        // a four-String method and deleteAll with none finds the no-argument one. A name or count
        // that matches nothing throws NoSuchMethodException.
        Method call = store.getClass().getDeclaredMethod(method, types);
        call.setAccessible(true);
        call.invoke(store, (Object[]) args);
    }
}
