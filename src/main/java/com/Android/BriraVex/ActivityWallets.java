/*
 * Loads the user's wallet list through model.getWallets and routes by the result. No user or no
 * wallets opens ActivityWalletsEmpty, exactly one wallet opens ActivityWallet directly, and
 * several wallets go to the FragmentWallets list in the pager. Loading starts in onCreate, or in
 * onSyncDBDone when a database sync is due, and runs again on onConnected. A wallet click from the
 * fragment comes back through communicatorOnItemClick and opens that wallet with the list size.
 */
package com.Android.BriraVex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityWallets extends ActivityController implements CommunicatorActivityWallets
{	
	public CommunicatorFragmentWallets communicatorFragment;	
	/**
	 * Filled from the last successful reply; runWallet reads its size, so it must be set before
	 * any wallet is opened.
	 */
	private ArrayList<JSONObject> wallets;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getBundle();
		
		FragmentWallets fragment = new FragmentWallets();
        fragment.setArguments(bundle);
        
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar());	        
        pagerAdapter.addFragment(fragment);
        
        
        
        // If a sync is due, onSyncDBDone loads the list instead, once the sync has finished.
        if (!syncDBMustSync()) getWallets();
	}

	@Override
	protected void onSyncDBDone() 
	{
		super.onSyncDBDone();
		
		getWallets();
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
	}	
	
	@Override
	protected void onPause() 
	{
		super.onPause();	
	}

	@Override
	public void onConnected()
	{
		super.onConnected();
		
		if (!syncDBMustSync()) getWallets();
	}

	private void getWallets() 
	{		      
		// Fetches only for a logged-in user (OID above 0) with a connection. Otherwise userOID 0
		// opens the empty screen, and any other case, such as being offline, shows the
		// no-connection dialog.
		if (this.userOID > 0 && isOnline(this))
        {
            showBarProgress();
            
            try
	    	{
            	model.getWallets(new ModelCallbackGetWallets()
                {
                    @Override
                	public void callback(int error, String nick, JSONArray _wallets)
                    {
                    	hideBarProgress();
                    	updateUserStatus(error, nick);
                    	                    	
                        // Error 0 is success and 99 is handled like an empty list; any other code
                        // shows the communication error dialog.
                        if (error == 0)
                        {   
                        	try
                        	{
	                            if (_wallets.length() > 0)
	                            {    
	                            	// A new list is built for each reply, so entries from an
	                            	// earlier load are not kept.
	                            	wallets = new ArrayList<JSONObject>();
	                            	
	                            	for(int i = 0; i < _wallets.length(); i++) 
                            		{                            			
	                            		wallets.add(_wallets.getJSONObject(i));                            			                            		
                            		}
		                            
		                            // A single wallet is opened directly
		                            if (_wallets.length() == 1)
		                            {
		                            	// wallets is filled above first because runWallet reads
		                            	// its size (1 here) and then finishes this activity.
		                            	runWallet(_wallets.getJSONObject(0).getInt("OID"));
		                            	return;		                            	
		                            }	                               
	                            	
		                            if (communicatorFragment != null) communicatorFragment.communicatorRefreshList(wallets);
	                            }
	                        	else
	                        	{
	                        		runEmptyActivity();
	                        	}
                        	}
                        	catch (Exception ex)
                        	{
                        		ex.printStackTrace();
                        	}
                        }
                    	else if (error == 99)
	                	{
	                		runEmptyActivity();
	                	}
                        else
                        {
                        	showCommunicationErrorDialog();
                        }                           
                    }
                }, this.userOID, preferences.getUserAPIToken());
	    	}
	        catch (Exception e) 
	    	{
				e.printStackTrace();
			}  
        }
		else if (this.userOID == 0) runEmptyActivity();
		else showGetDataNoConnectionDialog();
	}

	public void runEmptyActivity()
	{
		Intent intent = new Intent(MyActivity, ActivityWalletsEmpty.class);
        intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_WALLET);
        startActivity(intent);
        // Finished so that back from the empty screen does not return here.
        this.finish();
	}

	public void runWallet(int walletOID)
	{
		W3Tools.log("RUN WALLET " + walletOID);
		
		Intent intent = new Intent(MyActivity, ActivityWallet.class);
        intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_WALLET);
        intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_WALLET_OID", walletOID);
        // ActivityWallet enables going back only when this count is above 1.
        intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_WALLETS_CNT", this.wallets.size());
        startActivity(intent);
        // With one wallet this screen is finished, so back from the wallet does not land on a list
        // that would reopen it on load.
        if (this.wallets.size() == 1) this.finish();	        
	}

	public void communicatorOnItemClick(int walletOID)
	{
		runWallet(walletOID);
	}


	
}
