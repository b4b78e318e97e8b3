/*
 * Drives the wallets flow end to end against a local JSON-RPC backend that is started fresh for
 * each test on the model's address. Helpers tap the side menu, pop the next started intent and
 * build that activity from it, then wait through SideMenuHost.settle for its requests. The helper
 * texts flattens a view tree into a "|"-joined string that the assertions match against. Tests
 * cover the list of several wallets, a wallet's tables, the single wallet that opens directly,
 * reloads by menu, swipe and timer, and the empty screen. Restarting the server mid-test gives one
 * that no longer knows the login, which checks the logout path.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import pl.briravex.backend.BackendServer;

/** The wallets list, one wallet valued by the server, and the empty screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletsTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The database is reset before the server starts, so no login or cached wallet from an
        // earlier test carries over.
        FreshDatabase.reset();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The next screen started, built as Android starts it, after its requests end. */
    private static <T extends Activity> T started(Class<T> screen) throws Exception {
        // Popping from the application's queue also finds intents started by other activities.
        // Each call consumes one intent, so two calls in a row expect two starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the popped intent, not from a new one, passes its extras, such as the
        // wallet OID, to the new screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        SideMenuHost.settle();
        return activity;
    }

    /** Side-menu entry 3 tapped on the root screen: the wallets screen it opens. */
    private static ActivityWallets openWallets() throws Exception {
        ActivityRadarEmpty root = SideMenuHost.startEmptyRadar();
        SideMenuHost.drainStarted();
        SideMenuHost.tapRow(root, ObjMenuItem.MENU_WALLET);
        return started(ActivityWallets.class);
    }

    /** Every text of a view, in drawing order, joined by "|". */
    private static String texts(View view) {
        // Any TextView subclass ends the recursion with its text plus "|", and an empty text still
        // gives "|". A leaf that is not a TextView adds nothing. For example, a row holding
        // TextViews "A" and "B" gives "A|B|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static ViewGroup tables(ActivityWallet wallet) {
        return wallet.findViewById(R.id.contentContainer);
    }

    private static ActivityWallet openWallet(ActivityWallets wallets, int position) throws Exception {
        ListView list = wallets.findViewById(R.id.pager).findViewById(android.R.id.list);
        // Clicks with no item view and an id equal to the position, which is enough for the list's
        // item-click listener.
        list.performItemClick(null, position, position);
        return started(ActivityWallet.class);
    }

    /** The first text of each table of the wallet: the group titles, then the summary's. */
    private static String titles(ActivityWallet wallet) {
        StringBuilder all = new StringBuilder();
        // The split takes a regex, so "|" is escaped. A table with no text gives "" from texts,
        // and split returns [""], so only "|" is added for it.
        for (int i = 0; i < tables(wallet).getChildCount(); i++) all.append(texts(tables(wallet).getChildAt(i)).split("\\|")[0]).append("|");
        return all.toString();
    }

    @Test
    public void severalWalletsAreListedByNameAndATapOpensOne() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        ActivityWallets wallets = openWallets();
        ListView list = wallets.findViewById(R.id.pager).findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("IKE|", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("Spekulacyjny|", texts(list.getAdapter().getView(1, null, list)));

        // The second wallet is tapped, and its OID must arrive as the intent extra.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(wallets).getNextStartedActivity();
        assertEquals(ActivityWallet.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, intent.getIntExtra("pl.briravex.app.INTENT_EXTRA_WALLET_OID", 0));
        // With several wallets the list stays under the opened wallet, unlike the single-wallet
        // case below, where it finishes.
        assertFalse(wallets.isFinishing());
    }

    @Test
    public void walletShowsEachGroupWithProfitsAndTheSummaryAndOpensItsSymbols() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        ActivityWallet wallet = openWallet(openWallets(), 0);
        assertEquals("Portfel: IKE", wallet.getSupportActionBar().getTitle().toString());
        assertEquals("Akcje|Obligacje|ETF|Fundusze inwestycyjne|Lokaty|Podsumowanie portfela|", titles(wallet));
        String shares = texts(tables(wallet).getChildAt(0));
        // The actual text is passed as the message, so a failed contains shows what was drawn.
        assertTrue(shares, shares.contains("|BPL (Bankpol)|44.00|-0.29%|300.00|+7.32%|GRY (Grywarex)|212.00|-1.70%|-230.00|-9.79%|Razem|70.00|+1.09%|"));
        assertTrue(texts(tables(wallet).getChildAt(4)).contains("|Lokata (5.20%)|od 2026-09-01, kapitalizacja: Lokata 6M|10000.00|151.01|+1.51%|"));
        assertTrue(texts(tables(wallet).getChildAt(5)).contains("|Wartość zakupu|25500.00|Wartość sprzedaży|5200.00|Wartość rynkowa|21240.76|"
                + "Dywidendy|310.00|Pozostałe przychody|0.00|Koszty|64.50|Zysk / strata|1186.26|Podatek|225.39|Zysk / strata po podatku|960.87|"));

        ((TableLayout) tables(wallet).getChildAt(0)).getChildAt(2).findViewById(R.id.name).performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ActivitySymbol.class.getName(), intent.getComponent().getClassName());
        assertEquals(1001L, intent.getLongExtra("pl.briravex.app.INTENT_EXTRA_SYMBOL_OID", 0));
    }

    @Test
    public void leveragedGroupsShowThePositionAndOwnAssetsOpenNothing() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        ActivityWallet wallet = openWallet(openWallets(), 1);
        assertEquals("Kontrakty terminowe|Warranty|Forex|Kryptowaluty|Inne aktywa|Podsumowanie portfela|", titles(wallet));
        assertTrue(texts(tables(wallet).getChildAt(0)).contains("|FW20H27, pozycja długa|2752.00|+0.56%|2080.00|+19.26%|Razem|2080.00|+19.26%|"));
        assertTrue(texts(tables(wallet).getChildAt(2)).contains("|EURPLN, pozycja krótka (dźwignia 1:-20)|4.2650|-0.55%|350.00|+16.28%|"));

        View ownAsset = ((TableLayout) tables(wallet).getChildAt(4)).getChildAt(2).findViewById(R.id.name);
        assertEquals("Zegarek kolekcjonerski", ((TextView) ownAsset).getText().toString());
        // performClick returns false when no click listener ran, which shows the own-asset row has
        // none.
        assertFalse(ownAsset.performClick());
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void theOnlyWalletOpensAtOnce() throws Exception {
        SideMenuHost.logIn("ewa@example.com", "ewa-haslo");
        ActivityWallets wallets = openWallets();
        // A single wallet makes the list screen finish itself and start that wallet's screen
        // instead.
        assertTrue(wallets.isFinishing());
        ActivityWallet wallet = started(ActivityWallet.class);
        assertEquals("Portfel: Emerytura", wallet.getSupportActionBar().getTitle().toString());
        assertEquals("Akcje|Nieruchomości|Podsumowanie portfela|", titles(wallet));
    }

    @Test
    public void menuSwipeAndTimerEachReloadTheWallet() throws Exception {
        SideMenuHost.logIn("ewa@example.com", "ewa-haslo");
        openWallets();
        ActivityWallet wallet = started(ActivityWallet.class);

        View shown = tables(wallet).getChildAt(0);
        // The item with id 100 is passed straight to onOptionsItemSelected, without a real menu.
        wallet.onOptionsItemSelected(new RoboMenuItem(100));
        SideMenuHost.settle();
        // The first argument is evaluated before the assignment, so this compares the old table
        // with the new one and leaves shown holding the new one for the next check.
        assertNotSame(shown, shown = tables(wallet).getChildAt(0));

        SwipeRefreshLayout swipe = wallet.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout calls its listener only from a drag gesture, so the private listener
        // is fetched by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, so the isRefreshing false below proves that the reload turned
        // the spinner off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        SideMenuHost.settle();
        assertFalse(swipe.isRefreshing());
        assertNotSame(shown, shown = tables(wallet).getChildAt(0));

        // Advancing the main looper by the data-expiry seconds from Preferences fires the screen's
        // reload timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(new Preferences(wallet).getDataExpires()));
        SideMenuHost.settle();
        assertNotSame(shown, tables(wallet).getChildAt(0));
        assertEquals("Akcje|Nieruchomości|Podsumowanie portfela|", titles(wallet));
    }

    @Test
    public void afterTheScreenIsRecreatedTheTimerReloadsFromTheServer() throws Exception {
        SideMenuHost.logIn("ewa@example.com", "ewa-haslo");
        openWallets();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept, not just the activity, because recreate is called on it.
        org.robolectric.android.controller.ActivityController<ActivityWallet> screen = Robolectric.buildActivity(ActivityWallet.class, intent).setup();
        SideMenuHost.settle();
        screen.recreate();   // a rotation: the new screen starts from the wallet the old one saved
        SideMenuHost.settle();
        assertEquals("Akcje|Nieruchomości|Podsumowanie portfela|", titles(screen.get()));

        // A server that no longer knows the login: only a reload from it logs the user out.
        server.stop();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
        // The timer of the recreated screen must still run: its reload reaches the new server,
        // which rejects the login, so the logged-in OID drops to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(new Preferences(screen.get()).getDataExpires()));
        SideMenuHost.settle();
        assertEquals(0, new Preferences(SideMenuHost.context()).getUserLoggedOID());
    }

    /** The empty screen the wallets screen opens instead of itself. */
    private static ActivityWalletsEmpty emptyScreen() throws Exception {
        // The wallets screen does not stay: it finishes and starts the empty screen, which is
        // popped next.
        assertTrue(openWallets().isFinishing());
        return started(ActivityWalletsEmpty.class);
    }

    private static boolean loginPromptShown(ActivityWalletsEmpty empty) {
        // The login text and its button must share one visibility, and the plain empty text must
        // show exactly when they are GONE or INVISIBLE. The return value tells which of the two
        // layouts is shown.
        int prompt = empty.findViewById(R.id.infoEmptyLogin).getVisibility();
        assertEquals(prompt, empty.findViewById(R.id.loginButton).getVisibility());
        assertEquals(prompt == View.VISIBLE ? View.GONE : View.VISIBLE, empty.findViewById(R.id.infoEmpty).getVisibility());
        return prompt == View.VISIBLE;
    }

    @Test
    public void guestGetsTheEmptyScreenWhoseButtonOpensLogin() throws Exception {
        ActivityWalletsEmpty empty = emptyScreen();
        assertTrue(loginPromptShown(empty));
        empty.findViewById(R.id.loginButton).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithoutWalletsGetsTheEmptyScreenWithoutTheLoginPrompt() throws Exception {
        SideMenuHost.logIn("piotr@example.com", "piotr-haslo");
        ((AlertDialog) SideMenuHost.shownDialog(R.string.app_login_dialog_reg_header)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SideMenuHost.settle();
        assertEquals(102, new Preferences(SideMenuHost.context()).getUserLoggedOID());
        assertFalse(loginPromptShown(emptyScreen()));
    }

    @Test
    public void loginTheServerNoLongerKnowsIsLoggedOutToTheEmptyScreen() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        // The login was made on the old server, so the wallets request fails on the new one and
        // the user is logged out before the empty screen opens.
        server.stop();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
        ActivityWalletsEmpty empty = emptyScreen();
        assertEquals(0, new Preferences(SideMenuHost.context()).getUserLoggedOID());
        assertTrue(loginPromptShown(empty));
    }
}
