/*
 * Checks the action-bar offline indicator against a shadowed ConnectivityManager: with no active
 * network it is shown and its tap toasts the no-connection text. Once a network returns, the
 * indicator hides and the due catalogue sync starts; dropping the network again shows it once
 * more.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.appcompat.view.menu.MenuItemImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OfflineIndicatorTest {

    @Before
    public void freshDatabase() throws Exception {
        FreshDatabase.reset();
    }

    @Test
    public void showsWhileOfflineAndHidesAndSyncsWhenBackOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) SideMenuHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later; setting the active network to null is
        // what makes the device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();    // first run: the catalogue sync is due
        assertTrue(radar.menuConectionStatus.isVisible());
        ((MenuItemImpl) radar.menuConectionStatus).invoke();
        assertEquals(radar.getString(R.string.app_actionbar_noconnection), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Advances the main looper's clock by 3 s and runs whatever is posted in that span; the
        // indicator is expected to change within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(radar.menuConectionStatus.isVisible());
        assertTrue(SideMenuHost.shownDialog(R.string.app_dialog_sync_header) instanceof ProgressDialog);
        // Lets the sync finish before the network is dropped again, so its dialog and work do not
        // overlap the next check.
        SideMenuHost.settle();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(radar.menuConectionStatus.isVisible());
    }
}
