/*
 * Drives the side menu of the empty radar screen. It checks which screen each row starts, how the
 * back key opens the menu or leaves, and how the account, ads-free and delete-account rows follow
 * the login and ads-free preferences. Rows are found through SideMenuHost by menu id, turned into
 * a list position through ObjMenuItem.getMenu(). Preferences are written directly and a new radar
 * screen is started to read them, except in the last test, which rebinds rows that already exist.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * Each test starts with an empty database, so no login, ads-free flag or sync status remains
     * from an earlier test.
     */
    @Before
    public void freshDatabase() throws Exception {
        FreshDatabase.reset();
    }

    /**
     * Maps a menu id to the activity class its row is expected to start. A null result marks rows
     * whose tap starts no screen directly, and the loop in the first test skips them.
     */
    private static Class<? extends Activity> screenOf(int menuId) {
        switch (menuId) {
            case ObjMenuItem.MENU_RADAR: return ActivityRadar.class;
            case ObjMenuItem.MENU_WALLET: return ActivityWallets.class;
            case ObjMenuItem.MENU_ALERTS: return ActivityAlerts.class;
            case ObjMenuItem.MENU_WG_INDEKS: case ObjMenuItem.MENU_WG_SEKTOR:
            case ObjMenuItem.MENU_FUNDS_TFI: case ObjMenuItem.MENU_FUNDS_FFU: return ActivityListSimple.class;
            case ObjMenuItem.MENU_PREFERENCES: return ActivityPreferences.class;
            case ObjMenuItem.MENU_WIDGET: return ActivityWidgetInfo.class;
            case ObjMenuItem.MENU_ADS_FREE: return ActivityAdsFree.class;
            case ObjMenuItem.MENU_ACCOUNT:                                                 // acts by its button
            case ObjMenuItem.MENU_FULL_SYNC: case ObjMenuItem.MENU_DELETE_ACCOUNT:          // ask first
            case ObjMenuItem.MENU_RATE: case ObjMenuItem.MENU_SHARE: case ObjMenuItem.MENU_FANPAGE: return null; // LinksTest
            // Every menu id not listed above is expected to open the symbol list screen.
            default: return ActivitySymbolList.class;
        }
    }

    @Test
    public void backOnTheRootScreenOpensTheMenuAndEachRowOpensItsScreen() throws Exception {
        SideMenuHost.catalogueSyncedAgo(0);
        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();
        // On the root screen the first back press opens the sliding menu instead of finishing the
        // activity.
        radar.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radar.getSlidingMenu().isMenuShowing());
        assertFalse(radar.isFinishing());

        for (ObjMenuItem item : ObjMenuItem.getMenu()) {
            Class<? extends Activity> screen = screenOf(item.ID);
            // Header rows start nothing, so they are skipped together with the rows mapped to
            // null.
            if (item.Type == ObjMenuItem.MENU_TYPE_HEADER || screen == null) {
                continue;
            }
            SideMenuHost.tapRow(radar, item.ID);
            // Each tap must start exactly one activity, because the next started intent is taken
            // per row and an extra or missing start would shift every later check.
            Intent intent = shadowOf(radar).getNextStartedActivity();
            assertEquals(item.Name, screen.getName(), intent.getComponent().getClassName());
            // The preferences screen is the only one not checked for the menu id extra.
            if (screen != ActivityPreferences.class) {
                assertEquals(item.ID, intent.getIntExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, 0));
            }
        }

        // The second press leaves; the menu is not opened on the leaving screen.
        radar.showAbove();
        radar.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radar.isFinishing());
        assertFalse(radar.getSlidingMenu().isMenuShowing());
    }

    /**
     * Builds the account row afresh from the adapter and checks its name text and its button label
     * against the expected login state.
     */
    private static void assertAccountRow(ActivityController activity, String title, int button) {
        View account = SideMenuHost.row(activity, ObjMenuItem.MENU_ACCOUNT);
        assertEquals(title, ((TextView) account.findViewById(R.id.Name)).getText().toString());
        assertEquals(activity.getString(button), ((Button) account.findViewById(R.id.LoginButton)).getText().toString());
    }

    private static int visibility(ActivityController activity, int menuId) {
        return SideMenuHost.row(activity, menuId).getVisibility();
    }

    @Test
    public void menuRowsForGuestLoggedInAndAdsFreeUsers() throws Exception {
        SideMenuHost.catalogueSyncedAgo(0);
        ActivityRadarEmpty guest = SideMenuHost.startEmptyRadar();
        // A guest sees the not-logged-in title with a login button, the ads-free row shown and the
        // delete-account row hidden.
        assertAccountRow(guest, "NIE JESTEŚ ZALOGOWANY", R.string.app_menulist_login);
        assertEquals(View.VISIBLE, visibility(guest, ObjMenuItem.MENU_ADS_FREE));
        assertEquals(View.GONE, visibility(guest, ObjMenuItem.MENU_DELETE_ACCOUNT));
        SideMenuHost.row(guest, ObjMenuItem.MENU_ACCOUNT).findViewById(R.id.LoginButton).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Preferences preferences = new Preferences(guest);
        preferences.setAdsFree(true);
        // Preferences are kept between screens, so a newly started radar reads the ads-free flag
        // and hides that row.
        ActivityRadarEmpty adsFreeGuest = SideMenuHost.startEmptyRadar();
        assertEquals(View.GONE, visibility(adsFreeGuest, ObjMenuItem.MENU_ADS_FREE));
        assertEquals(View.GONE, visibility(adsFreeGuest, ObjMenuItem.MENU_DELETE_ACCOUNT));

        // Android starts the manifest's providers (Firebase's start-up) before a logged-in user's
        // screen asks for its push token.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "pl.briravex.app.firebaseinitprovider");
        // Logging in is simulated by writing the user id, API token and nick directly. The account
        // row then shows the nick in capitals, with a logout button.
        preferences.setAdsFree(false);
        preferences.setUserLoggedOID(7);
        preferences.setUserAPIToken("token-7");
        preferences.setUserNick("janek");
        ActivityRadarEmpty loggedIn = SideMenuHost.startEmptyRadar();
        assertAccountRow(loggedIn, "JANEK", R.string.app_menulist_logout);
        assertEquals(View.VISIBLE, visibility(loggedIn, ObjMenuItem.MENU_ADS_FREE));
        assertEquals(View.VISIBLE, visibility(loggedIn, ObjMenuItem.MENU_DELETE_ACCOUNT));

        SideMenuHost.row(loggedIn, ObjMenuItem.MENU_ACCOUNT).findViewById(R.id.LoginButton).performClick();
        // The logout button clears the logged-in user id to 0, starts the radar screen again and
        // finishes the current one.
        assertEquals(0, preferences.getUserLoggedOID());
        assertEquals(ActivityRadar.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loggedIn.isFinishing());
    }

    /** The row bound again into the view it had, as the ListView does with its rows on a refresh. */
    private static View rebound(ActivityController activity, int menuId, View recycled) {
        // The recycled view is passed as the convert view, so the adapter has to reset the row's
        // visibility and cannot rely on a fresh inflate.
        return SideMenuHost.menuList(activity).getAdapter().getView(SideMenuHost.rowPosition(menuId), recycled, SideMenuHost.menuList(activity));
    }

    @Test
    public void recycledRowsFollowLoginAndAdsFreeMadeWhileTheMenuIsShown() throws Exception {
        SideMenuHost.catalogueSyncedAgo(0);
        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();
        // These rows are built while the user is a guest without ads-free, before either
        // preference changes.
        View adsFree = SideMenuHost.row(radar, ObjMenuItem.MENU_ADS_FREE);
        View deleteAccount = SideMenuHost.row(radar, ObjMenuItem.MENU_DELETE_ACCOUNT);

        Preferences preferences = new Preferences(radar);
        preferences.setAdsFree(true);
        preferences.setUserLoggedOID(7);
        // Rebinding must hide the ads-free row and show the delete-account row, so the recycled
        // views take on the new state.
        assertEquals(View.GONE, rebound(radar, ObjMenuItem.MENU_ADS_FREE, adsFree).getVisibility());
        assertEquals(View.VISIBLE, rebound(radar, ObjMenuItem.MENU_DELETE_ACCOUNT, deleteAccount).getVisibility());
    }
}
