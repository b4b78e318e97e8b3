/*
 * Screen shown in place of the alert list when there is no user or no alert. It hosts
 * FragmentAlertsEmpty in the pager with interstitial ads turned off. Through the communicator it
 * tells the fragment whether a user ID is set and opens the login screen on request.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

public class ActivityAlertsEmpty extends ActivityController implements CommunicatorActivityAlertsEmpty{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The flag is set before super.onCreate, so it already holds while ActivityController's
		// own onCreate runs.
		interstitialAdDisable = true;
		super.onCreate(savedInstanceState);

		FragmentAlertsEmpty fragment = new FragmentAlertsEmpty();
		fragment.setArguments(this.getBundle());

		PagerAdapter pagerAdapter = new PagerAdapter(
				this.getSupportFragmentManager(),
				(ViewPager) findViewById(R.id.pager),
				this.getSupportActionBar()
		);

		pagerAdapter.addFragment(fragment);
	}

	// COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: 
	
	@Override
	public void communicatorGoLoginActivity() {
		// Login opens on top of this screen, which stays in the back stack.
		Intent setupIntent = new Intent(MyActivity, ActivityLogin.class);
		startActivity(setupIntent);
	}

	@Override
	public Boolean communicatorIsLoggedIn() {
		// A user counts as logged in only when userOID is above zero.
		return (this.userOID > 0);
	}
}
