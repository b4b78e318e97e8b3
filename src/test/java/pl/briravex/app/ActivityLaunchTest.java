/*
 * Checks the launch splash under Robolectric. After 2 s of main-looper time it starts
 * ActivityRadar and finishes, but only while it is shown. The radar's home button then opens a
 * side menu that lists ObjMenuItem.getMenu() in order.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityLaunchTest {

    @Test
    public void splashOpensRadarAndHomeOpensSideMenu() {
        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        // Advancing the paused main looper by 2 s runs the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(ActivityRadar.class.getName(), intent.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class, intent).setup().get();
        // The radar shows its action bar titled "Radar", and the side menu stays closed until home
        // is pressed.
        assertTrue(radar.getSupportActionBar().isShowing());
        assertEquals("Radar", radar.getSupportActionBar().getTitle().toString());
        assertFalse(radar.getSlidingMenu().isMenuShowing());

        radar.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radar.getSlidingMenu().isMenuShowing());

        // The menu list sits inside R.id.frame, and each adapter row is the ObjMenuItem at the
        // same position.
        ListView list = radar.findViewById(R.id.frame).findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        ObjMenuItem[] menu = ObjMenuItem.getMenu();
        assertEquals(menu.length, rows.getCount());
        for (int i = 0; i < menu.length; i++) {
            assertEquals(menu[i].Name, ((ObjMenuItem) rows.getItem(i)).Name);
        }
    }

    @Test
    public void splashLeftBeforeItsDelayOpensRadarOnlyWhenShownAgain() {
        var home = Robolectric.buildActivity(ActivityLaunch.class).setup();
        // A splash stopped before the delay starts nothing. Once restarted and resumed, a new full
        // delay starts the radar.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(ActivityRadar.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        var back = Robolectric.buildActivity(ActivityLaunch.class).setup();
        // Pressing back and then destroying the splash also cancels it: nothing starts after the
        // delay.
        back.get().onBackPressed();
        back.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(back.get()).getNextStartedActivity());
    }
}
