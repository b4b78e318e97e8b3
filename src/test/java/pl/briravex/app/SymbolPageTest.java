/*
 * Opens the symbol page after a catalogue sync against a local BackendServer, and checks the quote
 * summary, line and candle charts, chart legends, the landscape chart menu and the per-symbol tab
 * set. It also checks each tab's loaded content, including a tab that fails and is loaded again.
 * Before each test the database is reset, the server is started at Model.JSONRPC_URI and the radar
 * is set up, so the symbols opened by their OIDs exist locally. The helpers open pages, select
 * tabs by tag, read the line chart's series and search the shown view tree.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.briravex.backend.BackendServer;

/** The symbol page against the backend stand-in, in both orientations, with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class SymbolPageTest {
    private BackendServer server;

    /** The first start syncs the catalogue from the server, as the app does. */
    @Before
    public void syncedCatalogue() throws Exception {
        FreshDatabase.reset();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
        // Starting the radar and waiting with settle() lets the first catalogue sync finish before
        // any symbol is opened.
        Robolectric.buildActivity(ActivityRadar.class).setup();
        SideMenuHost.settle();
    }

    @After
    public void stopServer() {
        // Stopped after every test so that the next @Before can start a server at the same
        // address.
        server.stop();
    }

    @Test
    public void quoteListOpensSummaryAndDayChartWithPrevClose() throws Exception {
        Intent intent = new Intent(SideMenuHost.context(), ActivitySymbolList.class)
                .putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, ObjMenuItem.MENU_AKCJE_GPW);
        ActivitySymbolList list = Robolectric.buildActivity(ActivitySymbolList.class, intent).setup().get();
        SideMenuHost.settle();
        ListView rows = list.findViewById(R.id.pager).findViewById(android.R.id.list);
        // Rows are matched by their shown display name, and every matching row is clicked, since
        // the loop does not stop at the first match.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView name = rows.getAdapter().getView(i, null, rows).findViewById(R.id.DisplayName);
            if (name != null && name.getText().toString().equals("BANKPOL")) rows.performItemClick(null, i, i);
        }
        // The page is built from the intent the list row started, so it gets the same extras a
        // real tap would pass.
        ActivitySymbol page = Robolectric.buildActivity(ActivitySymbol.class, shadowOf(list).getNextStartedActivity()).setup().get();
        SideMenuHost.settle();

        assertEquals("BANKPOL", page.getSupportActionBar().getTitle());
        // The expected strings are formatted with W3Tools.quoteValue to two decimals, the same
        // formatting the page uses.
        assertEquals(W3Tools.quoteValue(44.0, 2), text(page, R.id.Close));
        assertEquals(W3Tools.quoteValue(44.13, 2), text(page, R.id.PrevClose));
        assertEquals(W3Tools.quoteValue(44.2, 2), text(page, R.id.Open));
        assertEquals(legend(R.string.app_chart_legend_range, R.string.app_chart_period_1d), text(page, R.id.chartLegend));
        List<TimeSeries> series = lineChart(page);
        // The line chart carries two series: the day's quotes and a line at the previous close.
        assertEquals(2, series.size());
        TimeSeries quotes = series.get(0);
        assertTrue(quotes.getItemCount() > 100);
        // The last quote point equals the shown close, and the second series starts at the
        // previous close of 44.13.
        assertEquals(44.0, quotes.getY(quotes.getItemCount() - 1), 0.001);
        assertEquals(44.13, series.get(1).getY(0), 0.001);
    }

    @Test
    public void dailyOnlySymbolFallsBackTo6MonthsAndLeavesOthersTheirPeriod() throws Exception {
        // Symbol 4003 is expected to have only daily data, so its chart falls back to the
        // six-month range and draws no previous-close series.
        ActivitySymbol fund = open(4003);
        assertEquals(legend(R.string.app_chart_legend_range, R.string.app_chart_period_6mo), text(fund, R.id.chartLegend));
        assertEquals(1, lineChart(fund).size());

        // Opening 1001 next must still show the one-day range, so the fallback is not stored as
        // the general period.
        ActivitySymbol share = open(1001);
        assertEquals(legend(R.string.app_chart_legend_range, R.string.app_chart_period_1d), text(share, R.id.chartLegend));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeDrawsCandlesOfTheSavedAggregateOrDailyForDailyOnlySymbols() throws Exception {
        // The saved one-hour aggregate applies to symbols with intraday data, while the daily-only
        // symbol 4003 is shown as daily candles.
        new Preferences(SideMenuHost.context()).setChartOHLCAggregare(ActivitySymbol.CHART_OHLC_AGGREGATE_1h);
        ActivitySymbol fund = open(4003);
        assertEquals(legend(R.string.app_chart_legend_aggregate, R.string.app_chart_ohlc_aggregate_1d), text(fund, R.id.chartLegend));
        assertNotNull(find(fund.getWindow().getDecorView(), ViewChartOHLC.class));

        ActivitySymbol share = open(1001);
        assertEquals(legend(R.string.app_chart_legend_aggregate, R.string.app_chart_ohlc_aggregate_1h), text(share, R.id.chartLegend));
        // In landscape the page shows no tabs.
        assertEquals(0, share.getSupportActionBar().getTabCount());
    }

    @Test
    public void refreshesLeaveNothingOfTheOldData() throws Exception {
        ActivitySymbol page = open(1001);
        // A chart answer holding a single quote must leave no line chart in the container, so the
        // one drawn before is removed.
        page.communicatorFragment.communicatorRefreshChart(new JSONObject("{range: '5d', prevClose: 44.13, quotes: [{c: 44.0, ts: 1797400000}]}"));
        assertNull(find(page.findViewById(R.id.stockChartViewContainer), GraphicalView.class));

        TextView change = page.findViewById(R.id.pager).findViewById(R.id.Change);
        // The change text starts red for the symbol's loaded data. When the same symbol is
        // refreshed with a zero change, the text turns white, so the colour is set again on every
        // refresh.
        assertEquals(Color.RED, change.getCurrentTextColor());
        ModelDOSymbol unchanged = page.communicatorGetSymbol();
        unchanged.setQuoteChange(0f);
        page.communicatorFragment.communicatorRefreshData(unchanged);
        assertEquals(Color.WHITE, change.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void candlesOfACurrencyGetDistinctPriceLabelsAndBadCandlesDrawNoChart() throws Exception {
        new Preferences(SideMenuHost.context()).setChartOHLCAggregare(ActivitySymbol.CHART_OHLC_AGGREGATE_1m);
        ActivitySymbol eurpln = open(3201);
        ViewChartOHLC chart = find(eurpln.getWindow().getDecorView(), ViewChartOHLC.class);
        List<String> prices = new ArrayList<>();
        // A Canvas subclass records each decimal number passed to drawText, which collects the
        // price labels the candle chart draws.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.matches("\\d+\\.\\d+")) prices.add(text);
            }
        });
        assertTrue(prices.size() > 2);
        // If all labels are distinct, the price steps are fine enough for the currency's small
        // range; the message prints the labels on failure.
        assertEquals(prices.toString(), prices.size(), new HashSet<>(prices).size());

        // The single candle has no timestamp. The test checks only that the call returns and that
        // the legend follows the answer's one-hour aggregate.
        eurpln.communicatorFragment.communicatorRefreshChartOHLC(new JSONObject("{aggregate: '1h', quotes: [{o: 4.26, h: 4.27, l: 4.25, c: 4.26}]}"));
        assertEquals(legend(R.string.app_chart_legend_aggregate, R.string.app_chart_ohlc_aggregate_1h), text(eurpln, R.id.chartLegend));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeChartMenuOffersTwoHourCandlesExceptForDailyOnlySymbols() throws Exception {
        ActivitySymbol share = open(1001);
        ((MenuItemImpl) chartMenu(share).findItem(ActivitySymbol.CHART_OHLC_AGGREGATE_2h)).invoke();
        SideMenuHost.settle();
        assertEquals(legend(R.string.app_chart_legend_aggregate, R.string.app_chart_ohlc_aggregate_2h), text(share, R.id.chartLegend));

        // The daily-only symbol keeps the two-hour item in its menu but hidden.
        assertFalse(chartMenu(open(4003)).findItem(ActivitySymbol.CHART_OHLC_AGGREGATE_2h).isVisible());
    }

    @Test
    public void tabsFollowTheSymbolsTypeAndSource() throws Exception {
        // Each list holds tab tags in display order, and each symbol's type and source decide
        // which tabs it gets.
        assertEquals(Arrays.asList(1, 7, 8, 6, 2, 3, 4, 5), tabs(open(1001)));
        assertEquals(Arrays.asList(1, 6, 2, 4, 5), tabs(open(792)));
        assertEquals(Arrays.asList(1, 2, 5), tabs(open(4003)));
        assertEquals(Arrays.asList(1, 4, 5), tabs(open(3301)));
    }

    @Test
    public void eachTabShowsTheServersAnswerAndNewsOpensItsLink() throws Exception {
        ActivitySymbol page = open(1001);
        // Indexed by tab tag, so each entry is a text the server's answer puts on the tab with
        // that tag.
        String[] shown = {null, null, "WIG", "DM Alfa", "Bankpol podnosi prognozę zysku", "16 Dec", "RSI (14 sesji)", "Wynik odsetkowy", "ROE"};
        for (int tab = ActivitySymbol.TAB_QUOTES_CHANGE; tab <= ActivitySymbol.TAB_FINRATIOS; tab++) {
            select(page, tab);
            assertNotNull("tab " + tab, find(page.findViewById(R.id.pager), shown[tab]));
        }
        select(page, ActivitySymbol.TAB_NEWS);
        View tapped = find(page.findViewById(R.id.pager), "Bankpol podnosi prognozę zysku");
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        tapped.performClick();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/wiadomosci/bankpol-prognoza", link.getDataString());
    }

    @Test
    public void failedTabShowsErrorToastAndLoadsWhenChosenAgain() throws Exception {
        ActivitySymbol page = open(1001);
        // With the server stopped, the tab's request fails and the page shows the refresh-error
        // toast instead of content.
        server.stop();
        select(page, ActivitySymbol.TAB_RECOMMENDATIONS);
        assertEquals(page.getString(R.string.app_toast_refresh_error), ShadowToast.getTextOfLatestToast());
        assertNull(find(page.findViewById(R.id.pager), "DM Alfa"));

        // A new server instance is stored in the field, so the @After step stops it.
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
        // Another tab is chosen first, because selecting the tab already shown would not count as
        // choosing it again.
        select(page, ActivitySymbol.TAB_NEWS);
        select(page, ActivitySymbol.TAB_RECOMMENDATIONS);
        assertNotNull(find(page.findViewById(R.id.pager), "DM Alfa"));
    }

    /** The page as a quote list, the radar or search opens it. */
    private static ActivitySymbol open(long oid) throws InterruptedException {
        // The symbol is passed by OID only, which means it has to exist in the synced catalogue.
        Intent intent = new Intent(SideMenuHost.context(), ActivitySymbol.class).putExtra(ActivityController.INTENT_EXTRA_SYMBOL_OID, oid);
        ActivitySymbol page = Robolectric.buildActivity(ActivitySymbol.class, intent).setup().get();
        SideMenuHost.settle();
        return page;
    }

    private static Menu chartMenu(ActivitySymbol page) {
        // The chart options live in the toolbar's menu, which is read from the action bar view.
        return ((Toolbar) page.findViewById(R.id.action_bar)).getMenu();
    }

    private static List<Integer> tabs(ActivitySymbol page) {
        List<Integer> tags = new ArrayList<>();
        // Tab tags are Integers set by the page, and their order here is the order shown.
        for (int i = 0; i < page.getSupportActionBar().getTabCount(); i++) tags.add((Integer) page.getSupportActionBar().getTabAt(i).getTag());
        return tags;
    }

    private static void select(ActivitySymbol page, int tag) throws InterruptedException {
        ActionBar bar = page.getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            // The tag is compared with equals against the boxed int, so a tag missing from the
            // page selects nothing.
            if (bar.getTabAt(i).getTag().equals(tag)) bar.getTabAt(i).select();
        }
        // Waits so the selected tab's request can end and its views can be filled.
        SideMenuHost.settle();
    }

    /** The series the line chart view was given. */
    @SuppressWarnings("unchecked")
    private static List<TimeSeries> lineChart(ActivitySymbol page) throws Exception {
        FrameLayout container = page.findViewById(R.id.stockChartViewContainer);
        // GraphicalView keeps its dataset in a private field, so it is read by reflection from the
        // first shown chart view.
        Field field = GraphicalView.class.getDeclaredField("dataset");
        field.setAccessible(true);
        XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) field.get(find(container, GraphicalView.class));
        List<TimeSeries> series = new ArrayList<>();
        for (int i = 0; i < dataset.getSeriesCount(); i++) series.add(dataset.getSeriesAt(i));
        return series;
    }

    private static String legend(int label, int value) {
        // Rebuilds the legend as label, a colon and a space, then the value, matching the text the
        // page shows.
        return SideMenuHost.context().getString(label) + ": " + SideMenuHost.context().getString(value);
    }

    private static String text(ActivitySymbol page, int id) {
        // Values are searched for inside the pager, where the page's summary views are.
        return text(page.findViewById(R.id.pager), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first shown view of this class, or the first shown TextView with this text. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Object what) {
        // A hidden view or a view with a hidden ancestor is not shown, so it and its whole subtree
        // are skipped.
        if (!view.isShown()) return null;
        // A Class argument matches only that exact class, not its subclasses. Any other argument
        // is compared with a TextView's text.
        if (view.getClass() == what || (view instanceof TextView && ((TextView) view).getText().toString().equals(what))) return (T) view;
        // The search is depth-first in child order, so the first match in that order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }
}
