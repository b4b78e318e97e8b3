/*
 * Tests side-menu rows that start other apps (rating, sharing, the fan page), the rate prompt tied
 * to a stored run count, and the full sync started from the menu after a confirmation. Each test
 * resets the database, calls SideMenuHost.catalogueSyncedAgo(0), and then starts the empty radar
 * through SideMenuHost. tap and press wrap a row tap or a dialog button click with the step that
 * makes the result readable.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Before
    public void freshDatabase() throws Exception {
        FreshDatabase.reset();
    }

    /**
     * Returns the intent the row tap started, or null if the tap started nothing.
     */
    private static Intent tap(ActivityController activity, int menuId) {
        SideMenuHost.tapRow(activity, menuId);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idling after the click lets work posted by the button handler run before the caller checks
     * the result.
     */
    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateShareAndFacebookRowsOpenTheirLinks() throws Exception {
        SideMenuHost.catalogueSyncedAgo(0);
        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();

        // The rate row opens the store listing for this package with ACTION_VIEW.
        Intent rate = tap(radar, ObjMenuItem.MENU_RATE);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=pl.briravex.app", rate.getDataString());

        // Share is wrapped in a chooser. The inner intent is a plain-text ACTION_SEND carrying the
        // share_msg_body string.
        Intent chooser = tap(radar, ObjMenuItem.MENU_SHARE);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(radar.getString(R.string.share_msg_body), share.getStringExtra(Intent.EXTRA_TEXT));

        // Without the app installed, the fan page opens a web link. Once a package named
        // com.facebook.katana is installed, the same row opens the facebook_profile_app_link
        // string instead.
        assertEquals("https://www.facebook.com/briravex", tap(radar, ObjMenuItem.MENU_FANPAGE).getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(radar.getPackageManager()).installPackage(facebook);
        assertEquals(radar.getString(R.string.facebook_profile_app_link), tap(radar, ObjMenuItem.MENU_FANPAGE).getDataString());
    }

    @Test
    public void votePromptShowsAtItsRunCountOnly() throws Exception {
        SideMenuHost.catalogueSyncedAgo(0);
        Preferences preferences = new Preferences(SideMenuHost.context());
        // With 70 stored before the radar starts, the rate prompt shows at that start.
        preferences.setActivitiesRunCountPlayvote(70);
        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();
        Dialog vote = ShadowDialog.getLatestDialog();
        assertTrue(vote.isShowing());
        assertEquals(radar.getString(R.string.app_playvote_title), shadowOf(vote).getTitle());

        // Accepting opens the store listing and sets the count to 1000000.
        press(vote, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=pl.briravex.app", shadowOf(radar).getNextStartedActivity().getDataString());
        assertEquals(1000000, preferences.getActivitiesRunCountPlayvote());

        // With 71 stored, the next start shows no new dialog, so the latest dialog is still the
        // earlier prompt.
        preferences.setActivitiesRunCountPlayvote(71);
        SideMenuHost.startEmptyRadar();
        assertSame(vote, ShadowDialog.getLatestDialog());
    }

    @Test
    public void catalogueSyncOnDemandAsksThenSyncs() throws Exception {
        SideMenuHost.catalogueSyncedAgo(0);
        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();

        // Tapping the sync row first asks for confirmation. Declining shows nothing further.
        SideMenuHost.tapRow(radar, ObjMenuItem.MENU_FULL_SYNC);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(radar.getString(R.string.app_dialog_sync_confirm_header), shadowOf(confirm).getTitle());
        press(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertSame(confirm, ShadowDialog.getLatestDialog());

        SideMenuHost.tapRow(radar, ObjMenuItem.MENU_FULL_SYNC);
        // Accepting shows a progress dialog with the sync header. After settle that dialog is
        // dismissed and disableBack is false.
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        Dialog progress = SideMenuHost.shownDialog(R.string.app_dialog_sync_header);
        assertTrue(progress instanceof ProgressDialog);
        SideMenuHost.settle();
        assertFalse(progress.isShowing());        // the sync ended
        assertFalse(radar.disableBack);
    }
}
