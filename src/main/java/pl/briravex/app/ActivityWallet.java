/*
 * Shows one wallet and keeps it current. onCreate reads the wallet OID and count from the intent.
 * refreshData fetches the wallet JSON through the model and passes it to the fragment, and
 * autoRefreshData repeats this every getDataExpires seconds through refresherHandler. onResume,
 * onConnected and onSyncDBDone start that loop, and onPause stops it; menu and swipe refreshes
 * call refreshData(0). After recreation the saved wallet JSON is used once instead of a fetch.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ActivityWallet extends ActivityController implements
    CommunicatorActivityWallet,
    CommunicatorActivitySwipeRefresh
{
    /**
     * Item id of the added refresh menu entry, matched in onOptionsItemSelected.
     */
    private final int MENU_REFRESH = 100;

    public CommunicatorFragmentSwipeRefresh communicatorFragmentSwipeRefresh;

    public CommunicatorFragmentWallet communicatorFragment;
	private refresherHandler refresherHandler = new refresherHandler(this);

    JSONObject wallet;

    private Integer WALLET_OID;

	private void autoRefreshData(){
		W3Tools.log("HANDLER: ACTIVITY WALLET: autoRefreshData");
		refreshData(preferences.getDataExpires());
		// Seconds become milliseconds, e.g. 60 gives a 60000 ms delay; sleep replaces any pending
		// tick, so only one refresh stays queued.
		refresherHandler.sleep(preferences.getDataExpires() * 1000);
	}



	private Bundle savedInstanceState;
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		try{
			// wallet is null until the first load, so this can throw; the catch lets super still
			// save the rest.
			outState.putString("walletData", wallet.toString());
		}catch(Exception e){e.printStackTrace();}
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		this.savedInstanceState = savedInstanceState;

        Bundle data = getBundle();
        Intent intent = getIntent();

        WALLET_OID = intent.getIntExtra("pl.briravex.app.INTENT_EXTRA_WALLET_OID", 0);
        // A count above one enables activityCanBack (ActivityWallets stays open in that case); the
        // default of 1 leaves it off.
        if(intent.getIntExtra("pl.briravex.app.INTENT_EXTRA_WALLETS_CNT", 1)>1){
            activityCanBack = true;
        }

		FragmentWallet f = new FragmentWallet();
        f.setArguments(data);

        PagerAdapter mPagerAdapter;
        final ViewPager pager = findViewById(R.id.pager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), pager, getSupportActionBar());
        mPagerAdapter.addFragment(f);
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
    protected void onResume() {
        super.onResume();

        // When a sync is still required, the first refresh is left to onSyncDBDone.
        if(!syncDBMustSync()) {
			autoRefreshData();
		}
    }

    @Override
    protected void onPause(){
        super.onPause();
		// Dropping the pending tick ends the auto-refresh loop until resume or reconnection
		// restarts it.
		refresherHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConnected(){
        super.onConnected();

		if(refresherHandler!=null)
        	refresherHandler.removeCallbacksAndMessages(null);

        if(!syncDBMustSync()) {
			autoRefreshData();
		}
    }

    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        menu.add(1, MENU_REFRESH, 0, R.string.app_menu_refresh);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId()==MENU_REFRESH){
            refreshData(0);
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean communicatorIsDeviceInTheLandscapeMode(){
        return isDeviceInTheLandscapeMode();
    }

    public void communicatorOnSymbolItemSelected(int OID){
        ModelDOSymbol o = null;
        // Lookup failures are swallowed and treated like a missing symbol, so nothing opens.
        try{o = model.DAOSymbol.getByOID(OID);}catch(Exception e){e.printStackTrace();}
        if(o!=null && o.isNotEmpty()) {
            Intent i = new Intent(ActivityWallet.this, ActivitySymbol.class);
            i.putExtra("pl.briravex.app.INTENT_EXTRA_SYMBOL_OID", (long) OID);
            startActivity(i);
        }
    }

    @Override
    public void communicatorSwipeRefresh(){
        refreshData(0);
    }

    /**
     * dataExpires above zero marks an automatic refresh, which may reuse saved state and stays
     * silent when offline. Zero marks a user request: it skips the saved state and shows a dialog
     * when offline.
     */
    public void refreshData(final int dataExpires) {
        //GET DATA FROM SAVED INSTANCE
		if(dataExpires>0 && savedInstanceState!=null){
			try{
				String data = savedInstanceState.getString("walletData");
				// Used once, for the first load after recreation; later refreshes fetch again.
				savedInstanceState = null;
				// A missing or unparsable entry throws here and the catch falls through to the
				// network fetch; the bundle is already cleared, so it is not tried again.
				wallet = new JSONObject(data);
				setWalletNameTitle();
				communicatorFragment.communicatorRefreshView(wallet);
				return;
			}catch(Exception e){e.printStackTrace();}
		}

        if (isOnline(ActivityWallet.this)){
            showBarProgress();
            try {
                model.getWallet(new ModelCallbackGetWallet() {
                    @Override
                    public void callback(int code, String nick, JSONObject o) {
                        updateUserStatus(code, nick);
                        hideBarProgress();
                        if(code==0){
                            wallet = o;

                            setWalletNameTitle();
                            if (communicatorFragment != null)
                                communicatorFragment.communicatorRefreshView(wallet);
                        }else{
                            showCommunicationErrorDialog();
                        }
                        // Runs after success and failure alike, so the swipe indicator stops after
                        // every response.
                        swipeRefreshOff();
                    }
                }, userOID, preferences.getUserAPIToken(), WALLET_OID);
            }catch(Exception e){e.printStackTrace();}
        }else{
            if(dataExpires==0){
                showGetDataNoConnectionDialog();
            }
            swipeRefreshOff();
        }
    }

    public void swipeRefreshOff(){
        if(communicatorFragmentSwipeRefresh!=null)
            communicatorFragmentSwipeRefresh.communicatorSwipeRefreshed();
    }

    private void setWalletNameTitle(){
        String name = null;
        // A null wallet or one without Name leaves the title unchanged.
        try{name = wallet.getString("Name");}catch(Exception e){}
        if(name!=null)
            actionBar.setTitle(getString(R.string.app_wallet_title) + ": " + name);
    }

	/**
	 * Drives the auto-refresh loop with message 0. handleMessage goes through the weak reference
	 * and skips the refresh once the activity has been collected.
	 */
	class refresherHandler extends Handler {
		private final WeakReference<ActivityWallet> mActivity;

		public refresherHandler(ActivityWallet activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityWallet activity = mActivity.get();
			if (activity != null) {
				activity.autoRefreshData();
			}
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
}
