/*
 * Shows one FragmentTest page in the controller's pager, passing it the activity's bundle as its
 * arguments, with the pager and action bar taken from the layout.
 */
package com.Android.BriraVex;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

public class ActivityTest extends ActivityController {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		Bundle bundle = getBundle();
		FragmentTest pageFragment = new FragmentTest();
		pageFragment.setArguments(bundle);
			
		ActivityController.PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar());
		mPagerAdapter.addFragment(pageFragment);
	}

}
