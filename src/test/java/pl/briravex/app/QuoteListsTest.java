/*
 * Exercises the quote-list screens, side-menu sub-lists, list refresh timing, symbol persistence
 * and search against a backend served at the model's JSON-RPC address. Setup resets the database
 * and syncs the catalogue through a first radar start. It then keeps the empty radar as the root
 * screen, whose side menu and context every test uses. Screens are reached either by tapping a
 * side-menu row and replaying the started intent, or by building the activity straight from an
 * intent carrying a menu id. Quotes and results are then read back from list rows or the screens'
 * symbol lists.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import pl.briravex.backend.BackendServer;

/** Quote lists, their sub-lists and search, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {

    private BackendServer server;
    private ActivityRadarEmpty root;

    /** The first start syncs the catalogue; the guest's root screen is then the empty radar. */
    @Before
    public void startSynced() throws Exception {
        FreshDatabase.reset();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
        // This start runs the catalogue sync, and settle lets it finish before the empty radar is
        // made the root.
        Robolectric.buildActivity(ActivityRadar.class).setup();
        SideMenuHost.settle();
        root = SideMenuHost.startEmptyRadar();
        // Discards the intents queued by the starts above, so the next started intent that open
        // reads is the one the row tap launched.
        SideMenuHost.drainStarted(); // what the first start opened
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen the side-menu row opens, started as Android starts it. */
    private ActivityController open(int menuId) throws Exception {
        SideMenuHost.tapRow(root, menuId);
        return started(root);
    }

    private static ActivityController started(ActivityController from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started screen is not an ActivityController.
        // The intent is passed on so its extras, such as the menu id, reach the new screen.
        Class<? extends ActivityController> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(ActivityController.class);
        ActivityController activity = Robolectric.buildActivity(screen, intent).setup().get();
        SideMenuHost.settle();
        return activity;
    }

    private static List<Long> oids(List<ModelDOSymbol> symbols) {
        List<Long> oids = new ArrayList<>();
        for (ModelDOSymbol symbol : symbols) {
            oids.add(symbol.getOID());
        }
        return oids;
    }

    @Test
    public void sideMenuOpensAQuoteListWithQuotesThatRefreshes() throws Exception {
        ActivitySymbolList shares = (ActivitySymbolList) open(ObjMenuItem.MENU_AKCJE_GPW);
        ListView list = SideMenuHost.pageList(shares);
        assertEquals("Akcje GPW", shares.getSupportActionBar().getTitle().toString());
        // The share list is expected to hold 20 symbols, with BANKPOL in the first row.
        assertEquals(20, shares.communicatorGetSymbols().size());
        assertEquals("BANKPOL", SideMenuHost.rowText(list, 0, R.id.DisplayName));
        assertEquals(W3Tools.quoteValue(44.0, 2), SideMenuHost.rowText(list, 0, R.id.Close));
        // The change is the close over the previous close minus one: 44.0 / 44.13 - 1 is about
        // -0.0029, formatted by the same helper the row uses.
        assertEquals(W3Tools.quoteChange(44.0 / 44.13 - 1), SideMenuHost.rowText(list, 0, R.id.Change));

        ContentValues zero = new ContentValues();
        zero.put("QuoteClose", 0);
        // The where clause 1 = 1 matches every row, so every stored close becomes 0; refreshList
        // then redraws the list from the database.
        new ModelDAOSymbol(shares).updateWhere(zero, "1 = 1", new String[] {});
        shares.refreshList();
        assertEquals(W3Tools.quoteValue(0, 2), SideMenuHost.rowText(list, 0, R.id.Close));
        // Menu item 100 fetches again; once settled, the server's close of 44.0 is shown again.
        shares.onOptionsItemSelected(new RoboMenuItem(100));
        SideMenuHost.settle();
        assertEquals(W3Tools.quoteValue(44.0, 2), SideMenuHost.rowText(list, 0, R.id.Close));
    }

    /** With a fast answer the quotes come before the first layout, which makes the list's fragment. */
    @Test
    public void quotesAnsweredBeforeTheFirstLayoutAreShown() throws Exception {
        Intent intent = new Intent(root, ActivitySymbolList.class).putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, ObjMenuItem.MENU_AKCJE_GPW);
        org.robolectric.android.controller.ActivityController<ActivitySymbolList> start = Robolectric.buildActivity(ActivitySymbolList.class, intent).create().start().postCreate(null).resume();
        SideMenuHost.settle();
        // The fragment is still null after the answer has arrived, so the quotes came before any
        // layout; visible() below makes the layout and the fragment, which must then show them.
        assertEquals(null, start.get().communicatorFragment);
        ListView list = SideMenuHost.pageList(start.visible().get());
        assertEquals(W3Tools.quoteValue(44.0, 2), SideMenuHost.rowText(list, 0, R.id.Close));
    }

    @Test
    public void eachSideMenuIdSelectsItsSymbolsByName() throws Exception {
        // Expected OIDs for each menu id, in the order the screen selects them. Map.ofEntries
        // iterates in no fixed order, so the menu id goes into each failure message.
        Map<Integer, List<Long>> selected = Map.ofEntries(
                Map.entry(4, List.of(1001L, 1011L, 1015L, 1012L, 1010L, 1014L, 1013L, 1005L, 1006L, 1020L, 1009L, 1002L, 1016L, 1019L, 1003L, 1018L, 1007L, 1017L, 1008L, 1004L)),
                Map.entry(5, List.of(1102L, 1103L, 1101L)),
                Map.entry(6, List.of(790L, 791L, 780L, 792L, 9490L, 8674L, 9489L)),
                Map.entry(9, List.of(2302L, 2301L)),
                Map.entry(10, List.of(2401L, 2402L)),
                Map.entry(11, List.of(2501L)),
                Map.entry(12, List.of(2601L)),
                Map.entry(15, List.of(1001L, 1010L, 1014L, 1005L, 1006L, 1009L, 1002L, 1003L, 1008L, 1004L)),
                Map.entry(16, List.of(1011L, 1015L, 1012L, 1013L, 1016L, 1007L)),
                Map.entry(17, List.of(1020L, 1019L, 1018L, 1017L)),
                Map.entry(18, List.of(3001L, 3003L, 3002L)),
                Map.entry(19, List.of(3103L, 3102L, 3101L)),
                Map.entry(20, List.of(3201L, 3203L, 3202L)),
                Map.entry(21, List.of(3302L, 3301L, 3303L)),
                Map.entry(22, List.of(4001L, 4002L)),
                Map.entry(74, List.of(2701L)),
                Map.entry(75, List.of(2002L, 2001L)),
                Map.entry(76, List.of(2102L, 2101L)),
                Map.entry(77, List.of(2201L, 2202L)),
                Map.entry(79, List.of(1001L, 1011L, 1015L, 1010L, 1014L, 1013L, 1005L, 1006L, 1009L, 1002L, 1003L, 1008L, 1004L)),
                Map.entry(80, List.of(3401L, 3402L)),
                Map.entry(82, List.of(1011L, 1015L, 1012L, 1014L, 1013L, 1016L, 1007L)),
                Map.entry(83, List.of(1012L, 1020L, 1019L, 1018L, 1017L)));
        for (Map.Entry<Integer, List<Long>> menu : selected.entrySet()) {
            Intent intent = new Intent(root, ActivitySymbolList.class).putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, menu.getKey());
            // Only create() runs, so the selection is read without the screen being started or
            // shown.
            ActivitySymbolList list = Robolectric.buildActivity(ActivitySymbolList.class, intent).create().get();
            assertEquals("menu " + menu.getKey(), menu.getValue(), oids(list.getSymbols()));
        }
    }

    /** Name ascending at first; a new column starts descending (name ascending), the same one flips. */
    @Test
    public void sortsByNameChangeAndMarketCapInBothDirections() throws Exception {
        ActivitySymbolList wig20 = (ActivitySymbolList) open(ObjMenuItem.MENU_KOM_WIG20);
        // These are parallel arrays per step: the column checked, the menu item tapped (0 taps
        // nothing and checks the initial order), and the expected direction (1 ascending, -1
        // descending). Traced: change is tapped and sorts descending, then tapped again and flips
        // to ascending; marketcap behaves the same; name then starts ascending and flips to
        // descending.
        String[] steps = {"name", "change", "change", "marketcap", "marketcap", "name", "name"};
        int[] items = {0, 2, 2, 3, 3, 1, 1};
        int[] directions = {1, -1, 1, -1, 1, 1, -1};
        for (int i = 0; i < steps.length; i++) {
            if (items[i] > 0) {
                wig20.onOptionsItemSelected(new RoboMenuItem(items[i]));
            }
            List<ModelDOSymbol> shown = wig20.communicatorGetSymbols();
            for (int k = 1; k < shown.size(); k++) {
                int order = compare(steps[i], shown.get(k - 1), shown.get(k));
                // Each neighbouring pair must keep the direction. With direction -1, compare(prev,
                // next) must be 0 or positive, so equal values pass either way.
                assertTrue(steps[i] + " " + directions[i] + " at " + k, order * directions[i] <= 0);
            }
        }
    }

    private static int compare(String column, ModelDOSymbol a, ModelDOSymbol b) {
        switch (column) {
            case "change": return Float.compare(a.getQuoteChange(), b.getQuoteChange());
            case "marketcap": return Float.compare(a.getQuoteMarketCap(), b.getQuoteMarketCap());
            // Names compare ignoring case, so mWIG40 sorts among the M names.
            default: return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
        }
    }

    /** The list's quotes are fetched when none were, after expires - 10 s, or always with expires 0. */
    @Test
    public void listQuotesAreFetchedOnlyWhenDue() throws Exception {
        // Traced with expires 60, so a refresh is due after 50 s. The first call fetches (0) and a
        // second is not due (-1). A status aged 49 s is still not due, while one aged 51 s is due.
        // Expires 0 always fetches, and with the server stopped the call reports 2.
        Model model = new Model(root);
        assertEquals(0, refresh(model, 60));
        assertEquals(-1, refresh(model, 60));
        statusAged(49);
        assertEquals(-1, refresh(model, 60));
        statusAged(51);
        assertEquals(0, refresh(model, 60));
        assertEquals(0, refresh(model, 0));
        server.stop();
        assertEquals(2, refresh(model, 0));
    }

    private static int refresh(Model model, int expires) {
        // 99 remains if the callback has not run by the time refreshSymbolsList returns, so a call
        // that does not answer synchronously fails the assertion.
        int[] code = {99};
        model.refreshSymbolsList(false, (status, time) -> code[0] = status, expires, 1001L);
        return code[0];
    }

    private void statusAged(int seconds) {
        ContentValues saved = new ContentValues();
        saved.put("SystemTimestamp", W3Tools.getCurrentTimestamp() - seconds);
        // Back-dates the stored refresh status of the list for symbol 1001. The key has to equal
        // the row's stored key, or nothing is updated and the timing checks fail.
        new ModelDAORefreshstatus(root).updateWhere(saved, "Key = ?", new String[] {W3Tools.md5("SYMOLS_LIST4:1001")});
    }

    @Test
    public void subListsListTheirItemsAndATapOpensThatQuoteList() throws Exception {
        int[] menus = {ObjMenuItem.MENU_WG_INDEKS, ObjMenuItem.MENU_WG_SEKTOR, ObjMenuItem.MENU_FUNDS_TFI, ObjMenuItem.MENU_FUNDS_FFU};
        // Expected per menu: the sub-list's row count, the title of the quote list its first row
        // opens, and that list's OIDs.
        int[] counts = {7, 27, 9, 6};
        String[] titles = {"mWIG40", "Sektor: Banki", "TFI: Akcji", "Zagraniczne: Akcji"};
        List<List<Long>> firstLists = List.of(List.of(1011L, 1015L, 1012L, 1013L, 1016L, 1007L), List.of(1001L), List.of(4003L), List.of(4010L));
        for (int i = 0; i < menus.length; i++) {
            ActivityListSimple items = (ActivityListSimple) open(menus[i]);
            ListView list = SideMenuHost.pageList(items);
            assertEquals(counts[i], list.getAdapter().getCount());
            // Clicks position 0 with no view; the screen's item listener uses the position to pick
            // the item.
            list.performItemClick(null, 0, 0);
            ActivitySymbolList quotes = (ActivitySymbolList) started(items);
            assertEquals(titles[i], quotes.getSupportActionBar().getTitle().toString());
            assertEquals(firstLists.get(i), oids(quotes.communicatorGetSymbols()));
        }
    }

    /** A catalogue symbol has no currency: written back it keeps none, and in a parcel it travels whole. */
    @Test
    public void aStoredSymbolIsWrittenBackAndParcelledAsItIs() throws Exception {
        ModelDAOSymbol dao = new ModelDAOSymbol(root);
        ModelDOSymbol wig20 = dao.getByOID(792);
        assertNull(wig20.getCurrency());
        dao.update(wig20);
        assertNull(dao.getByOID(792).getCurrency());

        Parcel parcel = Parcel.obtain();
        // Wraps one symbol in the list the parcel type carries. setDataPosition(0) rewinds so
        // reading starts at the written object, and recycle releases the parcel at the end.
        parcel.writeParcelable(new ModelParcelSymbol(List.of(wig20)), 0);
        parcel.setDataPosition(0);
        ModelParcelSymbol back = parcel.readParcelable(ModelParcelSymbol.class.getClassLoader());
        // DOSymbols is not reachable from here, so it is read by reflection.
        List<ModelDOSymbol> symbols = ReflectionHelpers.getField(back, "DOSymbols");
        assertEquals("WIG20", symbols.get(0).getDisplayName());
        parcel.recycle();
    }

    /** The rows SearchView asks the provider for as searchable.xml declares it: the text as the selection's argument. */
    private static Cursor suggestions(String text) {
        // The URI carries the suggest path and a limit of 50 rows, matching what the provider is
        // asked for by a search box.
        Uri uri = Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50");
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, " ?", new String[] {text}, null);
    }

    private static Intent searchFor(String text) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, text);
    }

    private static long symbolOpened(ActivityController from) {
        Intent symbol = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivitySymbol.class.getName(), symbol.getComponent().getClassName());
        assertTrue(from.isFinishing());
        // Returns 0 if the extra is missing. The asserts before it require that the symbol screen
        // was started and the search screen is finishing.
        return symbol.getLongExtra(ActivityController.INTENT_EXTRA_SYMBOL_OID, 0);
    }

    @Test
    public void typedTextSuggestsSymbolsAndASuggestionOrAResultOpensTheSymbol() throws Exception {
        // The provider must be registered under its authority before the resolver can route the
        // suggest URI to it.
        Robolectric.setupContentProvider(SearchSuggestionsProvider.class, SearchSuggestionsProvider.AUTHORITY);
        Cursor typed = suggestions("wig2");
        assertTrue(typed.moveToFirst());
        assertEquals("WIG20", typed.getString(typed.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The suggestion's action and data columns become the intent the search screen receives,
        // as a tapped suggestion delivers it.
        Intent suggestion = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class)
                .setAction(typed.getString(typed.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)))
                .setData(Uri.parse(typed.getString(typed.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))));
        // 792 is the catalogue's WIG20.
        assertEquals(792, symbolOpened(Robolectric.buildActivity(ActivitySearch.class, suggestion).setup().get()));

        ActivitySearch results = Robolectric.buildActivity(ActivitySearch.class, searchFor("bank")).setup().get();
        ListView list = SideMenuHost.pageList(results);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("BANKPOL", SideMenuHost.rowText(list, 0, R.id.DisplayName));
        list.performItemClick(null, 0, 0);
        assertEquals(1001, symbolOpened(results));
    }

    @Test
    public void suggestionsLeaveFundsOutAndComeByPopularityWhileResultsComeByName() throws Exception {
        Robolectric.setupContentProvider(SearchSuggestionsProvider.class, SearchSuggestionsProvider.AUTHORITY);
        // OFE gives no suggestions but two search results, so funds are left out of suggestions
        // only.
        assertEquals(0, suggestions("OFE").getCount());
        ActivitySearch funds = Robolectric.buildActivity(ActivitySearch.class, searchFor("OFE")).setup().get();
        assertEquals(2, SideMenuHost.pageList(funds).getAdapter().getCount());

        List<String> suggested = new ArrayList<>();
        for (Cursor typed = suggestions("WIG"); typed.moveToNext(); ) {
            suggested.add(typed.getString(typed.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        // Only the first eight suggestions are compared, so the cursor must return at least eight
        // rows.
        assertEquals(List.of("WIG20", "WIG", "KONTRAKT WIG20 MARZEC 2027", "WIG30", "mWIG40", "sWIG80", "WIG50", "WIG250"), suggested.subList(0, 8));
        List<String> found = new ArrayList<>();
        for (ObjListSimpleItem item : Robolectric.buildActivity(ActivitySearch.class, searchFor("WIG")).setup().get().communicatorGetItems()) {
            found.add(item.Name);
        }
        // Results are compared by name: the E, K and m entries lead in name order.
        assertEquals(List.of("ETF WIG20 LEWAROWANY", "KONTRAKT WIG20 MARZEC 2027", "mWIG40"), found.subList(0, 3));
    }
}
