/*
 * Base activity for the app's screens. It builds an action bar with a sliding side menu that holds
 * the menu list fragment, and it polls network state every three seconds to show or hide an
 * offline icon. It starts a database sync when the stored data has expired and when connectivity
 * returns. The static Model and Preferences are created in onCreate and shared by every instance
 * and by the static login, logout and notification helpers, so those helpers rely on an activity
 * having been created first. Menu picks start the matching screen, radar and alert edits go to the
 * model and then to the server for a logged-in user, and the widget is told about radar changes.
 */
package com.Android.BriraVex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu list clicks arrive through onMenuItemSelected, and the menu's login queries and actions are
 * answered by the communicator methods further down.
 */
public class ActivityController extends ActivitySlidingSherlockFragment  implements FragmentMenuList.OnMenuListSelectedListener, CommunicatorActivityController{
	/**
	 * Anonymous listeners use this reference for resources and as a Context, because inside them a
	 * bare this would mean the listener object.
	 */
	final Activity MyActivity = this;
	
	/**
	 * Both fields are static, so each subclass's onCreate replaces them for every screen and for
	 * the static helpers below.
	 */
	protected static Model model;
	protected static Preferences preferences;
	

	//	CoNNECTION / ONLINE
	ActionBar actionBar;
	
	/**
	 * Each message runs checkConnection, and that method posts the next message, so a single
	 * queued message keeps a three-second polling loop going on the main thread.
	 */
	class checkConnectionHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
        	// This runs on the thread that created the handler, so the menu item can be touched
        	// directly.
        	checkConnection();
        }
        
        /**
         * Removing pending what=0 messages before posting keeps at most one check queued. Without
         * it, the calls from onResume and onCreateOptionsMenu would each start a parallel loop.
         */
        public void sleep(long delayMillis) {
	        this.removeMessages(0);
	        sendMessageDelayed(obtainMessage(0), delayMillis);
        }
	}
	private checkConnectionHandler checkConnectionHandler = new checkConnectionHandler();
	
	
	/**
	 * Compares live network state with isConnected and fires a callback only when the state
	 * changes. It does so only after the menu item exists, since both callbacks touch
	 * menuConectionStatus. Example: the menu is built while offline, so isConnected goes from true
	 * to false and onDisconnected shows the icon; later checks that are still offline do nothing.
	 */
	private void checkConnection(){
		if(isOnline(this)){
			if(!isConnected && isConnectionMenuItemInitialized){
				isConnected = true;
				onConnected();
			}
		}else{
			if(isConnected && isConnectionMenuItemInitialized){
				isConnected = false;
				onDisconnected();
			}
		}

		// Reschedules itself on every call, so the loop stops only when onPause clears the
		// handler's messages.
		this.checkConnectionHandler.sleep(3000);
	}
	

	/**
	 * With no network at all, getActiveNetworkInfo gives null and this returns false.
	 */
	public static boolean isOnline(Context context) { 
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnected();  
	 }
	
	/**
	 * Checks only the Wi-Fi network type; syncDBMustSync uses it to honour the Wi-Fi-only sync
	 * preference.
	 */
	public static boolean isWiFiConnected(Context context) { 
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi != null && mWifi.isConnected();
	 }
	
	/**
	 * Starts as true, and the icon starts hidden, so being online at start fires nothing while
	 * being offline at start fires onDisconnected once the menu exists.
	 */
	public Boolean isConnected = true;
	public Boolean isConnectionMenuItemInitialized = false;
	protected MenuItem menuConectionStatus;
	
	/**
	 * Regaining a connection hides the icon and may open the sync dialog at once if the stored
	 * data has expired.
	 */
	public void onConnected(){
		menuConectionStatus.setVisible(false);
		if(syncDBMustSync()) syncDB();
	}
	
	public void onDisconnected(){
		menuConectionStatus.setVisible(true);
	}
	
	
	//	orientation
	
	public boolean isDeviceInTheLandscapeMode() {
	    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Pins the orientation the screen has now. Orientation values other than portrait and
	 * landscape leave the requested orientation unchanged.
	 */
	public void lockOrientation()
	{
	    switch (this.getResources().getConfiguration().orientation)
	    {
	    case Configuration.ORIENTATION_PORTRAIT:
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        break;
	    case Configuration.ORIENTATION_LANDSCAPE:
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        break;
	    }
	}
	
	/**
	 * Gives orientation back to the system; syncDB's callback calls this after lockOrientation.
	 */
	public void unlockOrientation()
	{
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	
	
	// program flow
	
	
	protected boolean disableBack = false;
	/**
	 * Subclasses set activityCanBack to let back behave normally instead of opening the menu
	 * first.
	 */
	protected boolean activityCanBack = false;
	/**
	 * Cleared in onResume, so the first back press after each resume only opens the side menu.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	
	/**
	 * While disableBack is set, as during a sync, back presses are swallowed. Screens that may go
	 * back, and screens launched with the just-started extra, pass back through at once. Any other
	 * screen first opens the sliding menu, and the next back press leaves.
	 */
	@Override
	public void onBackPressed() {
		if(!disableBack){
			if(activityCanBack || this.activityJustStarted) {
				super.onBackPressed();
			}else{
		        if (doubleBackToExitPressedOnce) {
		            super.onBackPressed();
		        } else {
			        this.doubleBackToExitPressedOnce = true;
			        showBehind();
			   }
			}   
		}
	}
	
	/**
	 * These keys name intent extras that screens and notifications pass to one another; both sides
	 * must use the same constant.
	 */
	protected static final String INTENT_EXTRA_MENU_NAME_ID = "com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID";
	protected static final String INTENT_EXTRA_MENU_PARAM = "com.andoroid.briravex.INTENT_EXTRA_MENU_PARAM";
	protected static final String INTENT_EXTRA_JUST_STARTED = "com.andoroid.briravex.INTENT_EXTRA_JUST_STARTED";
	protected static final String INTENT_EXTRA_ALERT_OID = "com.andoroid.briravex.INTENT_EXTRA_ALERT_OID";
	protected static final String INTENT_EXTRA_SYMBOL_OID = "com.andoroid.briravex.INTENT_EXTRA_SYMBOL_OID";
	protected static final String INTENT_EXTRA_WALLETS_CNT = "com.andoroid.briravex.INTENT_EXTRA_WALLETS_CNT";
	protected static final String INTENT_EXTRA_WALLET_OID = "com.andoroid.briravex.INTENT_EXTRA_WALLET_OID";
	protected boolean activityJustStarted = false;
	
	protected int MENU_ID;
	protected int MENU_PARAM;
	protected int userOID;
	
	/**
	 * Copies the menu id and parameter from the launching intent into fields, with -1 when an
	 * extra is missing, and reads the just-started flag, which defaults to false. It returns the
	 * two ints in a new bundle for fragment arguments. onCreate calls it, so activityJustStarted
	 * is set before any back press.
	 */
	public Bundle getBundle(){
		Intent intent = getIntent();
		this.MENU_ID = intent.getIntExtra(INTENT_EXTRA_MENU_NAME_ID, -1);
		this.MENU_PARAM = intent.getIntExtra(INTENT_EXTRA_MENU_PARAM, -1);
		this.activityJustStarted = intent.getBooleanExtra(INTENT_EXTRA_JUST_STARTED, false);
		
		Bundle bundle = new Bundle();
		bundle.putInt(INTENT_EXTRA_MENU_NAME_ID, this.MENU_ID);
		bundle.putInt(INTENT_EXTRA_MENU_PARAM, this.MENU_PARAM);
		
		return bundle;
	}

	/**
	 * The action bar title comes from the ObjMenuItem name for the intent's menu id, with the app
	 * name used in the other branch.
	 */
	public void setTitle(){
		Intent intent = getIntent();
		int menuID = intent.getIntExtra(INTENT_EXTRA_MENU_NAME_ID, -1);
		String menuName = ObjMenuItem.getMenuName(menuID);		
		if(menuName == ""){
			menuName = getString(R.string.app_name);
		}

		actionBar.setTitle(menuName);
	}
	

	
	/*
	 * 	SHLIDING MENU
	 */
	SlidingMenu menu;
	
	/**
	 * The order here matters. Preferences are loaded before the user id is read, the window
	 * feature is requested before setContentView, and the action bar is fetched after it. The
	 * model is built before runMainService and before syncDBMustSync, which both need it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		W3Tools.log("ON CREATE; IC:" + isConnected + "; IMI: " + isConnectionMenuItemInitialized);
		
		super.onCreate(savedInstanceState); //zostaje na poczatku
		
		// userOID is cached once per creation and used by the radar and alert methods, while the
		// communicator getters read preferences afresh.
		preferences = new Preferences(this);
		userOID = preferences.getUserLoggedOID();
		W3Tools.log("KEY_DB_SYNC_EXPIRES: "+preferences.getDBSyncExpires());
		W3Tools.log("KEY_DATA_DEFAULT_EXPIRES: "+preferences.getDataExpires());
		W3Tools.log("KEY_DATA_DEFAULT_EXPIRES_WIDGET: "+preferences.getDataExpiresWidget());
		W3Tools.log("USER LOGGED IN: "+userOID);

		
		//ustaw progress bar  na action bar musi byc przed setContentView(R.layout.pager);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.pager);

		/*
		 * USTAW ACTION BAR
		 */
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);	
		actionBar.setIcon(R.drawable.ic_menu);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	
		
		
		// config sliding menu

		setBehindContentView(R.layout.frame);
		
		// The menu list fragment goes into the frame behind the main content and gets the intent's
		// menu id and parameter as its arguments.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		FragmentMenuList menuListTragment = new FragmentMenuList();
		Bundle bundle = getBundle();
		menuListTragment.setArguments(bundle);
		t.replace(R.id.frame, menuListTragment);
		t.commit();
		
		menu = getSlidingMenu();
		// In margin mode the menu is dragged open only from the screen edge, which leaves swipes
		// inside the pager to the pager.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.actionbar_home_width);
		// The behind view scrolls at a quarter of the speed of the content above it.
		menu.setBehindScrollScale(0.25f);


		
		// Makes the action bar slide together with the content when the menu opens.
		setSlidingActionBarEnabled(true);
		
		// The progress spinner was enabled as a window feature, so it is hidden until some work
		// calls showBarProgress.
		hideBarProgress();
		setTitle();
		
		/*
	 	 * MODEL
	 	 */
		
		model = new Model(this);

		
		/*
		 * 	START MAIN SERVICE
		 */
		
		this.runMainService();
		

		// Runs on every creation, so each screen opened counts toward the rating prompt.
		this.playVoteMessage();
		

		/*
		 * 	SYNC DB
		 */
		if(syncDBMustSync()) this.syncDB();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}


    
	
	/**
	 * Restarts the connection polling that onPause stopped and resets the double-back flag. When
	 * ads are on and the device is online, it shows a new banner. The pager gets 50dp of bottom
	 * padding so the banner does not cover its content; for example, at a density of 2.0 that is
	 * 100 pixels.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		this.checkConnection();
		this.doubleBackToExitPressedOnce = false;
		
		if(ActivityController.ENABLE_ADS){
			if(isOnline(this)){
				LinearLayout adContainer = (LinearLayout)findViewById(R.id.adContainer);
				adContainer.setVisibility(View.VISIBLE);
		        ViewPager viewPagerContent = (ViewPager) findViewById(R.id.pager);
		        viewPagerContent.setPadding(0,0,0,dpToPx(this, 50));
		        
				// A new view is built on each resume and destroyed in onPause, so each resume and
				// pause pair creates and throws away one banner.
				adView = new DfpAdView(this, AdSize.BANNER, getString(R.string.ads_ad_id)); // BANNER
				adContainer.addView(adView);
			    adView.loadAd(new AdRequest().addTestDevice(getString(R.string.ads_test_device)));
			}		
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// A null token removes every message and callback, which ends the three-second polling
		// loop while the screen is hidden.
		this.checkConnectionHandler.removeCallbacksAndMessages(null);
		
		// adView stays null until an ad has been shown, so the teardown runs only after a resume
		// that created one.
		if (adView != null) {
			adView.stopLoading();
			adView.removeAllViews();
		    adView.destroy();
		    ((LinearLayout)findViewById(R.id.adContainer)).removeView(adView);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override 
	protected void onDestroy() { 
		W3Tools.log("ON DESTROY");
		super.onDestroy(); 
	} 
	

	/*
	 * 	ADS
	 */
	private DfpAdView adView;
	/**
	 * Public, static and not final, so other code can switch banners off for all screens.
	 */
	public static boolean ENABLE_ADS = true;
	
	
	
	/*
	 * SYNC DB
	 */
	
	protected Boolean syncDBMustSync(){
		// A sync is needed only when the device is online and the model reports that the data is
		// no longer fresh for the stored expiry. Even then, the Wi-Fi-only preference, which
		// defaults to false, vetoes it on other networks. Example: online, stale data, mobile data
		// only, Wi-Fi-only set gives false.
		if(isOnline(this) && !model.isDBFresh(preferences.getDBSyncExpires())){
			if(!isWiFiConnected(this) && preferences.getDBSyncWiFiOnly(false)){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}		
	}

	/**
	 * Also called from the confirmed full-sync menu entry. Offline, it only shows the
	 * no-connection dialog; online, it blocks the screen and runs the model's sync.
	 */
	private void syncDB(){
		if(isOnline(this)){
			// Back is blocked and rotation is locked while the non-cancelable dialog is up, so the
			// screen stays in place until the callback, which unlocks both.
			this.disableBack = true;
			this.lockOrientation();
			
			// The dialog cannot be canceled, so only the callback below removes it.
			final ProgressDialog progressDialogDownload = new ProgressDialog(this);
				progressDialogDownload.setTitle(R.string.app_dialog_sync_header);
				progressDialogDownload.setMessage(getString(R.string.app_dialog_sync_text));
				progressDialogDownload.setIndeterminate(true);
				progressDialogDownload.setCancelable(false);
				progressDialogDownload.show();
				
			model.initDBSync(new ModelCallbackInitSync() {
				@Override
				public void callback(int error) {
					progressDialogDownload.dismiss();
					disableBack = false;
					unlockOrientation();
					switch(error){
					case 1 :
						showGetDataErrorDialog();
						break;
					
					}
					onSyncDBDone();
				}
			});
		}else{
			showGetDataNoConnectionDialog();
		} 
	}
	
	/**
	 * Empty hook; subclasses override it to react when a sync finishes, whether it succeeded or
	 * not.
	 */
	protected void onSyncDBDone(){
		
	}
	
	
	
	
	/**
	 * Writes to the model first, so the change holds even offline. For a logged-in user (userOID >
	 * 0) it stamps the last radar change and syncs with expiry 0, and the callback updates login
	 * status from the reply. The widget is told in every case.
	 */
	public void addToRadar(ModelDOSymbol symbol){
		W3Tools.log("ADD SYMBOL TO RADAR");
		model.addToRadar(symbol, userOID, 999);
		if(userOID>0){
			preferences.setLastRadarChange( W3Tools.getCurrentTimestamp() );
			syncRadar(new ModelCallbackSyncRadar(){
				public void callback(int error, String nick){
			 		updateUserStatus(error, nick);
		        }
			}, 0 );
			
		}
		sendChangeRadarToWidget(this, false);
	}
	
	/**
	 * Same order as addToRadar: local removal, then a timestamp and sync only for a logged-in
	 * user, then the widget broadcast.
	 */
	public void removeFromRadar(ModelDOSymbol symbol){
		model.removeFromRadar(symbol, userOID);
		if(userOID>0){
			preferences.setLastRadarChange( W3Tools.getCurrentTimestamp() );
			syncRadar(new ModelCallbackSyncRadar(){
				public void callback(int error, String nick){
			 		updateUserStatus(error, nick);
		        }
			}, 0 );
			
		}
		sendChangeRadarToWidget(this, false);
	}
	
	/**
	 * Stores the new order locally. For a logged-in user it stamps the change and clears the
	 * radar-sync refresh-status entry instead of syncing at once.
	 */
	public void sortableRadar(ArrayList<ModelDOSymbol> symbols){
		model.sortableRadar(symbols, userOID);
		if(userOID>0){
			preferences.setLastRadarChange( W3Tools.getCurrentTimestamp() );
			model.refreshstatusDelete(Model.REFRESHSTATUS_KEY_RADARSYNC);
		}
		sendChangeRadarToWidget(this, false);
	}
	
	/**
	 * When offline or logged out, the callback runs at once on the calling thread with error 0 and
	 * a null nick, so callers need no separate branch. A null nick makes updateUserStatus change
	 * nothing.
	 */
	public void syncRadar(ModelCallbackSyncRadar _callBack, int expires){
		if(isOnline(this) && userOID>0){
			model.syncRadar(
					true,
					_callBack,
					expires,
					userOID,
					preferences.getUserAPIToken(),
					preferences.getLastRadarChange()
				);
		}else{
			_callBack.callback(0, null);
		}	
	}
	
	/**
	 * Acts only when the cached userOID is positive. Error code 99 clears the stored id, token and
	 * nick; otherwise a non-empty nick replaces the stored one.
	 */
	public void updateUserStatus(int error, String nick){
		if(userOID > 0){
			if(error == 99){
		 		preferences.setUserLoggedOID(0);
				preferences.setUserAPIToken("");
				preferences.setUserNick("");
		 	}else if(nick != null && nick.length()>0){
				preferences.setUserNick(nick);
			}
		}
	}

	
	
	
	
	////////////////////////////////////////////////////////////////////////////////////////
	// ACTION BAR
	////////////////////////////////////////////////////////////////////////////////////////
	
	/*
	 * MENU
	 */
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		// The offline icon starts hidden; checkConnection below shows it if the device is already
		// offline.
		menuConectionStatus = menu.add("CONNECTION");
		menuConectionStatus.setIcon(R.drawable.ic_menu_connection);
		menuConectionStatus.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuConectionStatus.setVisible(false);
		menuConectionStatus.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      		  @Override
      		  public boolean onMenuItemClick(MenuItem item) {
      			Toast.makeText(getApplicationContext(), R.string.app_actionbar_noconnection, Toast.LENGTH_LONG).show();
      		    return true;  
      		  }
      	  });
		
		
		MenuItem menuItemSearch;
			menuItemSearch = menu.add("SEARCH");
			menuItemSearch.setIcon(R.drawable.abs__ic_search);
			menuItemSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItemSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      		  @Override
      		  public boolean onMenuItemClick(MenuItem item) {
      		    onSearchRequested(); 
      		    return true;  
      		  }
      	  });
		
		// Must be set before checkConnection, because the change callbacks are skipped while this
		// flag is false.
		this.isConnectionMenuItemInitialized = true;
		this.checkConnection();
		
		
		return true;
	}
	
	/*
	 * 	KOMUNIKATOR Z MENU / LOGOWANIE
	 */

	@Override
	public int communicatorGetUserLoggedOID() {
		// Reads preferences rather than the cached userOID, so the menu sees a login made in
		// another activity.
		return preferences.getUserLoggedOID();
	}
	

	@Override
	public String communicatorGetUserNick() {
		return preferences.getUserNick();
	}

	@Override
	public void communicatorLogin() {
		Intent intent = new Intent(this, ActivityLogin.class);
		startActivity(intent);
	}
	
	@Override
	public void communicatorLogout() {
		logout();
		
		Intent intent = new Intent(this, ActivityRadar.class);	
			intent.putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, ObjMenuItem.MENU_RADAR);
		startActivity(intent);
		
		sendChangeRadarToWidget(this, false);
		finish();
	}
	
	/**
	 * Static and relies on the preferences and model created in onCreate. Setting the last radar
	 * change to 0 and clearing the radar-sync status makes the radar state start over for the new
	 * user.
	 */
	public static void login(int userOID, String token, String nick) {
		preferences.setUserLoggedOID(userOID);
		preferences.setUserAPIToken(token);
		preferences.setUserNick(nick);
		
		preferences.setLastRadarChange(0);
		model.refreshstatusDelete(Model.REFRESHSTATUS_KEY_RADARSYNC);
	}
	
	/**
	 * Clears the same three values that login sets; the radar and alert data in the model are left
	 * alone.
	 */
	public static void logout() {
		preferences.setUserLoggedOID(0);
		preferences.setUserAPIToken("");
		preferences.setUserNick("");
	}
	
	/*
	 * 	ACTION BAR I SLIDING MENU
	 */
	
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	        // The home icon toggles the sliding menu, and any other id goes to the superclass.
	        boolean handled = false;
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            	toggle();
	                handled = true;
	                break;
	        }
	        if (!handled) {
	            handled = super.onOptionsItemSelected(item);
	        }
	        return handled;
	    }

	@Override
	public void onMenuItemSelected(int Position, ObjMenuItem menuItem) {
		// Most entries start a screen tagged with the menu id and finish this one. Preferences,
		// rate, share and the fan page open on top without finishing. Full sync keeps the menu
		// open and asks for confirmation first.
		Boolean autoHideMenu = true;
		
		switch (menuItem.ID) {
			case ObjMenuItem.MENU_RADAR: //radar
				Intent intent1 = new Intent(this, ActivityRadar.class);	
					intent1.putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
			    startActivity(intent1);
			    finish();
				break;
				
			case ObjMenuItem.MENU_WALLET: //wallets
				Intent intent2 = new Intent(this, ActivityWallets.class);	
					intent2.putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
			    startActivity(intent2);
			    finish();
				break;
				
			case ObjMenuItem.MENU_AKCJE_GPW:
			case ObjMenuItem.MENU_AKCJE_NC:
			case ObjMenuItem.MENU_INDEKSY:
			case ObjMenuItem.MENU_KONTRAKTY:
			case ObjMenuItem.MENU_OPCJE:
			case ObjMenuItem.MENU_STRUKTURYZOWANE:
			case ObjMenuItem.MENU_CERTYFIKATY:
			case ObjMenuItem.MENU_KOM_WIG20:
			case ObjMenuItem.MENU_KOM_MWIG40:
			case ObjMenuItem.MENU_KOM_SWIG80:
			case ObjMenuItem.MENU_INDICES:
			case ObjMenuItem.MENU_COMMODITIES:
			case ObjMenuItem.MENU_FOREX:
			case ObjMenuItem.MENU_NBP:
			case ObjMenuItem.MENU_FUNDS_OFE:
			case ObjMenuItem.MENU_PRAWA_POBORU:
			case ObjMenuItem.MENU_OBLIGACJE:
			case ObjMenuItem.MENU_ETF:
			case ObjMenuItem.MENU_WARRANTY:
			case ObjMenuItem.MENU_KOM_WIG30:
			case ObjMenuItem.MENU_BTC:
				Intent intent3 = new Intent(this, ActivitySymbolList.class);	
					intent3.putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
			    startActivity(intent3);
			    finish();
				break;
				
				
			case ObjMenuItem.MENU_WG_INDEKS:
			case ObjMenuItem.MENU_WG_SEKTOR:
			case ObjMenuItem.MENU_FUNDS_TFI:
			case ObjMenuItem.MENU_FUNDS_FFU:
				Intent intent5 = new Intent(this, ActivityListSimple.class);	
				intent5.putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
			    startActivity(intent5);
			    finish();
				break;
			
			case ObjMenuItem.MENU_PREFERENCES: //settings
				Intent intent7 = new Intent(this, ActivityPreferences.class);
			    startActivity(intent7);
				break;
				
			case ObjMenuItem.MENU_WIDGET: //widget_info
				Intent intent8 = new Intent(this, ActivityWidgetInfo.class);	
					intent8.putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
			    startActivity(intent8);
				finish();
				break;	
				
			case ObjMenuItem.MENU_RATE: //app_rate
				Intent intent9 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link)));
				startActivity(intent9);
				break;
				
			case ObjMenuItem.MENU_SHARE: //app_share
				Intent intent10 = new Intent(Intent.ACTION_SEND);
				intent10.setType("text/plain");
				intent10.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_msg_subject));
				intent10.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg_body));
				Intent chooser = Intent.createChooser(intent10, getString(R.string.share_title));
				startActivity(chooser);
				break;	
			case ObjMenuItem.MENU_FANPAGE: //app_fb
				Intent intent11;
			    try{
			        // If this package lookup throws because that app is not installed, the catch
			        // switches to the web page link.
			        getPackageManager().getPackageInfo("com.facebook.katana", 0);
			        intent11 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_profile_app_link)));	
			    }catch (Exception e) {
			    	intent11 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_profile_page_link)));	
			    }
				startActivity(intent11);
				break;
				
			case ObjMenuItem.MENU_ALERTS: //alerts
				Intent intent12 = new Intent(this, ActivityAlerts.class);
					intent12.putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
			    startActivity(intent12);
			    finish();
				break;				
				
			case ObjMenuItem.MENU_FULL_SYNC: //SyncDB
				autoHideMenu = false;
				new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.app_dialog_sync_confirm_header)
					.setMessage(R.string.app_dialog_sync_confirm_text)
					.setPositiveButton(R.string.app_dialog_sync_confirm_btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							syncDB();
						}
		        	})
		        	.setNegativeButton(R.string.app_dialog_sync_confirm_btn_no, null)
		        	.show();
				
				break;	

				
				
			case ObjMenuItem.MENU_CLOSE: //quit
				killApplication();
				break;
		}
		
		// When autoHideMenu is still true, the menu closes one second later through a one-off
		// handler made for this selection.
		if(autoHideMenu){
	        class menuToggleDelayHandler extends Handler{
		        @Override
		        public void handleMessage(Message msg) {
		        	showAbove();
		        }
			}
	        menuToggleDelayHandler menuToggleDelay = new menuToggleDelayHandler();
			menuToggleDelay.sendMessageDelayed(new Message(), 1000);
		}
	}


	/*
	 * 	RESET BAR PROGRESS
	 */
	
	public void showBarProgress(){
		// Any exception from the progress call is caught and ignored, so the many callers,
		// including async callbacks, need no try block.
		try{
			setSupportProgressBarIndeterminateVisibility(true);
		}catch(Exception e){
			
		}
	}
	
	public void hideBarProgress(){
		try{
			setSupportProgressBarIndeterminateVisibility(false);
		}catch(Exception e){
			
		}
	}
	
	/*
	 * 	DIALOGI
	 */

	
	public void showGetDataErrorDialog(){
		// These dialogs share one shape: title, message and a neutral close button whose null
		// listener just dismisses.
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_dialog_refresh_error_header)
		.setMessage(R.string.app_dialog_refresh_error_text)
		.setNeutralButton(R.string.app_button_close, null)
		.create().show();
	}

	public void showGetDataNoConnectionDialog(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_dialog_connection_error_header)
		.setMessage(R.string.app_dialog_connection_error_text)
		.setNeutralButton(R.string.app_button_close, null)
		.create().show();
	}
	
	public void showCommunicationErrorDialog(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_dialog_communication_error_header)
		.setMessage(R.string.app_dialog_communication_error_text)
		.setNeutralButton(R.string.app_button_close, null)
		.create().show();
	}
	
	public void showGetDataErrorToast(){
		Toast.makeText(this, R.string.app_toast_refresh_error, Toast.LENGTH_LONG).show();
	}
	
	
	/*
	 * 	WIDGET
	 */
	
	public static void sendChangeRadarToWidget(Context context, boolean dataRefreshed){
		W3Tools.log("SEND INTENT TO WIDGET");
		Intent updateIntent = new Intent("BRIRAVEX_UPDATE_INDENT_ACTION");
		if(dataRefreshed) {
			updateIntent.putExtra("dataRefreshed", true);
		}
		context.sendBroadcast(updateIntent);
	}
	

	/*
	 * 	OGLOSZENIA
	 */
	
	public static boolean ENABLE_LISTS_ADS = false;
	
	/**
	 * When list ads are on and the device is online, it copies the list and inserts one
	 * placeholder entry after the third item, or after the last one if there are fewer than three.
	 * Example: five items become six with the placeholder at index 3, and two items become three.
	 * An empty list yields a new empty list. In the other case the same list object is returned.
	 */
	public static List<ModelDOSymbol> symbolsListAppendAds(List<ModelDOSymbol> symbols, Context context){
		if(ENABLE_LISTS_ADS && isOnline(context)){
			List<ModelDOSymbol> symbolsWithAds;
			symbolsWithAds = new ArrayList<ModelDOSymbol>();
			int size = symbols.size();
			for(int i=0; i<size; i++){
				symbolsWithAds.add(symbols.get(i));
				
				if((size < 3 && i == size-1) || (size >= 3 && i == 2)){
					ModelDOSymbol adSymbol = new ModelDOSymbol();
						adSymbol.setShortName("___AD___");
						adSymbol.setDisplayName("");
						adSymbol.setSource("");
					symbolsWithAds.add(adSymbol);
				}
			}
			return symbolsWithAds;
		}else{
			return symbols;
		}
	}

	/*
	 * 	KILL APP
	 */
	protected final static String BROADCAST_INTENT_KILL = "com.andoroid.briravex.KILL_APP";
	
	/**
	 * On receiving a broadcast it finishes only the activity that registered it.
	 */
	private final class KillReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	W3Tools.log("RECEIVED KILL");
	        finish();
	    }
	}
	
	private void killApplication() {
	}
	
	/*
	 * 	TOOLS
	 */
	
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}
	
	
	/**
	 * Scans the running services by class name and starts MainService only when it is not found,
	 * so no extra start command is sent.
	 */
	private void runMainService(){
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		    if (MainService.class.getName().equals(service.service.getClassName())) {
		        isRunning = true;
		    }
		}
		if(!isRunning){
			Intent service = new Intent(this, MainService.class);
			this.startService(service);
		}
	}
	
	/**
	 * Static so it can run without an activity; it builds its own Model from the context. Nothing
	 * is posted when the alert's symbol lookup comes back empty.
	 */
	static void showAlertNotofication(Context context, ModelDOAlert alert) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNM = (NotificationManager) context.getSystemService(ns);
		
		Model model = new Model(context);
		ModelDOSymbol symbol = model.DAOSymbol.getByOID(alert.getSymbol_OID());
		if(symbol.isNotEmpty()){
		
			ObjAlertDesc alertDesc = alert.getDescObj();
	
			String message = symbol.getDisplayName() + " - " + alertDesc.Name;
			// Only UP and DOWN alerts carry a price, which is formatted with the symbol's quote
			// precision.
			if(alert.getType().equals("UP") || alert.getType().equals("DOWN")){
				message += " "+W3Tools.quoteValue(alert.getValue(), symbol.getQuotePrecision());
			}
	
			int icon = R.drawable.ic_dialog_alert; // icon from resources
			CharSequence tickerText = message;		// ticker-text
			long when = System.currentTimeMillis();         // notification time
	
			Notification notification = new Notification(icon, tickerText, when);
			Intent intent = new Intent(context, ActivitySymbol.class);
				intent.putExtra(ActivityController.INTENT_EXTRA_SYMBOL_OID, symbol.getOID());
				intent.putExtra(ActivityController.INTENT_EXTRA_ALERT_OID, alert.getOID());
			// The alert OID, cast to int, is both the request code and the notification id. Each
			// alert therefore gets its own notification and tap target, and a repeat of the same
			// alert replaces its earlier notification.
			PendingIntent contentIntent = PendingIntent.getActivity(context, (int)alert.getOID(), intent, 0);
	
			notification.setLatestEventInfo(context, "BriraVex.pl - ALERT", message, contentIntent);
			
			// Auto-cancel removes the notification when tapped; sound and vibration use the device
			// defaults.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			
			mNM.notify((int)alert.getOID(), notification);
		}

	}
	
	/**
	 * Shows nothing for ids of zero or below, when a lookup throws, or when the alert or its
	 * symbol is empty. The message holds the alert type name, the formatted value for price
	 * alerts, and the comment on a new line when it is not empty.
	 */
	public void showAlertInfoDialog(long alertOID){
		if(alertOID > 0){
			ModelDOAlert alert = null;
			ModelDOSymbol symbol = null;
			try{
				alert = model.DAOAlert.getByOID(alertOID);
				if(alert.isNotEmpty()) symbol = model.DAOSymbol.getByOID(alert.getSymbol_OID());
			}catch(Exception e){
				alert = null;
			}
			
			if(alert != null && alert.isNotEmpty() && symbol != null && symbol.isNotEmpty()){
				
				ObjAlertDesc alertDesc = alert.getDescObj();
				
				String message = alertDesc.Name;
				if(alert.getType().equals("UP") || alert.getType().equals("DOWN")){
					message += " "+W3Tools.quoteValue(alert.getValue(), symbol.getQuotePrecision());
				}
				if(alert.getComment() != null && !alert.getComment().equals("") ) message += "\r\n" + alert.getComment() ;
				
				new AlertDialog.Builder(this)
					.setTitle("ALERT: "+symbol.getDisplayName())
					.setMessage(message)
					.setNeutralButton(R.string.app_button_close, null)
					.create().show();
			}
		}
		
	}
	
	/**
	 * Spinner positions match alertTypes indexes, so the selected position maps straight back to
	 * an alert type. The value field starts at the symbol's last close and is hidden for types
	 * other than UP and DOWN.
	 */
	public void addAlert(final ModelDOSymbol symbol){
		final List<ObjAlertDesc> alertTypes = ObjAlertDesc.getTypesList();
		List<String> alertTypesString = new ArrayList<String>();
		for(int i=0; i<alertTypes.size(); i++){
			alertTypesString.add(alertTypes.get(i).Name);
		}
		
		LayoutInflater inflater = getLayoutInflater();
		ScrollView content = (ScrollView) inflater.inflate(R.layout.alerts_add, null);
		
		
		final EditText valueEditText = (EditText) content.findViewById(R.id.Value);
			valueEditText.setText(W3Tools.quoteValue(symbol.getQuoteClose(), symbol.getQuotePrecision()));
		final EditText commentEditText = (EditText) content.findViewById(R.id.Comment);

		final Spinner spinner = (Spinner) content.findViewById(R.id.Type);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, alertTypesString);
				adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					ObjAlertDesc selectedType = alertTypes.get(position);
					if(selectedType.NameID.equals("UP") || selectedType.NameID.equals("DOWN")){
						valueEditText.setVisibility(View.VISIBLE);
					}else{
						valueEditText.setVisibility(View.GONE);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
		
			

		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(MyActivity.getResources().getString(R.string.app_alerts_add_header) + ": "+symbol.getDisplayName())
			.setView(content)
	
		
	    	.setPositiveButton(MyActivity.getResources().getString(R.string.app_alerts_add_button_add), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			
	    			// A value that does not parse leaves null here. That is rejected below only
	    			// for price types; other types ignore the value.
	    			Float alertValue = null;
	    			try{
	    				alertValue = Float.parseFloat(valueEditText.getText().toString().trim());
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			
	    			// The price check below shows a toast, and the dialog still closes because it
	    			// is the positive button, so the user must reopen it.
	    			final ObjAlertDesc selectedType = alertTypes.get(spinner.getSelectedItemPosition());

	    			// price alerts need a valid positive value
	    			if((selectedType.NameID.equals("UP") || selectedType.NameID.equals("DOWN")) && (alertValue == null || alertValue <= 0)){
	    				Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_add_value_required), Toast.LENGTH_SHORT).show();
	    			}else{	    			
						// The alert is saved locally first with the current time as its change
						// time, so it exists even when the sync below is skipped.
						ModelDOAlert alert = new ModelDOAlert();
							alert.setServiceOID(0);
							alert.setUser_OID(userOID);
							alert.setSymbol_OID(symbol.getOID());
							alert.setType(selectedType.NameID);
							if(selectedType.NameID.equals("UP") || selectedType.NameID.equals("DOWN")){
								alert.setValue(alertValue);
							}
							alert.setComment(commentEditText.getText().toString());
							alert.setStatus("PU");
							alert.setChangeTimestamp(W3Tools.getCurrentTimestamp());
						
						try{
							model.DAOAlert.insert(alert);

							// The alerts change timestamp is stored before the sync, which then
							// sends it as the last-change value.
							preferences.setLastAlertsChange(W3Tools.getCurrentTimestamp());
							
							if(userOID > 0 && isOnline(getApplicationContext()) ){
								showBarProgress();
								model.syncAlerts(true, new ModelCallbackAlertsSync() {
		           		 			public void callback(int error, List<ModelDOAlert> triggers) {
		           		 				hideBarProgress();
		           		 				// Alerts that the sync reports as triggered are shown at
		           		 				// once as notifications.
		           		 				if(error == 0 && triggers != null){
		           		 					for(int i=0; i<triggers.size(); i++){
		           		 						ModelDOAlert alert = triggers.get(i);
		           		 						showAlertNotofication(MyActivity, alert);
		           		 					}
		           		 				}
		           		 			}
		           		 		}, 1, userOID, preferences.getUserAPIToken(), preferences.getLastAlertsChange());
							}
							
			    			// The toast differs by connectivity; the offline text stays up longer.
			    			if(isOnline(getApplicationContext())){
			    				Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_add_done), Toast.LENGTH_SHORT).show();
			    			}else{
			    				Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_add_done_offline), Toast.LENGTH_LONG).show();
			    			}
						} catch (Exception e) {e.printStackTrace();}
	    			}
	    		}
	    	})
	    	.setNegativeButton(MyActivity.getResources().getString(R.string.app_alerts_add_button_cancel), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			
	    		}
	    	})
	    	.create().show();
	
	}
	
	

	
	public void playVoteMessage(){
		// The count read before the increment is tested, so the creation that finds 70 stored
		// shows the prompt and stores 71. The same applies at 300 and 1500.
		int cnt = preferences.getActivitiesRunCount();
		preferences.setActivitiesRunCount(cnt + 1);
		if(cnt == 70 || cnt == 300 || cnt == 1500){
			new AlertDialog.Builder(this)
				.setTitle(R.string.app_playvote_title)
				.setMessage(R.string.app_playvote_message)
				.setPositiveButton(MyActivity.getResources().getString(R.string.app_playvote_button_vote), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Jumping to one million puts the counter past every threshold, so the
							// prompt never returns after a vote. Later does nothing, so the next
							// threshold still applies.
							preferences.setActivitiesRunCount(1000000);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link))));
				    	}
		        	})
		        .setNegativeButton(MyActivity.getResources().getString(R.string.app_playvote_button_later), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
					    	}
			         })
		        .create().show();
		}
	}
	
	
	/**
	 * Attaches itself to the pager as both adapter and page listener in the constructor and keeps
	 * tabs and pages in step both ways. A tab click sets the pager page, and a swipe selects the
	 * tab at the same index.
	 */
	protected class PagerAdapter extends FragmentPagerAdapter implements
	ViewPager.OnPageChangeListener, ActionBar.TabListener { 

	private List<Fragment> mFragments = new ArrayList<Fragment>(); 
	private ViewPager mPager; 
	private ActionBar mActionBar;

	public PagerAdapter(FragmentManager fm, ViewPager vp, ActionBar ab) {
		super(fm); 
		mPager = vp; 
		mPager.setAdapter(this); 
		mPager.setOnPageChangeListener(this); 
		mActionBar = ab; 
	} 

	/**
	 * Adds a page and a tab labelled by the new count, giving Tab 1, Tab 2 and so on. Tab index
	 * equals page index only while every earlier page was also added through this method.
	 */
	public void addTab(Fragment frag) { 
		mFragments.add(frag); 
		mActionBar.addTab(mActionBar.newTab() 
			.setTabListener(this) 
			.setText("Tab " + mFragments.size()));
	} 

	/**
	 * Adds a page with no tab, which shifts later tab indexes away from their pages if it comes
	 * before an addTab call.
	 */
	public void addFragment(Fragment frag) { 
		mFragments.add(frag); 
	} 

	@Override
	public Fragment getItem(int position) { 
		return mFragments.get(position); 
	} 

	@Override
	public int getCount() { 
		return mFragments.size(); 
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		mPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {}
	@Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		mActionBar.setSelectedNavigationItem(position);
	} 

}
}
