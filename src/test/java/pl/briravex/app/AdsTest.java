/*
 * Checks where ads appear and when they are suppressed. The banner sits under the radar pager, and
 * an ad row sits in the quote list. An interstitial is driven by a stored count of screen starts.
 * No ad shows when either ads-free flag is set or there is no network. Each test starts from a
 * fresh database with five symbols put on the radar through Model. The tests use the same
 * application context as the activities they build, and idle() from AdsFreeTest runs pending
 * main-thread work before each check.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.briravex.app.AdsFreeTest.idle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Preferences is built on the application context, the same context the activities below run
     * under, so values set here are the ones those screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(context);

    /** Five watched symbols, put in through the program's own model. */
    @Before
    public void fiveSymbolsOnTheRadar() throws Exception {
        // The reset must come before new Model(...), so that the inserts below land in this test's
        // own database.
        FreshDatabase.reset();
        Model model = new Model(context);
        for (int i = 1; i <= 5; i++) {
            ModelDOSymbol symbol = new ModelDOSymbol();
            // OIDs run 1 to 5, and the display names "Spółka 1" to "Spółka 5" are what the row
            // assertions look up by position.
            symbol.setOID(i);
            symbol.setShortName("S" + i);
            symbol.setDisplayName("Spółka " + i);
            symbol.setSource("GPW");
            // Close is 10 + i over a previous close of 10, so symbol 3 closes at 13 with a stored
            // change of 0.03.
            symbol.setQuoteClose(10f + i);
            symbol.setQuotePrevClose(10f);
            symbol.setQuoteChange(0.01f * i);
            model.DAOSymbol.insert(symbol);
            // The loop's i is the last argument. The radar test expects rows in this same order,
            // with "Spółka 4" at list position 3.
            model.addToRadar(symbol, 0, i);
        }
    }

    /**
     * Finds the list inside the pager view and returns its adapter, whose count includes any ad
     * rows as well as symbols.
     */
    private static ListAdapter radarRows(ActivityRadar radar) {
        return ((ListView) radar.findViewById(R.id.pager).findViewById(android.R.id.list)).getAdapter();
    }

    @Test
    public void radarShowsBannerUnderPagerAndAdRowAfterFourthSymbol() {
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        idle();
        LinearLayout banner = radar.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdManagerAdView);
        // Besides the banner being visible, the pager must get a bottom padding of 50 dp,
        // converted to pixels by ActivityController.dpToPx for this activity.
        assertEquals(ActivityController.dpToPx(radar, 50), radar.findViewById(R.id.pager).getPaddingBottom());

        ListAdapter rows = radarRows(radar);
        // Five symbols plus one ad row gives 6. The ad takes position 4, right after the fourth
        // symbol, which pushes "Spółka 5" to position 5.
        assertEquals(6, rows.getCount());
        assertEquals("Spółka 4", ((ModelDOSymbol) rows.getItem(3)).getDisplayName());
        assertEquals(QuotesListAdapter.LIST_TYPE_ITEM_AD, rows.getItemViewType(4));
        // Passing a null convertView makes the adapter build the ad row new. The idle that follows
        // lets posted work finish before the type and the 250 dp height are checked.
        View adRow = rows.getView(4, null, null);
        idle();
        assertTrue(adRow instanceof AdManagerAdView);
        assertEquals(ActivityController.dpToPx(radar, 250), adRow.getLayoutParams().height);
        assertEquals("Spółka 5", ((ModelDOSymbol) rows.getItem(5)).getDisplayName());
    }

    @Test
    public void interstitialShowsOnTwelfthCountedScreenAndResetsCount() {
        // Trace from 10: the first info screen raises the count to 11 with no interstitial. The
        // empty-alerts screen leaves it at 11, so it is not counted. The next info screen is the
        // twelfth and shows the interstitial, and the count goes back to 0.
        preferences.setActivitiesRunCountAdInterstitial(10);
        Robolectric.buildActivity(ActivityWidgetInfo.class).setup();
        // Advancing the main looper clock by 3100 ms lets any delayed work from that start run
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(11, preferences.getActivitiesRunCountAdInterstitial());
        assertFalse(interstitialShowing());

        Robolectric.buildActivity(ActivityAlertsEmpty.class).setup();
        assertEquals(11, preferences.getActivitiesRunCountAdInterstitial());

        Robolectric.buildActivity(ActivityWidgetInfo.class).setup();
        assertTrue(interstitialShowing());
        assertEquals(0, preferences.getActivitiesRunCountAdInterstitial());
    }

    /** The stand-in interstitial is a plain full-screen Dialog; the app's own dialogs are AlertDialogs. */
    private static boolean interstitialShowing() {
        // Walks every dialog Robolectric recorded as shown. Only one that is still showing and is
        // not an AlertDialog counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof AlertDialog)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void noAdsWhenAdsFreeByPurchaseOrServerFlagOrWhenOffline() {
        // With the count at 11, a counted start would show the interstitial. Each assertNoAds call
        // expects 11 again, which shows that none of the three starts counted or showed it.
        preferences.setActivitiesRunCountAdInterstitial(11);
        preferences.setAdsFree(true);
        assertNoAds(Robolectric.buildActivity(ActivityRadar.class).setup().get(), true);
        preferences.setAdsFree(false);
        preferences.setAdsFreeServer(true);
        assertNoAds(Robolectric.buildActivity(ActivityRadar.class).setup().get(), true);
        preferences.setAdsFreeServer(false);
        // Setting no active network makes the device offline for the third start. Both ads-free
        // flags are cleared by then, so only the missing network keeps the ads away.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline is not ads-free, so the ads-free menu row is expected to stay visible here.
        assertNoAds(Robolectric.buildActivity(ActivityRadar.class).setup().get(), false);
    }

    /**
     * Expects the banner to be gone, exactly the five symbol rows with no ad row, and an unchanged
     * counter. The ads-free menu row must be hidden only when adsFree is true.
     */
    private void assertNoAds(ActivityRadar radar, boolean adsFree) {
        idle();
        assertEquals(View.GONE, radar.findViewById(R.id.adContainer).getVisibility());
        assertEquals(5, radarRows(radar).getCount());
        assertEquals(11, preferences.getActivitiesRunCountAdInterstitial());
        ListView menu = SideMenuHost.menuList(radar);
        // The row is built through the menu adapter at the position SideMenuHost.rowPosition gives
        // for MENU_ADS_FREE, so its visibility is whatever the adapter sets for that row.
        View row = menu.getAdapter().getView(SideMenuHost.rowPosition(ObjMenuItem.MENU_ADS_FREE), null, menu);
        assertEquals(adsFree ? View.GONE : View.VISIBLE, row.getVisibility());
    }
}
