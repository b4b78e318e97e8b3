/*
 * Builds two screens from explicit intents under Robolectric and checks what each shows. Each test
 * first checks that the package manager resolves the intent, which fails when the activity is not
 * declared. Then it builds the activity with that intent, so it starts as a launch would start it.
 * The first screen's pager page carries its text. On the second screen, four views each start a
 * view intent for a link string.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    @Before
    public void freshDatabase() throws Exception {
        FreshDatabase.reset();
    }

    @Test
    public void testScreenOpensByIntentAndShowsItsPage() throws Exception {
        // Called before the screen is built, so whatever it records is already in place when the
        // activity's setup runs.
        SideMenuHost.catalogueSyncedAgo(0);
        Intent intent = new Intent(SideMenuHost.context(), ActivityTest.class);
        assertNotNull(SideMenuHost.context().getPackageManager().resolveActivity(intent, 0));
        ActivityTest screen = Robolectric.buildActivity(ActivityTest.class, intent).setup().get();
        SideMenuHost.settle();
        ViewPager pager = screen.findViewById(R.id.pager);
        // The text sits directly on the pager's first child, which is cast to TextView, so a page
        // wrapped in a layout would fail this cast.
        assertEquals(screen.getString(R.string.lbl_test_text), ((TextView) pager.getChildAt(0)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsTwoLinks() {
        Intent intent = new Intent(SideMenuHost.context(), ActivityAbout.class);
        assertNotNull(SideMenuHost.context().getPackageManager().resolveActivity(intent, 0));
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
        assertEquals("2.9.1 (56)", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // The two arrays pair by index: each text and its logo open the same link, so the link
        // string appears twice.
        int[] views = {R.id.bdm_text, R.id.bdm_logo, R.id.quant_text, R.id.quant_logo};
        int[] links = {R.string.app_pref_about_bdm_link, R.string.app_pref_about_bdm_link,
                R.string.app_pref_about_quant_link, R.string.app_pref_about_quant_link};
        for (int i = 0; i < views.length; i++) {
            about.findViewById(views[i]).performClick();
            // Each click queues one started intent, and this pops it, so every loop pass checks
            // only the intent of its own click.
            Intent link = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(about.getString(links[i]), link.getDataString());
        }
    }
}
