/*
 * Screen shown when there is no wallet to list. It hosts FragmentWalletsEmpty in the pager and
 * answers its two callbacks: opening the login screen and reporting whether a user is logged in
 * (userOID above 0).
 */
package com.Android.BriraVex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

public class ActivityWalletsEmpty extends ActivityController implements CommunicatorActivityWalletsEmpty
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        FragmentWalletsEmpty fragment = new FragmentWalletsEmpty();
        Bundle bundle = getBundle();
        fragment.setArguments(bundle);
                    
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar());	        
        pagerAdapter.addFragment(fragment);
	}

	public void communicatorGoLoginActivity()
	{
		Intent intent = new Intent(MyActivity, ActivityLogin.class);
		// This screen is not finished, so back from login returns to it.
		startActivity(intent);	
	}

	public Boolean communicatorIsLoggedIn()
	{
		return this.userOID > 0 ? true : false;
	}

	
}
