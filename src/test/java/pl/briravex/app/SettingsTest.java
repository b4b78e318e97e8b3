/*
 * Checks that the settings screen, reached from the side menu, writes values that Preferences
 * reads back, and that the radar's catalogue-sync check follows those values, the network state
 * and a forced sync id. Each test starts from a reset database. SideMenuHost then records when the
 * catalogue was last synced and starts the empty radar screen, and only after that are the
 * settings read or changed.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The database is reset before each test, so no preference or refresh status carries over from
     * an earlier test.
     */
    @Before
    public void freshDatabase() throws Exception {
        FreshDatabase.reset();
    }

    /** Taps the setting with this key; a list setting then picks its entry at the given index. */
    private static void set(ListView settings, int keyRes, int entry) {
        // Each preference row is matched by its key string, not by its position, so reordering the
        // preference screen does not break the helper.
        String key = settings.getContext().getString(keyRes);
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) settings.getAdapter().getItem(i)).getKey())) {
                settings.performItemClick(null, i, i);
            }
        }
        // Idling the main looper lets the click take effect, so a list preference's choice dialog
        // is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // An entry of -1 stands for a checkbox setting: the tap alone toggles it and no dialog is
        // opened.
        if (entry >= 0) {
            // The entries are taken from the newest dialog, so the matching key must have opened
            // one; otherwise a dialog from an earlier step would be used.
            ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            entries.performItemClick(entries.getChildAt(entry), entry, entry);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sideMenuOpensSettingsWhoseEditsThePreferencesRead() throws Exception {
        SideMenuHost.catalogueSyncedAgo(0);
        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();
        SideMenuHost.tapRow(radar, ObjMenuItem.MENU_PREFERENCES);
        Intent intent = shadowOf(radar).getNextStartedActivity();
        ActivityPreferences screen = Robolectric.buildActivity(ActivityPreferences.class, intent).setup().get();
        ListView settings = screen.getListView();
        Preferences preferences = new Preferences(screen);
        // Both expiry values are in seconds; 604800 is seven times 86400, which is the one-week
        // default against the one-day value set below.
        assertEquals(604800, preferences.getDBSyncExpires());
        assertEquals(60, preferences.getDataExpires());

        set(settings, R.string.app_pref_sync_db_key, 0);                // "Codziennie"
        set(settings, R.string.app_pref_sync_quotes_key, 0);            // "Co 15 sekund"
        set(settings, R.string.app_pref_sync_db_wifi_only_key, -1);
        set(settings, R.string.app_pref_charts_operations_key, -1);

        assertEquals(86400, preferences.getDBSyncExpires());
        assertEquals(15, preferences.getDataExpires());
        // The argument is the fallback value, so these assertions can only pass if the taps stored
        // the toggled values.
        assertTrue(preferences.getDBSyncWiFiOnly(false));
        assertFalse(preferences.getChartWithOperations(true));
    }

    @Test
    public void catalogueSyncIsDueByTheSettingsAndTheNetwork() throws Exception {
        // The last sync was 172800 seconds ago, which is less than the 604800-second default, so
        // nothing is due yet.
        SideMenuHost.catalogueSyncedAgo(2 * 86400);
        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();
        Preferences preferences = new Preferences(radar);
        assertFalse(radar.syncDBMustSync());          // two days old, a sync a week

        preferences.setDBSyncExpires(86400);
        // With 86400 seconds allowed, a two-day-old sync is due, and mobile data is enough while
        // Wi-Fi only is off.
        assertTrue(radar.syncDBMustSync());           // a sync a day, on mobile data

        preferences.setDBSyncWiFiOnly(true);
        assertFalse(radar.syncDBMustSync());          // Wi-Fi only, on mobile data

        ConnectivityManager connectivity = (ConnectivityManager) radar.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network info is kept so that it can be made active again after the offline
        // case.
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        // Only the Wi-Fi entry is added and the active network stays mobile, yet a sync is
        // expected, so a connected Wi-Fi entry is what meets the Wi-Fi-only rule.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(radar.syncDBMustSync());           // Wi-Fi only, on Wi-Fi

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(radar.syncDBMustSync());          // offline

        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        preferences.setDBSyncExpires(604800);
        // Wi-Fi only is still set, the Wi-Fi entry is still connected and the sync is within a
        // week again, so nothing is due.
        assertFalse(radar.syncDBMustSync());
        // Any stored id other than FORCE_REFRESH_SYNCDB_ID, which catalogueSyncedAgo stores, makes
        // a sync due even inside the expiry period.
        preferences.setForceDBSyncID(ActivityController.FORCE_REFRESH_SYNCDB_ID - 1);
        assertTrue(radar.syncDBMustSync());           // the app's forced sync id changed
    }
}
