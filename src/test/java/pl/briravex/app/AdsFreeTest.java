/*
 * Checks the ads-free purchase flow under Robolectric through BillingClient.store, a replaceable
 * static store that the billing calls go through. Tests swap in stores that sell or own a
 * purchase. Each test starts from a fresh database. The @After step puts back a default Store, so
 * a paying store never leaks into later tests. Results are read from Preferences.getAdsFree, from
 * the subscription dialogs and from the screens started.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsFreeTest {

    @Before
    public void freshDatabase() throws Exception {
        FreshDatabase.reset();
    }
    /**
     * A purchased (purchaseState 1) but not yet acknowledged ads_off_1y2 purchase with token
     * "token-1", parsed by the Purchase JSON constructor.
     */
    static final String PURCHASE_JSON = "{\"packageName\":\"pl.briravex.app\",\"productId\":\"ads_off_1y2\","
            + "\"orderId\":\"GPA.1\",\"purchaseTime\":1700000000000,\"purchaseState\":1,"
            + "\"purchaseToken\":\"token-1\",\"acknowledged\":false}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(context);

    @After
    public void unpaidStore() {
        BillingClient.store = new BillingClient.Store();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last ads-free subscription dialog shown, or null. The catalogue sync, which fails here,
     * may put its own dialogs up at any time, so the latest dialog is not looked at.
     */
    private AlertDialog adsSubsDialog() {
        // Keeps the last matching dialog, so an older subscription dialog does not hide a newer
        // one.
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && context.getString(R.string.app_dialog_adsubs_header)
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    /** A test store that reports the purchase as owned. */
    private static BillingClient.Store owning(final Purchase purchase) {
        // Only owned is overridden; buying and acknowledging keep the default Store's behaviour.
        return new BillingClient.Store() {
            @Override
            public List<Purchase> owned(String productType) {
                return Collections.singletonList(purchase);
            }
        };
    }

    private String adsSubsMessage() {
        return shadowOf(adsSubsDialog()).getMessage().toString();
    }

    @Test
    public void sideMenuOpensPriceAndBuyCancelledChangesNothingFailedShowsError() {
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        radar.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        ListView menu = SideMenuHost.menuList(radar);
        // The ads-free row of the side menu is visible, and clicking it starts ActivityAdsFree
        // among other screens. The loop skips those other screens.
        int position = SideMenuHost.rowPosition(ObjMenuItem.MENU_ADS_FREE);
        View row = menu.getAdapter().getView(position, null, menu);
        assertEquals(View.VISIBLE, row.getVisibility());
        menu.performItemClick(row, position, position);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!ActivityAdsFree.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ActivityAdsFree adsFree = Robolectric.buildActivity(ActivityAdsFree.class, intent).setup().get();
        idle();
        assertEquals("Wyłącz reklamy", adsFree.getSupportActionBar().getTitle().toString());
        // The buy text ends with the price in brackets, " (49,99 zł)".
        assertTrue(((TextView) adsFree.findViewById(R.id.buy_info)).getText().toString().endsWith(" (49,99 zł)"));

        SideMenuHost.drainStarted(); // the screens started before this one (the empty radar after the radar)
        // With the default store the buy click changes nothing: no subscription dialog, no
        // ads-free flag and no new screen.
        adsFree.findViewById(R.id.buy_button).performClick();
        idle();
        assertNull(adsSubsDialog());
        assertFalse(preferences.getAdsFree());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A billing ERROR delivered to the screen's listener shows the subscription error message
        // and still leaves ads on.
        adsFree.purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.ERROR), null);
        assertEquals(context.getString(R.string.app_dialog_adsubs_error), adsSubsMessage());
        assertFalse(preferences.getAdsFree());
    }

    @Test
    public void purchaseIsAcknowledgedSetsAdsFreeAndRestartsAtRadarWithoutAds() throws Exception {
        final Purchase bought = new Purchase(PURCHASE_JSON);
        final List<String> acknowledged = new ArrayList<>();
        // This store sells only ads_off_1y2. It records each token it is asked to acknowledge,
        // then passes the token on to the default behaviour.
        BillingClient.store = new BillingClient.Store() {
            @Override
            public Purchase buy(ProductDetails product, String offerToken) {
                return product.getProductId().equals("ads_off_1y2") ? bought : null;
            }

            @Override
            public int acknowledge(String purchaseToken) {
                acknowledged.add(purchaseToken);
                return super.acknowledge(purchaseToken);
            }
        };
        ActivityAdsFree adsFree = Robolectric.buildActivity(ActivityAdsFree.class).setup().get();
        idle();
        adsFree.findViewById(R.id.buy_button).performClick();
        idle();
        // The bought purchase is acknowledged exactly once, by its token, and ads-free is set
        // before the purchased message shows.
        assertEquals(Collections.singletonList("token-1"), acknowledged);
        assertTrue(preferences.getAdsFree());
        assertEquals(context.getString(R.string.app_dialog_adsubs_purchased), adsSubsMessage());

        // Confirming the message finishes the screen and restarts at the radar, whose ad container
        // is then gone.
        adsSubsDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(adsFree.isFinishing());
        Intent restart = shadowOf(adsFree).getNextStartedActivity();
        assertEquals(ActivityRadar.class.getName(), restart.getComponent().getClassName());
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class, restart).setup().get();
        assertEquals(View.GONE, radar.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void subscriptionCheckOnStartSetsAdsFreeFromOwnedSubscription() throws Exception {
        // A store that already owns the subscription sets ads-free as soon as the radar starts,
        // without any buy.
        BillingClient.store = owning(new Purchase(PURCHASE_JSON));
        Robolectric.buildActivity(ActivityRadar.class).setup();
        idle();
        assertTrue(preferences.getAdsFree());
    }

    @Test
    public void mySubsListsWhatTheStoreOwnsAndNothingWhenUnpaid() throws Exception {
        org.robolectric.android.controller.ActivityController<ActivityAdsFreeMySubs> controller =
                Robolectric.buildActivity(ActivityAdsFreeMySubs.class).setup();
        idle();
        TextView text = controller.get().findViewById(R.id.text);
        // The text stays empty while the store owns nothing.
        assertEquals("", text.getText().toString());

        BillingClient.store = owning(new Purchase(PURCHASE_JSON));
        // Once the store owns the purchase, a pause and resume makes the screen list it as "key:
        // value" lines, one for each field of its JSON.
        controller.pause().resume();
        idle();
        assertTrue(text.getText().toString().startsWith("packageName: pl.briravex.app\nproductId: ads_off_1y2\n"));
        assertTrue(text.getText().toString().contains("purchaseToken: token-1\n"));
    }
}
