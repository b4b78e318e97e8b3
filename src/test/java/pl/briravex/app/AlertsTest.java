/*
 * Covers the alerts feature end to end against a BackendServer listening on Model.JSONRPC_URI.
 * Alerts are added from the radar long-press menu and from the symbol page menu. The alerts list
 * disables, enables, deletes and opens the symbol of an alert, and a recycled row must match a
 * fresh one. It also covers what logged-out and limited users get, and how edits made offline are
 * sent once the network returns. Each test gets a fresh database and its own server, stopped
 * afterwards. SideMenuHost helpers log in, press rows and settle pending work between steps.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.briravex.backend.BackendServer;

/** Adding an alert and the alerts list, synced with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private BackendServer server;

    /**
     * The database is reset before the server starts, so the app's first calls for this test begin
     * with no rows left by an earlier one.
     */
    @Before
    public void startServer() throws Exception {
        FreshDatabase.reset();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
    }

    @After
    public void stopServer() {
        // Runs after every test, so no server from one test is still listening when the next one
        // starts another on the same address.
        server.stop();
    }

    @Test
    public void radarLongPressAddsAlertStoredWithServerId() throws Exception {
        // The login comes before the radar is built, so the screen opens as that user.
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class, menuIntent(ActivityRadar.class, ObjMenuItem.MENU_RADAR)).setup().get();
        SideMenuHost.settle();
        // Long-presses list row 0 and picks the add-alert context item. The dialog title shows
        // that row 0 is BANKPOL.
        SideMenuHost.longPress(SideMenuHost.pageList(radar), 0, R.string.app_context_alert_add);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nowy alert: BANKPOL", shadowOf(add).getTitle().toString());
        EditText value = add.findViewById(R.id.Value);
        // The price field starts filled with 44.0, formatted to two decimals by
        // W3Tools.quoteValue.
        assertEquals(W3Tools.quoteValue(44.0, 2), value.getText().toString());
        // A blank price is refused with a message, and nothing is saved.
        value.setText("");
        ((EditText) add.findViewById(R.id.Comment)).setText("bez ceny");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the toast for the refused save be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(radar.getString(R.string.app_alerts_add_value_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, alertsWhere("Comment = ?", "bez ceny").size());
        // A new dialog is opened through the same long-press before the second attempt, and its
        // fields are looked up again.
        SideMenuHost.longPress(SideMenuHost.pageList(radar), 0, R.string.app_context_alert_add);
        add = (AlertDialog) ShadowDialog.getLatestDialog();
        value = add.findViewById(R.id.Value);
        value.setText("46");
        ((EditText) add.findViewById(R.id.Comment)).setText("nowy opór");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle waits for the save to go through the server before anything is read back.
        SideMenuHost.settle();

        assertEquals(radar.getString(R.string.app_alerts_add_done), ShadowToast.getTextOfLatestToast());
        ModelDOAlert added = alertsWhere("Comment = ?", "nowy opór").get(0);
        // The alert is tied to OID 1001, the symbol of row 0. No type was picked in the dialog,
        // yet it is stored as "UP" with status "PU".
        assertEquals(1001, (long) added.getSymbol_OID());
        assertEquals("UP", added.getType());
        assertEquals(46f, added.getValue(), 0.001);
        assertEquals("PU", added.getStatus());
        // A server ID above 503 shows that the server assigned a new ID beyond the alerts 501 to
        // 503 it already holds.
        assertTrue(added.getServiceOID() > 503);
    }

    @Test
    public void listFromSideMenuDisablesEnablesDeletesAndOpensSymbol() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class, menuIntent(ActivityRadar.class, ObjMenuItem.MENU_RADAR)).setup().get();
        SideMenuHost.settle();
        // Earlier started intents are cleared, so getNextStartedActivity returns the one started
        // by the alerts menu row.
        SideMenuHost.drainStarted();
        SideMenuHost.tapRow(radar, ObjMenuItem.MENU_ALERTS);
        ActivityAlerts alerts = Robolectric.buildActivity(ActivityAlerts.class, shadowOf(radar).getNextStartedActivity()).setup().get();
        SideMenuHost.settle();

        // 501 BANKPOL up 50 is active; the stand-in has triggered 502 (MIEDZIOPOL down 130); 503 is disabled.
        ListView list = SideMenuHost.pageList(alerts);
        // Rows are in order 501, 502, 503, and the positions used below (0, 2, then 1) pick those
        // alerts in turn.
        assertEquals(3, list.getCount());
        assertEquals("Kurs: gdy wzrośnie powyżej 50.00", ((TextView) list.getChildAt(0).findViewById(R.id.TypeName)).getText().toString());
        // After each context action, settle lets the change reach the server before the status is
        // read by ServiceOID. Disabling gives "DE", enabling gives "PT", and deleting removes the
        // row.
        SideMenuHost.longPress(list, 0, R.string.app_alerts_context_disable);
        SideMenuHost.settle();
        assertEquals("DE", alert(501).getStatus());
        SideMenuHost.longPress(list, 2, R.string.app_alerts_context_enable);
        SideMenuHost.settle();
        assertEquals("PT", alert(503).getStatus());
        SideMenuHost.longPress(list, 1, R.string.app_alerts_context_delete);
        SideMenuHost.settle();
        assertNull(alert(502));
        assertEquals(2, list.getCount());

        // After 502 is deleted, position 1 holds 503. Clicking it must start ActivitySymbol with
        // OID 792, the symbol of 503.
        SideMenuHost.drainStarted();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent symbol = shadowOf(alerts).getNextStartedActivity();
        assertEquals(ActivitySymbol.class.getName(), symbol.getComponent().getClassName());
        assertEquals(792, symbol.getLongExtra(ActivityController.INTENT_EXTRA_SYMBOL_OID, 0));
    }

    @Test
    public void recycledRowOfAnAlertWhoseSymbolTheCatalogueLacksShowsWhatAFreshRowShows() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        // The catalogue no longer lists 792, the symbol of alert 503 (third row; the second, 502, has the same layout).
        new Model(SideMenuHost.context()).DAOSymbol.deleteWhere("OID = ?", new String[] {"792"});
        ActivityAlerts alerts = Robolectric.buildActivity(ActivityAlerts.class, menuIntent(ActivityAlerts.class, ObjMenuItem.MENU_ALERTS)).setup().get();
        SideMenuHost.settle();
        ListView list = SideMenuHost.pageList(alerts);
        View fresh = list.getAdapter().getView(2, null, list);
        // Row 1's view is passed as convertView, so any text the adapter fails to overwrite for
        // row 2 would still show row 1's values.
        View recycled = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
        for (int id : new int[] {R.id.SymbolName, R.id.TypeName, R.id.Comment}) {
            assertEquals(((TextView) fresh.findViewById(id)).getText().toString(), ((TextView) recycled.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void loggedOutUserGetsEmptyScreenThatOffersLogin() throws Exception {
        // The empty radar is started without a login, and its started intents are drained, so the
        // next intent read comes from the alerts screen.
        SideMenuHost.startEmptyRadar();
        SideMenuHost.drainStarted();
        // The screen finishes in onCreate, so Android goes on to no other stage of it.
        ActivityAlerts alerts = Robolectric.buildActivity(ActivityAlerts.class, menuIntent(ActivityAlerts.class, ObjMenuItem.MENU_ALERTS)).create().get();
        assertTrue(alerts.isFinishing());
        Intent next = shadowOf(alerts).getNextStartedActivity();
        assertEquals(ActivityAlertsEmpty.class.getName(), next.getComponent().getClassName());

        ActivityAlertsEmpty empty = Robolectric.buildActivity(ActivityAlertsEmpty.class, next).setup().get();
        // emptyInfoContainer is hidden for a logged-out user, who is offered the login button
        // instead.
        assertEquals(View.GONE, empty.findViewById(R.id.emptyInfoContainer).getVisibility());
        empty.findViewById(R.id.loginButton).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineChangesAreSentOnReconnectAndServerListReplacesLocal() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        ConnectivityManager connectivity = (ConnectivityManager) SideMenuHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept, so the same info can be restored later to bring the
        // device back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Adding offline gives the offline toast, and the alert is kept locally with ServiceOID 0.
        ActivitySymbol symbol = openSymbol(1005);
        addAlertFromSymbolMenu(symbol, "SIGNAL_MAX55", "offline");
        assertEquals(symbol.getString(R.string.app_alerts_add_done_offline), ShadowToast.getTextOfLatestToast());
        // A row the server no longer holds (deleted elsewhere).
        ModelDOAlert gone = new ModelDOAlert();
        // ServiceOID 999 is one the server does not hold, so the later sync must drop this local
        // row.
        gone.setServiceOID(999L);
        gone.setUser_OID(101);
        gone.setSymbol_OID(1003);
        gone.setType("DOWN");
        gone.setValue(1f);
        gone.setStatus("PU");
        new Model(symbol).DAOAlert.insert(gone);

        ActivityAlerts alerts = Robolectric.buildActivity(ActivityAlerts.class, menuIntent(ActivityAlerts.class, ObjMenuItem.MENU_ALERTS)).setup().get();
        SideMenuHost.settle();
        ListView list = SideMenuHost.pageList(alerts);
        // Offline, the list shows only the two local rows: the offline alert first, then 999.
        assertEquals(2, list.getCount());
        SideMenuHost.longPress(list, 0, R.string.app_alerts_context_disable);   // the offline one, ServiceOID 0
        assertEquals(alerts.getString(R.string.app_alerts_edit_done_offline), ShadowToast.getTextOfLatestToast());

        // Bringing the network back and advancing the clock by 3000 ms lets the reconnect handling
        // run. settle then waits for its server calls.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        SideMenuHost.settle();
        ModelDOAlert sent = alertsWhere("Comment = ?", "offline").get(0);
        // The queued add got a server ID above 503, and the disable made offline was sent as well,
        // giving status "DE".
        assertTrue(sent.getServiceOID() > 503);
        assertEquals("DE", sent.getStatus());
        assertNull(alert(999));
        // No row is left with ServiceOID 0, and 999 is gone. The four rows are the three alerts
        // the server already held plus the one just sent.
        assertEquals(0, alertsWhere("ServiceOID = ?", "0").size());
        assertEquals(4, list.getCount());
    }

    @Test
    public void packet1UserGetsEmptyListAndCannotAddOrEnableGatedTypes() throws Exception {
        // This user's alerts screen finishes at once and hands over to ActivityAlertsEmpty. There
        // the login prompt is hidden, since a user is logged in.
        SideMenuHost.logIn("ewa@example.com", "ewa-haslo");
        SideMenuHost.drainStarted();
        ActivityAlerts none = Robolectric.buildActivity(ActivityAlerts.class, menuIntent(ActivityAlerts.class, ObjMenuItem.MENU_ALERTS)).setup().get();
        SideMenuHost.settle();
        assertTrue(none.isFinishing());
        ActivityAlertsEmpty empty = Robolectric.buildActivity(ActivityAlertsEmpty.class, shadowOf(none).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.loginInfoContainer).getVisibility());

        ActivitySymbol symbol = openSymbol(1001);
        // The "EBI_ESPI" type is refused with the product-access dialog, and nothing is stored for
        // User_OID 103.
        addAlertFromSymbolMenu(symbol, "EBI_ESPI", "");
        assertNotNull(SideMenuHost.shownDialog(R.string.app_dialog_user_product_access_required_header));
        assertEquals(0, alertsWhere("User_OID = ?", "103").size());

        // A block-trade alert disabled while a packet was held.
        ModelDOAlert held = new ModelDOAlert();
        // A local row with ServiceOID 0 and status "DE" is inserted directly, so it is row 0 of
        // this user's list.
        held.setServiceOID(0L);
        held.setUser_OID(103);
        held.setSymbol_OID(1001);
        held.setType("BLOCKTRADE_SYMBOL");
        held.setStatus("DE");
        new Model(symbol).DAOAlert.insert(held);
        ActivityAlerts alerts = Robolectric.buildActivity(ActivityAlerts.class, menuIntent(ActivityAlerts.class, ObjMenuItem.MENU_ALERTS)).setup().get();
        SideMenuHost.settle();
        // Enabling the gated "BLOCKTRADE_SYMBOL" alert shows the access dialog instead, and after
        // settle the status is still "DE".
        SideMenuHost.longPress(SideMenuHost.pageList(alerts), 0, R.string.app_alerts_context_enable);
        assertEquals(alerts.getString(R.string.app_dialog_user_product_access_required_header), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        SideMenuHost.settle();
        assertEquals("DE", alertsWhere("User_OID = ?", "103").get(0).getStatus());
    }

    /**
     * Builds an intent for the given screen with the menu ID carried in INTENT_EXTRA_MENU_NAME_ID.
     */
    private static Intent menuIntent(Class<? extends Activity> screen, int menuId) {
        return new Intent(SideMenuHost.context(), screen).putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, menuId);
    }

    /**
     * Opens the symbol page for the given OID with a full setup, then settles, so the page's menu
     * and data are ready before use.
     */
    private static ActivitySymbol openSymbol(long oid) throws InterruptedException {
        Intent intent = new Intent(SideMenuHost.context(), ActivitySymbol.class).putExtra(ActivityController.INTENT_EXTRA_SYMBOL_OID, oid);
        ActivitySymbol symbol = Robolectric.buildActivity(ActivitySymbol.class, intent).setup().get();
        SideMenuHost.settle();
        return symbol;
    }

    /** Picks "add alert" in the symbol page menu and saves the dialog with this type and comment. */
    private static void addAlertFromSymbolMenu(ActivitySymbol symbol, String type, String comment) throws InterruptedException {
        Menu menu = ((Toolbar) symbol.findViewById(R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (symbol.getString(R.string.app_menu_alert_add).equals(String.valueOf(menu.getItem(i).getTitle()))) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        List<ObjAlertDesc> types = ObjAlertDesc.getTypesList();
        // Selects the spinner position whose ObjAlertDesc NameID equals the given type. If no
        // entry matches, the spinner keeps its current selection.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).NameID.equals(type)) ((Spinner) add.findViewById(R.id.Type)).setSelection(i);
        }
        ((EditText) add.findViewById(R.id.Comment)).setText(comment);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SideMenuHost.settle();
    }

    /**
     * Runs the given where clause with one bound value and an empty third argument, straight on a
     * new Model.
     */
    private static List<ModelDOAlert> alertsWhere(String where, String value) {
        return new Model(SideMenuHost.context()).DAOAlert.getAllWhere(where, new String[] {value}, "");
    }

    /**
     * Looks the alert up by ServiceOID. The tests expect null once the alert has been deleted or
     * dropped by a sync.
     */
    private static ModelDOAlert alert(long serviceOID) {
        return new Model(SideMenuHost.context()).getAlertByServiceOID(serviceOID);
    }
}
