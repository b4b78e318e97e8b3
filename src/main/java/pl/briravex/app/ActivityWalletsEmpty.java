/*
 * Hosts FragmentWalletsEmpty, which ActivityWallets opens when there are no wallets or no login,
 * and answers its login calls.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

public class ActivityWalletsEmpty extends ActivityController implements
    CommunicatorActivityWalletsEmpty
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the flag holds while the base class runs its own onCreate.
        interstitialAdDisable = true;
        super.onCreate(savedInstanceState);

        FragmentWalletsEmpty f = new FragmentWalletsEmpty();
        f.setArguments(getBundle());

        PagerAdapter mPagerAdapter;
        final ViewPager pager = findViewById(R.id.pager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), pager, getSupportActionBar());
        mPagerAdapter.addFragment(f);
    }

    public void communicatorGoLoginActivity(){
        startActivity(new Intent(MyActivity, ActivityLogin.class));
    }

    public Boolean communicatorIsLoggedIn(){
        // A positive userOID counts as logged in; 0 counts as logged out.
        return userOID>0;
    }

}
