/*
 * Hosts a single FragmentWidgetInfo in the pager and passes it the activity's bundle as arguments.
 * It adds no behavior beyond the ActivityController base.
 */
package com.Android.BriraVex;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

public class ActivityWidgetInfo extends ActivityController 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        
        FragmentWidgetInfo fragment = new FragmentWidgetInfo();
        Bundle bundle = getBundle();
        fragment.setArguments(bundle);
        
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar());	        
        pagerAdapter.addFragment(fragment);
	}


	
}
