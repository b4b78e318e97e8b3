/*
 * Shows one wallet, picked by the wallet OID in the launching intent, in a single-page pager that
 * holds a FragmentWallet. The wallet JSON is fetched through model.getWallet and pushed to
 * communicatorFragment, and the fragment calls back here to open a symbol screen. autoRefreshData
 * refetches the wallet and reschedules itself through refresherHandler. It starts on resume, on
 * connection or after a database sync, and stops in onPause. onSaveInstanceState keeps the last
 * wallet JSON so that the first refresh after recreation can reuse it instead of going to the
 * network.
 */
package com.Android.BriraVex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.json.JSONObject;

public class ActivityWallet extends ActivityController implements CommunicatorActivityWallet
{	
	/**
	 * Not assigned in this class; the network path of refreshData skips the view update while it
	 * is null.
	 */
	public CommunicatorFragmentWallet communicatorFragment;
	
	private final int MENU_REFRESH = 100;
	/**
	 * The wallet to load, taken from the intent extra; it is 0 when the extra is absent.
	 */
	private Integer WALLET_OID;
	private JSONObject wallet;
	/**
	 * Kept from onCreate so that refreshData can restore the saved wallet once; it is cleared
	 * after that use.
	 */
	private Bundle savedInstanceState; 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{	
		try 
    	{
			// If no wallet has loaded yet, wallet is null and the exception is caught, so nothing
			// is stored and the next start fetches from the network.
			outState.putString("walletData", wallet.toString());
		} 
    	catch (Exception e) 
    	{			
			e.printStackTrace();
		}
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.savedInstanceState = savedInstanceState;
		
		Bundle bundle = getBundle();
        Intent intent = getIntent();
        WALLET_OID = intent.getIntExtra("com.andoroid.briravex.INTENT_EXTRA_WALLET_OID", 0);
        // Defaults to 1, and only a count above 1 sets activityCanBack, as when ActivityWallets
        // passes the size of its list.
        int walletsCNT = intent.getIntExtra("com.andoroid.briravex.INTENT_EXTRA_WALLETS_CNT", 1);
        
        if (walletsCNT > 1) this.activityCanBack = true;
		
		FragmentWallet fragment = new FragmentWallet();
        fragment.setArguments(bundle);	        
        
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar());	        
        pagerAdapter.addFragment(fragment);
	}

	@Override
	protected void onSyncDBDone() 
	{
		super.onSyncDBDone();
		
		autoRefreshData();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{		
		super.onResume();
		
		// When a database sync is still due, the first refresh waits for onSyncDBDone instead.
		if (!syncDBMustSync()) autoRefreshData();
	}	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Drops the pending refresh so the loop stops while paused; onResume starts it again.
		this.refresherHandler.removeCallbacksAndMessages(null);
		
	}

	@Override
	public void onConnected()
	{
		super.onConnected();
		
		// Clears any pending refresh before starting a new one, so only one refresh loop runs.
		if (this.refresherHandler != null) this.refresherHandler.removeCallbacksAndMessages(null);
		if (!syncDBMustSync()) autoRefreshData();
	}

	// Periodically triggers autoRefreshData after the given delay
	private refresherHandler refresherHandler = new refresherHandler();
	/**
	 * Handler() with no argument binds to the looper of the thread that creates it, which is the
	 * thread that builds this activity's fields.
	 */
	class refresherHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	autoRefreshData();            
        }

        public void sleep(long delayMillis) 
        {
            // Removing message 0 first keeps at most one refresh queued, even if sleep is called
            // twice.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };
    
	private void autoRefreshData()
	{		

		W3Tools.log("HANDLER: ACTIVITY WALLET: autoRefreshData");  
        // A positive expiry lets refreshData reuse saved state and stay silent when offline.
        refreshData(preferences.getDataExpires());
        // The expiry is in seconds: a value of 60 schedules the next run 60000 ms later.
        this.refresherHandler.sleep(preferences.getDataExpires() * 1000);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
    	super.onCreateOptionsMenu(menu);
    	menu.add(1, this.MENU_REFRESH, 0, R.string.app_menu_refresh);
        return true;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        switch (item.getItemId())
        {	        	
	        case MENU_REFRESH:
	        	// An expiry of 0 forces a network fetch and shows the no-connection dialog when
	        	// offline.
	        	refreshData(0);
        		break;
        }
        
        // Every item, handled or not, is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }

	public boolean communicatorIsDeviceInTheLandscapeMode()
	{
		return isDeviceInTheLandscapeMode();
	}
	
	public void communicatorOnSymbolItemSelected(int symbol_oid) 
	{
		Intent intent = new Intent(this, ActivitySymbol.class);
        
        // Stored as a long extra, so it must be read back with getLongExtra; getIntExtra returns
        // its default for a long value.
        intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_SYMBOL_OID", (long) symbol_oid);
        startActivity(intent);
        
		
	}
	
	public void refreshData(int expires)
	{   
		// Reuse the wallet stored in the saved instance state when data is not forced to reload
		if (expires > 0 && this.savedInstanceState != null)
		{
			// Any exception here, such as the JSONObject constructor failing because there is no
			// saved entry, falls through to the network fetch below.
			try
			{
				String _walletData = this.savedInstanceState.getString("walletData");
				// Used once, for the first load after recreation; later refreshes fetch again.
				this.savedInstanceState = null;
				this.wallet = new JSONObject(_walletData);
				
				 if (this.wallet != null)
				 {
					 setWalletNameTitle();
					 this.communicatorFragment.communicatorRefreshView(this.wallet);
					 return;
				 }
			}
			catch (Exception e) 
	    	{
				e.printStackTrace();
			}			
		}
		
		// When offline, only a forced refresh (expires 0) shows a dialog; periodic refreshes pass
		// silently.
		if (isOnline(this))
        {
            showBarProgress();
            
            try
	    	{
            	model.getWallet(new ModelCallbackGetWallet()
	            {
	                @Override
                	public void callback(int error, String nick, JSONObject _wallet)
	                {
                		// The user status is updated for every reply, error or not.
                		updateUserStatus(error, nick);
                		hideBarProgress();
                		
	                    // The title and the fragment are updated only on error 0; any other code
	                    // shows the communication error dialog.
	                    if (error == 0)
	                    {
	                    	wallet = _wallet;	                    	
	                    	
	                    	setWalletNameTitle();	                    	
	                    	if (communicatorFragment != null) communicatorFragment.communicatorRefreshView(wallet);
	                    }
	                    else
	                    {
	                       showCommunicationErrorDialog();
	                    }                            
	                }
	            	}, this.userOID, preferences.getUserAPIToken(), this.WALLET_OID);
	    	}
	        catch (Exception e) 
	    	{
				e.printStackTrace();
			}  
        }
		else if (expires == 0) showGetDataNoConnectionDialog();        
	}
	
	private void setWalletNameTitle()
	{
		String walletName = null;
		
		// A missing Name leaves walletName null, so the title keeps its current text.
		try 
		{
			walletName = wallet.getString("Name");
		} 
		catch (Exception e) 
		{
		}
		
		if (walletName != null)	actionBar.setTitle(getString(R.string.app_wallet_title) + ": " + walletName);
	}


	
}
