/*
 * Screen shown when the radar has no symbols. It hosts a FragmentRadarEmpty in the pager and
 * answers the fragment's calls to check the login state and to open ActivityLogin.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

public class ActivityRadarEmpty extends ActivityController implements CommunicatorActivityRadarEmpty {

    public ActivityRadarEmpty() {
        super();
    }

    public void communicatorGoLoginActivity() {
        Intent i = new Intent(MyActivity, ActivityLogin.class);
        startActivity(i);
    }

    public Boolean communicatorIsLoggedIn() { // Czy jest zalogowany
        return (userOID > 0);
    }

    /*---------------------------------------------------  Inicjalizacja metody    */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so the flag is already in place while the base class runs its
        // own setup.
        interstitialAdDisable = true;

        super.onCreate(savedInstanceState);

        FragmentRadarEmpty fragRadarEmpty = new FragmentRadarEmpty();

        fragRadarEmpty.setArguments(getBundle());

        new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar()).addFragment(fragRadarEmpty);
    }
}
