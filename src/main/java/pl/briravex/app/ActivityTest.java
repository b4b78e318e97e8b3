/*
 * Hosts a single FragmentTest in the pager, passing it the bundle from getBundle as arguments, and
 * adds nothing beyond ActivityController.
 */
package pl.briravex.app;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

public class ActivityTest extends ActivityController
{

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FragmentTest f = new FragmentTest();
		f.setArguments(getBundle());

		PagerAdapter mPagerAdapter;
        final ViewPager pager = findViewById(R.id.pager);

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), pager, getSupportActionBar());
        mPagerAdapter.addFragment(f);
    }
}
