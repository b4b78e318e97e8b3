package com.Android.BriraVex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * Empty alerts list
 */
public class ActivityAlertsEmpty extends ActivityController implements CommunicatorActivityAlertsEmpty {
	
	/**
	 * Shown instead of the alerts list when no user is logged in or the user has no alerts. It
	 * uses the same single-fragment pager layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Fragment opens for not logged only */
		FragmentAlertsEmpty fragment = new FragmentAlertsEmpty();
		Bundle bundle = getBundle();
		fragment.setArguments(bundle);
		/* Adapter for view swipe */
		PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager),	getSupportActionBar());
		pagerAdapter.addFragment(fragment);
	}
	
	/*************************************************************************************************************************/
	/************************************ INTERFACE TO FRAGMENT EMPTY ALERTS *************************************************/
	
	/**
	 * Interface from Activity to Fragment (open Login Activity)
	 */
	public void communicatorGoLoginActivity() {
		Intent login = new Intent(MyActivity, ActivityLogin.class);
		this.startActivity(login);
	}
	
	/**
	 * Interface from Activity to Fragment (check user is logged in)
	 */
	public Boolean communicatorIsLoggedIn() {
		// Only a positive user OID counts as logged in; 0 and negative values mean logged out.
		return (userOID > 0);
	}
}
