/*
 * Tests the catalogue sync the radar screen runs at first start. It shows a progress dialog,
 * stores the symbols and their components, and does not run again once the catalogue is fresh. It
 * also checks a guest radar quoting prices from the server's data, and the error dialog when no
 * server is listening. Every test starts from a fresh database. Only the tests that need a server
 * start one, so the @After stop runs only when a server was started.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.briravex.backend.BackendServer;

/** The catalogue sync against the backend stand-in, and a guest's radar quoted from it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncTest {

    @Before
    public void freshDatabase() throws Exception {
        FreshDatabase.reset();
    }

    /**
     * Stays null in the server-down test, which never calls startServer.
     */
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private void startServer() throws Exception {
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
    }

    @Test
    public void firstStartSyncsCatalogueAndStopsAskingOnceFresh() throws Exception {
        startServer();
        ActivityRadar first = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        // The first dialog shown by the radar start is the sync progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        SideMenuHost.settle();
        // Once the sync settles, the progress dialog is dismissed and is still the latest dialog,
        // so no error dialog followed it.
        assertFalse(progress.isShowing());
        assertSame(progress, ShadowDialog.getLatestDialog());
        // The screen was locked to its orientation for the sync only.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, first.getRequestedOrientation());

        Model model = new Model(RuntimeEnvironment.getApplication());
        // Spot checks on the stored catalogue: 76 symbols, and 10 component rows owned by symbol
        // 792.
        assertEquals(76, model.DAOSymbol.getAllWhere("1 = 1", new String[] {}, "").size());
        assertEquals("WIG20", model.DAOSymbol.getByOID(792).getShortName());
        assertEquals("FUNDS", model.DAOSymbol.getByOID(4003).getSource());
        assertEquals(10, model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[] {"792"}, "").size());
        assertFalse(first.syncDBMustSync());

        // A second radar start with the fresh catalogue shows no new dialog, so no second sync
        // begins.
        Robolectric.buildActivity(ActivityRadar.class).setup();
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void guestRadarShowsQuotesComputedByServer() throws Exception {
        startServer();
        ActivityRadar first = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        SideMenuHost.settle();
        Model model = new Model(first);
        // Both symbols are put on the radar through the first activity. The second radar start
        // then lists them in that order, and their rows are rendered fresh.
        first.addToRadar(model.DAOSymbol.getByOID(1001));
        first.addToRadar(model.DAOSymbol.getByOID(792));

        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        SideMenuHost.settle();
        ListView list = radar.findViewById(R.id.pager).findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("BANKPOL", text(row, R.id.DisplayName));
        // The last daily bar of the shipped history closes at 44.00, after 44.13 the session before.
        assertEquals(W3Tools.quoteValue(44.0, 2), text(row, R.id.Close));
        // The change is 44.0 / 44.13 − 1, about −0.0029, formatted by W3Tools.quoteChange.
        assertEquals(W3Tools.quoteChange(44.0 / 44.13 - 1), text(row, R.id.Change));
        assertEquals("WIG20", text(list.getAdapter().getView(1, null, list), R.id.DisplayName));
    }

    @Test
    public void syncWithServerDownShowsErrorDialog() throws Exception {
        // No server is started, so the sync call fails.
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        SideMenuHost.settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Exactly two dialogs were shown: the progress dialog, dismissed, and then the error
        // dialog, still showing.
        assertEquals(2, shown.size());
        assertTrue(shown.get(0) instanceof ProgressDialog);
        assertFalse(shown.get(0).isShowing());
        Dialog error = shown.get(1);
        assertTrue(error.isShowing());
        assertEquals(radar.getString(R.string.app_dialog_refresh_error_text), text(error.getWindow().getDecorView(), android.R.id.message));
        // The failed sync leaves the symbol table empty.
        assertEquals(0, new Model(radar).DAOSymbol.getAllWhere("1 = 1", new String[] {}, "").size());
    }

    /**
     * Reads the text of the TextView with the given ID under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
