/*
 * Exercises the radar list against a backend served at the model's JSON-RPC address. It covers how
 * quotes are fetched again by menu, swipe and timer, the empty radar's screen, drag reordering,
 * and adding and removing symbols as a guest and as a logged-in user. radarOf syncs the catalogue
 * through a first start, fills the radar through a Model and starts the radar afresh. Helpers
 * later use that same Model to zero quotes and check membership, so radarOf must run first.
 * forgetQuotes and widgetsTold reset state between the actions each test checks.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import pl.briravex.backend.BackendServer;

/** The radar against the backend stand-in: its refreshes, the empty radar, reorder, add and remove. */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {

    private BackendServer server;
    /**
     * Set by radarOf; the helpers and checks that use it must run after that call.
     */
    private Model model;

    @Before
    public void startServer() throws Exception {
        FreshDatabase.reset();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The first start syncs the catalogue; the radar then opens with these symbols added. */
    private ActivityRadar radarOf(long... oids) throws Exception {
        ActivityRadar first = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        SideMenuHost.settle();
        model = new Model(first);
        for (long oid : oids) {
            first.addToRadar(model.DAOSymbol.getByOID(oid));
        }
        // With symbols added, a fresh radar is started so it opens with them; with none, the first
        // screen is returned as it is.
        return oids.length > 0 ? startRadar() : first;
    }

    private static ActivityRadar startRadar() throws Exception {
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        SideMenuHost.settle();
        return radar;
    }

    private static List<String> names(ActivityController screen) {
        ListView list = SideMenuHost.pageList(screen);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(SideMenuHost.rowText(list, i, R.id.DisplayName));
        }
        return names;
    }

    private static String row(ActivityController screen, int id) {
        return SideMenuHost.rowText(SideMenuHost.pageList(screen), 0, id);
    }

    /** The stored quotes are lost and their refresh statuses gone; the radar shows that. */
    private void forgetQuotes(ActivityRadar radar) {
        ContentValues zero = new ContentValues();
        zero.put("QuoteClose", 0);
        model.DAOSymbol.updateWhere(zero, "1 = 1", new String[] {});
        // Deleting every refresh status except the database-sync one makes quotes due again
        // without making the catalogue sync due.
        new ModelDAORefreshstatus(radar).deleteWhere("Key <> ?", new String[] {Model.REFRESHSTATUS_KEY_DBSYNC});
        radar.refreshList();
        // The zeroed close must show before the refresh under test, or a later check for 44.0
        // would prove nothing.
        assertEquals(W3Tools.quoteValue(0, 2), row(radar, R.id.Close));
    }

    private static void assertQuoted(ActivityRadar radar) {
        assertEquals(W3Tools.quoteValue(44.0, 2), row(radar, R.id.Close));
    }

    /**
     * A finger pulls the list down from its top; the host runs no view animation, so the listener
     * the fragment gave the layout is then called as the end of the spinner's animation calls it.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Moves from y 60 to 900 in 20-pixel steps, far enough that lifting the finger leaves the
        // layout refreshing.
        for (int y = 60; y <= 900; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private boolean widgetsTold() {
        boolean told = false;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Accumulates with OR whether any broadcast carried the widget refresh action.
            told |= "pl.briravex.app.WIDGET_APP_REFRESH_INDENT_ACTION".equals(broadcast.getAction());
        }
        // Clearing means each call sees only the broadcasts sent since the previous call, which is
        // why tests call it once before the step they check.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return told;
    }

    /** The account's radar as the server holds it (a sync that sends no change). */
    private static List<Long> serverRadar(Preferences account) throws Exception {
        // A timestamp_change of 0 with an empty symbol list sends no change, so the reply's
        // symbols are the server's radar as it stands.
        JSONObject params = new JSONObject().put("user_oid", account.getUserLoggedOID()).put("token", account.getUserAPIToken())
                .put("timestamp_change", 0).put("timestamp_system", W3Tools.getCurrentTimestamp()).put("symbol_oids", new JSONArray());
        JSONArray symbols = JSONRPCClient.create(Model.JSONRPC_URI, JSONRPCParams.Versions.VERSION_2)
                .callJSONObject("syncRadar", params).getJSONArray("symbols");
        List<Long> oids = new ArrayList<>();
        for (int i = 0; i < symbols.length(); i++) {
            oids.add(symbols.getLong(i));
        }
        return oids;
    }

    @Test
    public void radarQuotesAreFetchedAgainByMenuSwipeAndTimer() throws Exception {
        // 1001 is BANKPOL, whose served close is 44.0.
        ActivityRadar radar = radarOf(1001);
        assertEquals("BANKPOL", row(radar, R.id.DisplayName));
        assertQuoted(radar);
        assertEquals(W3Tools.dateQuotes(1797436740), row(radar, R.id.Date));

        forgetQuotes(radar);
        // Item 100 fetches again; each of the three refresh paths starts from zeroed quotes.
        radar.onOptionsItemSelected(new RoboMenuItem(100));
        SideMenuHost.settle();
        assertQuoted(radar);

        forgetQuotes(radar);
        SwipeRefreshLayout swipe = radar.findViewById(R.id.pager).findViewById(R.id.swiperefresh);
        pullDown(swipe);
        SideMenuHost.settle();
        assertQuoted(radar);
        // The spinner must stop once the fetch has answered.
        assertFalse(swipe.isRefreshing());

        forgetQuotes(radar);
        // Advancing the main looper by the data expiry lets the radar's timed refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(new Preferences(radar).getDataExpires()));
        SideMenuHost.settle();
        assertQuoted(radar);
    }

    /** With a fast answer the quotes come before the first layout, which makes the radar's fragment. */
    @Test
    public void quotesAnsweredBeforeTheFirstLayoutAreShown() throws Exception {
        // radarOf() with no symbols only syncs and sets model; 1001 is then added so the radar
        // below opens with one row.
        radarOf().addToRadar(model.DAOSymbol.getByOID(1001));
        // Built without visible(), so no layout has run yet; the fragment is made only at
        // visible() below.
        org.robolectric.android.controller.ActivityController<ActivityRadar> start = Robolectric.buildActivity(ActivityRadar.class).create().start().postCreate(null).resume();
        SideMenuHost.settle();
        assertEquals(null, start.get().communicatorFragment);
        start.visible();
        assertQuoted(start.get());
    }

    @Test
    public void emptyRadarOpensTheEmptyScreenWhoseButtonOpensLogin() throws Exception {
        ActivityRadar radar = startRadar();
        // An empty radar is expected to start the empty screen and finish itself.
        Intent next = shadowOf(radar).getNextStartedActivity();
        assertEquals(ActivityRadarEmpty.class.getName(), next.getComponent().getClassName());
        assertTrue(radar.isFinishing());

        ActivityRadarEmpty empty = Robolectric.buildActivity(ActivityRadarEmpty.class, next).setup().get();
        empty.findViewById(R.id.loginButton).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragOrderIsSavedWhenTheActionModeClosesAndTheRadarShowsIt() throws Exception {
        // WIG20 (792) and EUR/PLN (3201) follow BANKPOL; widgetsTold discards the broadcasts from
        // adding them.
        radarOf(1001, 792, 3201);
        widgetsTold();
        ActivityRadarSortable sortable = Robolectric.buildActivity(ActivityRadarSortable.class).setup().get();
        DragSortListView rows = sortable.findViewById(R.id.pager).findViewById(android.R.id.list);
        // Moves the third row, EUR/PLN, to the top; the order is saved when the action mode
        // finishes.
        rows.moveItem(2, 0);
        sortable.mMode.finish();
        assertTrue(sortable.isFinishing());
        assertTrue(widgetsTold());

        assertEquals(List.of("EUR/PLN", "BANKPOL", "WIG20"), names(startRadar()));
    }

    /** The DAOs share one database handle: after one of them closes it, the next DAO opens it again. */
    @Test
    public void radarOpensAgainAfterADAOClosedTheDatabase() throws Exception {
        radarOf(1001);
        // Closing through one DAO closes the shared handle, and the new radar's DAOs must reopen
        // it.
        model.DAORadar.closeConnection();
        assertEquals(List.of("BANKPOL"), names(startRadar()));
    }

    @Test
    public void guestAddsFromAQuoteListAndRemovesFromTheRadarByLongPress() throws Exception {
        radarOf(1001);
        widgetsTold();
        Intent newConnect = new Intent(SideMenuHost.context(), ActivitySymbolList.class)
                .putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, ObjMenuItem.MENU_AKCJE_NC);
        ActivitySymbolList quotes = Robolectric.buildActivity(ActivitySymbolList.class, newConnect).setup().get();
        SideMenuHost.settle();
        // The first row of that list, BIOSTART, is added through its context-menu item.
        SideMenuHost.longPress(SideMenuHost.pageList(quotes), 0, R.string.app_context_radar_add);
        assertTrue(widgetsTold());

        ActivityRadar radar = startRadar();
        assertEquals(List.of("BANKPOL", "BIOSTART"), names(radar));
        SideMenuHost.longPress(SideMenuHost.pageList(radar), 0, R.string.app_context_radar_remove);
        assertTrue(widgetsTold());
        assertEquals(List.of("BIOSTART"), names(radar));
        // The removal must reach the database too, not only the shown list.
        assertFalse(model.isInRadar(model.DAOSymbol.getByOID(1001), 0));
    }

    @Test
    public void loggedInAddAndRemoveAreSyncedToTheServer() throws Exception {
        radarOf();
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        Preferences account = new Preferences(SideMenuHost.context());
        // Logging in replaces the guest radar with the account's radar, which the server holds as
        // these three symbols.
        assertEquals(List.of("BANKPOL", "GRYWAREX", "WIG20"), names(startRadar()));

        Intent newConnect = new Intent(SideMenuHost.context(), ActivitySymbolList.class)
                .putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, ObjMenuItem.MENU_AKCJE_NC);
        ActivitySymbolList quotes = Robolectric.buildActivity(ActivitySymbolList.class, newConnect).setup().get();
        SideMenuHost.settle();
        SideMenuHost.longPress(SideMenuHost.pageList(quotes), 0, R.string.app_context_radar_add);
        SideMenuHost.settle();
        // The added symbol is expected to be appended after the account's three on the server.
        assertEquals(List.of(1001L, 1005L, 792L, 1102L), serverRadar(account));

        // Removes the first row, BANKPOL (1001), which must then disappear from the server's
        // radar.
        SideMenuHost.longPress(SideMenuHost.pageList(startRadar()), 0, R.string.app_context_radar_remove);
        SideMenuHost.settle();
        assertEquals(List.of(1005L, 792L, 1102L), serverRadar(account));
    }
}
