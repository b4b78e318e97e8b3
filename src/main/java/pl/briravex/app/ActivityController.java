/*
 * Base activity for the app's screens. It wires up the action bar, the sliding side menu, the
 * shared static Preferences and Model, Play Billing, Google Analytics screen hits, banner and
 * interstitial ads, and a polling loop that watches the network. onCreate fixes the order:
 * preferences, then the billing client and the ads flag, then layout and menu, then the model,
 * after which the alert dialog, database sync and FCM token check can run. onResume starts a
 * 3-second connection check that onPause stops, and each tick may show a loaded interstitial. Menu
 * picks open other activities with the menu id as an extra; radar and alert edits change the local
 * model first and sync with the server when a user is logged in and online.
 */
package pl.briravex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Receives side-menu picks through FragmentMenuList's listener and answers fragments' questions
 * about login, nick and ads-free state through CommunicatorActivityController. Its protected
 * fields and hooks (onSyncDBDone, interstitialAdDisable, activityCanBack) can be changed by
 * subclasses.
 */
public class ActivityController
        extends ActivitySlidingSherlockFragment
        implements
        FragmentMenuList.OnMenuListSelectedListener,
        CommunicatorActivityController {
    /**
     * Final reference to the activity, used inside anonymous listeners and callbacks where `this`
     * would mean the listener object.
     */
    final Activity MyActivity = this;
    /**
     * While true, onBackPressed returns at once. syncDB sets it while its non-cancelable progress
     * dialog is open, and the sync callback clears it.
     */
    protected boolean disableBack = false;
    /**
     * If true, back goes straight to the default behaviour and skips the press-twice-to-leave
     * step.
     */
    protected boolean activityCanBack = false;
    /**
     * First step of the two-press exit. The first back press sets it and opens the side menu, the
     * second leaves. onResume resets it, so returning to the screen starts the count again.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Read from the INTENT_EXTRA_JUST_STARTED extra in getBundle. When true, back behaves like
     * activityCanBack.
     */
    protected boolean activityJustStarted = false;
    /**
     * Static, so every instance and the static helpers (login, logout, syncFCMToken, syncUserInfo)
     * share one Preferences. Each onCreate replaces it, so the static helpers need some activity
     * to have been created first.
     */
    protected static Preferences preferences;
    /**
     * Shared Model, set in onCreate after preferences. radar, alert, sync and account calls all go
     * through it, and it is null until the first onCreate.
     */
    protected static Model model;
    /**
     * Intent extra keys shared by the activities this class starts and by those that start it. The
     * app package prefix keeps them apart from other apps' extras.
     */
    protected static final String INTENT_EXTRA_MENU_NAME_ID = "pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID";
    protected static final String INTENT_EXTRA_MENU_PARAM = "pl.briravex.app.INTENT_EXTRA_MENU_PARAM";
    protected static final String INTENT_EXTRA_SYMBOL_OID = "pl.briravex.app.INTENT_EXTRA_SYMBOL_OID";
    protected static final String INTENT_EXTRA_WALLET_OID = "pl.briravex.app.INTENT_EXTRA_WALLET_OID";
    protected static final String INTENT_EXTRA_WALLETS_CNT = "pl.briravex.app.INTENT_EXTRA_WALLETS_CNT";
    protected static final String INTENT_EXTRA_ALERT_OID = "pl.briravex.app.INTENT_EXTRA_ALERT_OID";
    protected static final String INTENT_EXTRA_ALERT_PAGE_TITLE = "pl.briravex.app.INTENT_EXTRA_ALERT_PAGE_TITLE";
    protected static final String INTENT_EXTRA_ALERT_PAGE_LINK = "pl.briravex.app.INTENT_EXTRA_ALERT_PAGE_LINK";
    protected static final String INTENT_EXTRA_JUST_STARTED = "pl.briravex.app.INTENT_EXTRA_JUST_STARTED";
    /**
     * Analytics tracker taken from the AnalyticsApplication in onCreate. onResume uses it to send
     * one screen view named after the concrete class.
     */
    protected static Tracker mTracker;
    /**
     * Filled by getBundle from the intent. It is -1 when the intent has no menu id extra.
     */
    protected int MENU_ID;
    /**
     * Same as MENU_ID, for the menu parameter extra. It is -1 when absent.
     */
    protected int MENU_PARAM;
    /**
     * Logged-in user id, read once in onCreate. Every server call here first checks that it is
     * greater than 0, so 0 means no user. Later logins or logouts do not change this field for an
     * instance that is already running.
     */
    protected int userOID;
    /**
     * Action bar item that shows the offline state. It is null until onCreateOptionsMenu inflates
     * the menu, which is why onConnected and onDisconnected check it first.
     */
    protected MenuItem menuConectionStatus;
    ActionBar actionBar;
    SlidingMenu menu;

    private AdManagerAdView adView;
    private AdManagerInterstitialAd adInterstitial;

    /**
     * Recomputed in each onCreate from isAdsFree. It also gates the list ad entries and
     * interstitials, so a purchase takes effect for activities created after it.
     */
    public static boolean ENABLE_ADS = true; // full off
    /**
     * Second switch, read only by symbolsListAppendAds together with ENABLE_ADS.
     */
    public static boolean ENABLE_LISTS_ADS = true;

    /**
     * Number of counted activity creations needed before an interstitial may load or show.
     */
    private static final int interstitialAdCntShowActivities = 12;
    /**
     * Per instance, so one activity instance shows at most one interstitial even though the
     * connection loop keeps calling interstitialAdShow.
     */
    private boolean interstitialAdShowed = false;
    /**
     * When a subclass sets this, creations are not counted and no interstitial loads or shows.
     */
    protected boolean interstitialAdDisable = false;

    /**
     * Subscription product id. It is compared with the products of each purchase from billing
     * queries and updates.
     */
    public static String ADSFREE_SUB_SKU = "ads_off_1y2";

    /**
     * syncDBMustSync forces a database sync while the stored id differs from this value, and
     * onSyncDBDone stores it. Changing the constant therefore makes each install run one more
     * forced sync.
     */
    public static int FORCE_REFRESH_SYNCDB_ID = 8;

    protected PurchasesUpdatedListener purchasesUpdatedListener = null;
    protected BillingClient billingClient = null;
    protected ProductDetails productDetails = null;

    /**
     * Starts as true. The first check then calls onDisconnected only if the device is offline, and
     * calls nothing when it is online.
     */
    public Boolean isConnected = true;
    /**
     * One handler per activity. It drives the repeating connection check.
     */
    private checkConnectionHandler connectionHandler = new checkConnectionHandler(this);
    /**
     * Handler for the connection polling loop. It holds the activity weakly, so a pending delayed
     * message does not keep a destroyed activity in memory. Each message calls checkConnection,
     * which schedules the next message.
     */
    private static class checkConnectionHandler extends Handler {
        private final WeakReference<ActivityController> mActivity;
        private checkConnectionHandler(ActivityController activity) {
            mActivity = new WeakReference<ActivityController>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been garbage-collected, nothing is scheduled again and the loop
            // ends.
            ActivityController activity = mActivity.get();
            if (activity != null) {
                activity.checkConnection();
            }
        }

        /**
         * Removes any pending message 0 before posting a new one. onResume and onCreateOptionsMenu
         * both call checkConnection, and this keeps a single tick in flight instead of two chains.
         */
        private void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    // billing - check if active subscription is valid for ads free
    protected void billingCheckSubs() {
        // Connects the billing client, lists active subscription purchases and writes the ads-free
        // flag. For each purchase it stores whether that purchase includes ADSFREE_SUB_SKU, so the
        // last purchase in the list decides the stored value. When the list is empty, nothing is
        // written.
        W3Tools.log2("In-app Billing: billingCheckSubs");
        // The connection is asynchronous. The query runs only inside the setup callback, and only
        // when the response code is OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                W3Tools.log2("In-app Billing: billingCheckSubs: onBillingSetupFinished: Response Code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    W3Tools.log2("In-app Billing: billingCheckSubs: onQueryPurchasesResponse: " + purchases.toString());
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        if (purchases != null) {
                                            for (Purchase purchase : purchases) {
                                                List<String> s = purchase.getProducts();
                                                // Reset for each purchase, so one purchase with the
                                                // subscription and a later one without it leave the
                                                // flag false.
                                                Boolean subValid = false;
                                                for (String i : s) {
                                                    W3Tools.log2("In-app Billing: billingCheckSubs: product: " + i);
                                                    if (i.equals(ADSFREE_SUB_SKU)) {
                                                        subValid = true;
                                                        W3Tools.log2("In-app Billing: SUBS CHECK: SUB VALID!!!");
                                                    }
                                                }
                                                // Local ads-free flag. isAdsFree combines it with
                                                // the server-side flag.
                                                preferences.setAdsFree(subValid);
                                            }
                                        }
                                    }
                                }
                            }
                    );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Ends the billing connection only when it is connected. Any exception is printed and
     * swallowed, so onDestroy still reaches super.onDestroy.
     */
    protected void billingDisconnect() {
        try {
            if (billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                billingClient.endConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to a change in the network state. An offline tick after an online one calls
     * onDisconnected, and the next online tick calls onConnected; repeated ticks in the same state
     * do nothing. It then tries the interstitial and schedules itself again after 3000 ms.
     */
    private void checkConnection(){
        boolean connected = isOnline(this);
        if(connected) {
            if(!isConnected) {
                isConnected = true;
                onConnected();
            }
        }else{
            if(isConnected) {
                isConnected = false;
                onDisconnected();
            }
        }
        // Runs on every tick, so an interstitial that finishes loading shows within about 3
        // seconds, if the other conditions hold.
        interstitialAdShow();
        connectionHandler.sleep(3000);
    }

    /**
     * Online means the active network exists and reports itself connected. With no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Checks the Wi-Fi network on its own, whatever the active network is. syncDBMustSync uses it
     * to respect the Wi-Fi-only setting.
     */
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return nInfo != null && nInfo.isConnected();
    }

    /**
     * Hides the offline icon and runs a sync if one is due. Both steps sit inside the null check,
     * so before the options menu exists, regaining the connection triggers no sync.
     */
    public void onConnected(){
        if(menuConectionStatus != null) {
            menuConectionStatus.setVisible(false);
            // check refresh/sync
            if(syncDBMustSync().booleanValue() == true) {
                syncDB();
            }

        }
    }
    /**
     * Shows the offline icon. Tapping it shows a toast, as set up in onCreateOptionsMenu.
     */
    public void onDisconnected(){
        if(menuConectionStatus != null) {
            menuConectionStatus.setVisible(true);
        }
    }

    public boolean isDeviceInTheLandscapeMode(){
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pins the current orientation until unlockOrientation is called. syncDB uses the pair around
     * its progress dialog. If the configuration reports neither landscape nor portrait, the
     * requested orientation is left unchanged.
     */
    public void lockOrientation(){
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // for landscape
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // for portrait
        }
    }

    /**
     * Converts the screen size from pixels to dp and returns true if either side is over 720 dp,
     * so the result does not depend on orientation. For example, 1080x1920 px at density 3 is
     * 360x640 dp and gives false, while 1600x2560 px at density 2 is 800x1280 dp and gives true.
     */
    public static Boolean isTablet(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        float scaleFactor = dm.density;
        float widthDp = dm.widthPixels / scaleFactor;
        float heightDp = dm.heightPixels / scaleFactor;
        return (heightDp > 720 || widthDp > 720);
    }

    public void unlockOrientation(){
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * The order of the checks matters. A blocked back (during sync) wins. Then activities that may
     * go back, or that were just started, use the default. All others need two presses: the first
     * opens the side menu, the second leaves.
     */
    @Override
    public void onBackPressed() {
        // lock back
        if(disableBack == true) {
            return;
        }

        if((activityCanBack == true) || (activityJustStarted == true)) {
            super.onBackPressed();
        }else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            // Opens the side menu. The flag set on the line above makes the next press leave,
            // unless onResume resets it in between.
            showBehind();
        }
    }

    /**
     * Besides building the bundle for the menu fragment, this sets MENU_ID, MENU_PARAM and
     * activityJustStarted from the intent as a side effect. onCreate's menu setup is where those
     * fields get their values.
     */
    public Bundle getBundle() {
        Intent main_intent = getIntent();
        MENU_ID = main_intent.getIntExtra(INTENT_EXTRA_MENU_NAME_ID, -1);
        MENU_PARAM = main_intent.getIntExtra(INTENT_EXTRA_MENU_PARAM, -1);
        activityJustStarted = main_intent.getBooleanExtra(INTENT_EXTRA_JUST_STARTED, false);
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_EXTRA_MENU_NAME_ID, MENU_ID);
        bundle.putInt(INTENT_EXTRA_MENU_PARAM, MENU_PARAM);

        return bundle;
    }

    /**
     * Uses the menu name for the intent's menu id, with -1 when the extra is missing. An empty
     * name falls back to the app name. actionBar must already be set, so this runs after
     * getSupportActionBar in onCreate.
     */
    public void setTitle(){
        Intent main_intent = getIntent();
        int ID = main_intent.getIntExtra(INTENT_EXTRA_MENU_NAME_ID, -1);
        String title = ObjMenuItem.getMenuName(ID);
        if (title.equals("") == true){
            title = getString(R.string.app_name);
        }
        actionBar.setTitle(title);
    }

    /**
     * The order is required. preferences comes before anything that reads it (userOID, billing
     * listener, ads flag), and model comes before the alert dialog, the sync check and the FCM
     * check. The layout and action bar must exist before setTitle and the ad views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        W3Tools.log2("ON CREATE: " + this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        // get tracker
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // preferences
        preferences = new Preferences(this);
        userOID = preferences.getUserLoggedOID();

        // alerts info
        Intent main_intent = getIntent();
        // A value of 0 means the activity was not opened from an alert. showAlertInfoDialog then
        // does nothing.
        long alertOID = main_intent.getLongExtra(ActivityController.INTENT_EXTRA_ALERT_OID, 0);
        String alertPageTitle = main_intent.getStringExtra(ActivityController.INTENT_EXTRA_ALERT_PAGE_TITLE);
        String alertPageLink = main_intent.getStringExtra(ActivityController.INTENT_EXTRA_ALERT_PAGE_LINK);


        // PURCHASE IN-APP //
        // setup purchase
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    boolean adsFreePurchased = false;
                    for (Purchase purchase : purchases) {
                        // acknowledge new purchases
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                            if(purchase.getProducts().contains(ADSFREE_SUB_SKU)){
                                adsFreePurchased = true;
                            }
                            if(!purchase.isAcknowledged()){
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(
                                        acknowledgePurchaseParams,
                                        new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                billingResult.getResponseCode();
                                            }
                                        });
                            }
                        }
                    }
                    if (adsFreePurchased) {
                        preferences.setAdsFree(true);
                        // hide ads
                        showAdsSubsPurchasedDialog();
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                } else {
                    // Handle any other error codes.
                    showAdsSubsErrorDialog();
                }
            }
        };

        // One client per activity, bound to the listener above. billingCheckSubs connects it and
        // billingDisconnect ends it in onDestroy.
        billingClient = BillingClient.newBuilder(ActivityController.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // ads
        ENABLE_ADS = !isAdsFree();

        W3Tools.log("KEY_DB_SYNC_EXPIRES: " + preferences.getDBSyncExpires());
        W3Tools.log("KEY_DATA_DEFAULT_EXPIRES: " + preferences.getDataExpires());
        W3Tools.log("USER LOGGED IN: " + userOID);

        // Set View to pager.xml
        setContentView(R.layout.pager);

        // actionbar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // set sub view with menu
        setBehindContentView(R.layout.frame);

        // set menu fragment
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        FragmentMenuList fragment = new FragmentMenuList();
        fragment.setArguments(getBundle());
        t.replace(R.id.frame, fragment);
        t.commit();


        // menu settings
        menu = getSlidingMenu();
        menu.setTouchModeAbove(0);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.actionbar_home_width);
        menu.setBehindScrollScale(0.25f);
        setSlidingActionBarEnabled(true);

        hideBarProgress();

        // Needs actionBar, which was set above.
        setTitle();

        // MODEL
        model = new Model(this);
        // Runs only when the intent carries an alert id greater than 0 and the device is online.
        showAlertInfoDialog(alertOID, alertPageTitle, alertPageLink);

        // play vote - is time
        playVoteMessage();

        // check refresh/sync
        if(syncDBMustSync().booleanValue() == true) {
            syncDB();
        }

        // check FCM token
        FCMTokenCheck();


        // ADS
        if ((ENABLE_ADS == true) && (isOnline(this) == true)) {

            // show ads container
            LinearLayout adContainer = ((LinearLayout) findViewById(R.id.adContainer));
            adContainer.setVisibility(View.VISIBLE);

            // Bottom padding keeps the pager content clear of the banner: 90 dp on tablets and 50
            // dp otherwise. At density 2 that is 180 px or 100 px.
            ViewPager pagerView = (ViewPager) findViewById(R.id.pager);
            if (isTablet(this)) {
                pagerView.setPadding(0, 0, 0, dpToPx(this, 90));
            } else {
                pagerView.setPadding(0, 0, 0, dpToPx(this, 50));
            }

            // Create an ad
            adView = new AdManagerAdView(this);
            adView.setAdUnitId(getString(R.string.ads_ad_dfp_id_main));
            adView.setAdSizes(AdSize.SMART_BANNER);
            adContainer.addView(adView);

            // Create an ad request.
            AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();

            // Start loading the ad in the background.
            adView.loadAd(adRequestBuilder.build());

            // ads - interstitial
            interstitialAdCountInc();
            interstitialAdGet();
        }
    }

    @Override
    protected void onStart() {
        W3Tools.log2("ON START: " + this.getClass().getSimpleName());
        super.onStart();
    }

    /**
     * Restarts the connection loop that onPause stopped, refreshes user info, and may recheck
     * subscriptions. adView.resume pairs with the pause in onPause.
     */
    @Override
    protected void onResume() {
        W3Tools.log2("ON RESUME: " + this.getClass().getSimpleName());
        super.onResume();

        // check connection
        checkConnection();

        // reset double press
        doubleBackToExitPressedOnce = false;

        // send activity to Google Analytics
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // user info sync
        syncUserInfo(300);
        // billing service - check subs
        if(model.adsFreeExpiresCheck(7200) == true) {
            W3Tools.log("In-app Billing: BIND CHECK SERVICE !!!!!!!");
            try {
                billingCheckSubs();
                model.adsFreeExpiresCheckin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //ADS
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Clears every pending message on the connection handler, which stops the polling loop until
     * the next onResume.
     */
    @Override
    protected void onPause() {
        W3Tools.log2("ON PAUSE: " + this.getClass().getSimpleName());
        super.onPause();

        // check connection
        connectionHandler.removeCallbacksAndMessages(null);

        //ADS
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onStop() {
        W3Tools.log2("ON STOP: " + this.getClass().getSimpleName());
        super.onStop();
    }

    /**
     * The banner is destroyed and dropped before super.onDestroy. The billing connection is ended
     * here because each instance builds its own client.
     */
    @Override
    protected void onDestroy() {
        W3Tools.log2("ON DESTROY: " + this.getClass().getSimpleName());

        //ADS
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
            adView = null;
            W3Tools.log2("ADS: REMOVE");
        }


        // billing disconnect
        billingDisconnect();

        super.onDestroy();
    }


    /**
     * Returns false whenever the device is offline. Online, a stored force id that differs from
     * FORCE_REFRESH_SYNCDB_ID forces a sync regardless of freshness or network type. Otherwise a
     * stale database syncs on Wi-Fi, or on another network when Wi-Fi-only is off. Example: stored
     * id 8, stale database, mobile data only, Wi-Fi-only on gives false.
     */
    protected Boolean syncDBMustSync(){
        boolean mustSync = false;
        if(isOnline(this) == true) {
            if(preferences.getForceDBSyncID(0) != FORCE_REFRESH_SYNCDB_ID) {
                mustSync = true;
            } else if(model.isDBFresh(preferences.getDBSyncExpires()) == false) {
                // check wifi
                if(isWiFiConnected(this) == true) {
                    mustSync = true;
                } else if ((isWiFiConnected(this) == false) && (preferences.getDBSyncWiFiOnly(false) == false)){
                    mustSync = true;
                }
            }
        }
        return mustSync;
    }

    /**
     * While the sync runs, back is blocked and the orientation is locked, and the progress dialog
     * cannot be cancelled. The callback re-enables back and unlocks the orientation.
     */
    private void syncDB() {
        // Offline, it shows the no-connection dialog and changes nothing.
        if (isOnline(this) == true) {
            // update data
            disableBack = true;
            lockOrientation();
            final ProgressDialog progressDialogDownload = new ProgressDialog(this);
            progressDialogDownload.setTitle(R.string.app_dialog_sync_header);
            progressDialogDownload.setMessage(getString(R.string.app_dialog_sync_text));
            progressDialogDownload.setIndeterminate(true);
            progressDialogDownload.setCancelable(false);
            progressDialogDownload.show();

            // The callback undoes the lock: it dismisses the dialog, re-enables back and unlocks
            // the orientation. Status 1 shows the error dialog. onSyncDBDone runs for every
            // status, including 1.
            model.initDBSync(new ModelCallbackInitSync() {
                @Override
                public void callback(int status) {
                    progressDialogDownload.dismiss();
                    disableBack = false;
                    unlockOrientation();

                    // error
                    if (status == 1) {
                        showGetDataErrorDialog();
                    }
                    // sync done
                    onSyncDBDone();
                }
            });
        } else {
            showGetDataNoConnectionDialog();
        }
    }

    /**
     * Storing the current force id stops syncDBMustSync from forcing further syncs until the
     * constant changes. Subclasses can override this to react to the end of a sync.
     */
    protected void onSyncDBDone() {
        //refresh okay
        preferences.setForceDBSyncID(FORCE_REFRESH_SYNCDB_ID);
    }

    // radar //
    public void addToRadar (ModelDOSymbol Symbol){
        W3Tools.log("ADD SYMBOL TO RADAR");
        model.addToRadar(Symbol, userOID, 999);
        // server
        if (userOID > 0) {
            // The timestamp is stored before syncRadar, because syncRadar passes
            // preferences.getLastRadarChange to the model.
            preferences.setLastRadarChange(W3Tools.getCurrentTimestamp());
            syncRadar(new ModelCallbackSyncRadar() {
                @Override
                public void callback(int error, String nick) {
                    updateUserStatus(error, nick);
                }
            }, 0);
        }
        // widget radar changed
        sendChangeRadarToWidget(this, false);
    }

    /**
     * Same order as addToRadar: local removal, a stamp and server sync for a logged-in user, then
     * the widget broadcast.
     */
    public void removeFromRadar (ModelDOSymbol Symbol){
        model.removeFromRadar(Symbol, userOID);
        // server
        if (userOID > 0) {
            preferences.setLastRadarChange(W3Tools.getCurrentTimestamp());
            syncRadar(new ModelCallbackSyncRadar() {
                @Override
                public void callback(int error, String nick) {
                    updateUserStatus(error, nick);
                }
            }, 0);
        }
        // widget radar changed
        sendChangeRadarToWidget(this, false);
    }

    /**
     * Saves the new order locally. For a logged-in user it stamps the change and clears the
     * model's radar-sync refresh status entry instead of syncing now.
     */
    public void sortableRadar (ArrayList<ModelDOSymbol> listData){
        model.sortableRadar(listData, userOID);
        // server
        if (userOID > 0) {
            preferences.setLastRadarChange(W3Tools.getCurrentTimestamp());
            model.refreshstatusDelete(model.REFRESHSTATUS_KEY_RADARSYNC);
        }
        // widget radar changed
        sendChangeRadarToWidget(this, false);
    }

    /**
     * When offline or not logged in, the callback is called at once with error 0 and a null nick.
     * With those values updateUserStatus changes nothing.
     */
    public void syncRadar (ModelCallbackSyncRadar modelCallbackSyncRadar, int type){
        // check user, connection
        if ((isOnline(this) == true) && (userOID > 0)) {
            model.syncRadar(true, modelCallbackSyncRadar, type, userOID, preferences.getUserAPIToken(), preferences.getLastRadarChange());
        } else {
            modelCallbackSyncRadar.callback(0, null);
        }
    }

    /**
     * Error 99 clears the stored login (id, API token and nick), but this instance's userOID keeps
     * the value read in onCreate. Any other error code with a non-empty nick stores that nick.
     */
    public void updateUserStatus(int error, String nick) {
        if (userOID > 0) {
            if (error == 99) {
                // user not found -> logout
                preferences.setUserLoggedOID(0);
                preferences.setUserAPIToken("");
                preferences.setUserNick("");
            } else {
                // set nick
                if ((nick != null) && (nick.length() > 0)) {
                    preferences.setUserNick(nick);
                }
            }
        }
    }


    /**
     * Inflates the action bar menu and shows the offline icon according to the last known state.
     * It connects the search view to ActivitySearch's searchable configuration. It then runs a
     * connection check now that the icon exists; sleep keeps a single pending tick.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar, menu);
        menuConectionStatus = menu.findItem(R.id.ab_connection_status);
        menuConectionStatus.setVisible(!isConnected);
        menuConectionStatus.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                Toast.makeText(getApplicationContext(), R.string.app_actionbar_noconnection, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        // search view
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.ab_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, ActivitySearch.class)));

        // check connection
        checkConnection();

        return true;
    }

    /**
     * Reads the stored id on each call. Unlike the userOID field, this reflects logins and logouts
     * after onCreate.
     */
    @Override
    public int communicatorGetUserLoggedOID() {
        return preferences.getUserLoggedOID();
    }
    @Override
    public String communicatorGetUserNick() {
        return preferences.getUserNick();
    }
    @Override
    public void communicatorLogin () {
        Intent main_intent = new Intent(ActivityController.this, ActivityLogin.class);
        startActivity(main_intent);
    }
    /**
     * Clears the login, then opens the radar screen, tells the widget the radar changed and
     * finishes this activity.
     */
    @Override
    public void communicatorLogout () {
        logout();
        //RESET to Radar (Home)
        Intent main_intent = new Intent(this, ActivityRadar.class);
        main_intent.putExtra(INTENT_EXTRA_MENU_NAME_ID, ObjMenuItem.MENU_RADAR);
        startActivity(main_intent);

        // widget radar changed
        sendChangeRadarToWidget(this, false);

        finish();
    }

    @Override
    public Boolean communicatorIsAdsFree() {
        return isAdsFree();
    }

    /**
     * Only for a logged-in user. Once the token is fetched, a non-empty token that differs from
     * the stored one is sent to the server together with the old one. The stored value changes
     * only when that sync succeeds.
     */
    public void FCMTokenCheck () {
        // user logged
        if (userOID > 0) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(token -> {
                        if (!TextUtils.isEmpty(token)) {
                            W3Tools.log("FCMTokenCheck: token: " + token);
                            W3Tools.log("FCMTokenCheck: token old: " + preferences.getFCMToken());

                            // check different tokens -> sync
                            if (!token.equals(preferences.getFCMToken())) {
                                W3Tools.log("FCMTokenCheck: different tokens");
                                // sync
                                syncFCMToken(userOID, preferences.getUserAPIToken(), token, preferences.getFCMToken());
                            }
                        }
                    });
        }
    }


    /**
     * Static, so logout can call it without an activity. The new token is saved only on error 0,
     * so after a failure the tokens still differ and the next FCMTokenCheck sends them again.
     */
    public static void syncFCMToken(final int userOID, final String userAPIToken, final String FCMToken, final String FCMTokenOld){
        model.syncFCMToken(true, new ModelCallbackFCMToken() {
            @Override
            public void callback(int error, int changes) {
                if (error == 0) {
                    preferences.setFCMToken(FCMToken);
                }
            }
        }, userOID, userAPIToken, FCMToken, FCMTokenOld);
    }


    /**
     * Stores the new session and resets the radar change stamp to 0. It also clears the model's
     * radar-sync refresh status entry.
     */
    public static void login(int userOID, String userAPIToken, String userNick){
        preferences.setUserLoggedOID(userOID);
        preferences.setUserAPIToken(userAPIToken);
        preferences.setUserNick(userNick);
        preferences.setLastRadarChange(0);
        model.refreshstatusDelete(model.REFRESHSTATUS_KEY_RADARSYNC);
    }

    /**
     * The arguments to syncFCMToken are read before the fields below are cleared, so the request
     * still carries the old user id, API token and stored token, with an empty new token. On
     * success the callback stores the empty token. The rest runs without waiting for it.
     */
    public static void logout(){
        if(!"".equals(preferences.getFCMToken())) {
            syncFCMToken(preferences.getUserLoggedOID(), preferences.getUserAPIToken(), "", preferences.getFCMToken());
        }
        preferences.setUserLoggedOID(0);
        preferences.setUserAPIToken("");
        preferences.setUserNick("");
        preferences.setAdsFreeServer(false);
        preferences.setUserInfoProducts(new JSONArray());
    }


    /**
     * The home button opens or closes the side menu. Every other item goes to the superclass.
     */
    @Override
    // effect when click ActionBar (common)
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                toggle();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    // MENU //
    @Override
    public void onMenuItemSelected(int position, ObjMenuItem menuItem) {
        boolean showAbove = true;

        // menubar selected
        switch (menuItem.ID) {

            // radars
            case ObjMenuItem.MENU_RADAR:
                Intent main_intent4 = new Intent(ActivityController.this, ActivityRadar.class);
                main_intent4.putExtra(INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
                startActivity(main_intent4);
                finish();
                break;

            // wallets
            case ObjMenuItem.MENU_WALLET:
                Intent main_intent2 = new Intent(ActivityController.this, ActivityWallets.class);
                main_intent2.putExtra(INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
                startActivity(main_intent2);
                finish();
                break;

            // symbols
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
            case 74:
            case ObjMenuItem.MENU_OBLIGACJE:
            case ObjMenuItem.MENU_ETF:
            case ObjMenuItem.MENU_WARRANTY:
            case ObjMenuItem.MENU_KOM_WIG30:
            case ObjMenuItem.MENU_BTC:
            case ObjMenuItem.MENU_KOM_WIG50:
            case ObjMenuItem.MENU_KOM_WIG250:
                Intent main_intent1 = new Intent(ActivityController.this, ActivitySymbolList.class);
                main_intent1.putExtra(INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
                startActivity(main_intent1);
                finish();
                break;

            // simple lists
            case ObjMenuItem.MENU_WG_INDEKS:
            case ObjMenuItem.MENU_WG_SEKTOR:
            case ObjMenuItem.MENU_FUNDS_TFI:
            case ObjMenuItem.MENU_FUNDS_FFU:
                Intent main_intent9 = new Intent(ActivityController.this, ActivityListSimple.class);
                main_intent9.putExtra(INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
                startActivity(main_intent9);
                finish();
                break;

            // settings
            case ObjMenuItem.MENU_PREFERENCES:
                Intent main_intent5 = new Intent(ActivityController.this, ActivityPreferences.class);
                startActivity(main_intent5);
                break;

            // widget
            case ObjMenuItem.MENU_WIDGET:
                Intent main_intent6 = new Intent(ActivityController.this, ActivityWidgetInfo.class);
                main_intent6.putExtra(INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
                startActivity(main_intent6);
                finish();
                break;

            // play store
            case ObjMenuItem.MENU_RATE:
                Intent main_intent10 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link)));
                startActivity(main_intent10);
                break;

            // share
            case ObjMenuItem.MENU_SHARE:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_msg_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg_body));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
                break;

            // facebook - app if installed, page otherwise
            case ObjMenuItem.MENU_FANPAGE:
                Intent facebookIntent;
                try {
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_profile_app_link)));
                } catch (Exception e) {
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_profile_page_link)));
                }
                startActivity(facebookIntent);
                break;

            case ObjMenuItem.MENU_CLOSE:
                killApplication();
                break;

            // alerts
            case ObjMenuItem.MENU_ALERTS:
                Intent main_intent7 = new Intent(ActivityController.this, ActivityAlerts.class);
                main_intent7.putExtra(INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
                startActivity(main_intent7);
                finish();
                break;

            // ads frees
            case ObjMenuItem.MENU_ADS_FREE:
                Intent main_intent8 = new Intent(ActivityController.this, ActivityAdsFree.class);
                main_intent8.putExtra(INTENT_EXTRA_MENU_NAME_ID, menuItem.ID);
                startActivity(main_intent8);
                finish();
                break;

            // Asks for confirmation first. Only the positive button starts syncDB, which itself
            // checks the connection.
            case ObjMenuItem.MENU_FULL_SYNC:
                // update data
                showAbove = false;
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.app_dialog_sync_confirm_header)
                        .setMessage(R.string.app_dialog_sync_confirm_text)
                        .setPositiveButton(R.string.app_dialog_sync_confirm_btn_yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                syncDB();
                            }
                        })
                        .setNegativeButton(R.string.app_dialog_sync_confirm_btn_no, null)
                        .show();
                break;

            // Asks for confirmation, then deletes the account on the server with the stored API
            // token. On error 0 it shows the done dialog and clears the login. Any other error
            // shows the communication error dialog. An exception thrown while starting the request
            // is printed.
            case ObjMenuItem.MENU_DELETE_ACCOUNT:
                showAbove = false;
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.app_dialog_deleteaccount_confirm_header)
                        .setMessage(R.string.app_dialog_deleteaccount_confirm_text)
                        .setPositiveButton(R.string.app_dialog_deleteaccount_confirm_btn_yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try {
                                    model.deleteAccount(new ModelCallbackDeleteAccount() {
                                        @Override
                                        public void callback(int error) {
                                            if (error == 0) {
                                                // account deleted
                                                AlertDialog.Builder dialogCommunication = new AlertDialog.Builder(MyActivity);
                                                dialogCommunication.setTitle(R.string.app_dialog_deleteaccount_done_header);
                                                dialogCommunication.setMessage(R.string.app_dialog_deleteaccount_done_text);
                                                dialogCommunication.setNeutralButton(R.string.app_dialog_deleteaccount_done_btn_close, null);
                                                dialogCommunication.create();
                                                dialogCommunication.show();
                                                logout();
                                            } else {
                                                showCommunicationErrorDialog();
                                            }
                                        }
                                    }, userOID, preferences.getUserAPIToken());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(R.string.app_dialog_deleteaccount_confirm_btn_no, null)
                        .show();
                break;

        }
        // A local Handler subclass created here is bound to the calling thread's looper. It closes
        // the side menu 1000 ms later, after the chosen screen has been started.
        if (showAbove == true) {
            // wait for calback
            class menuToggleDelayHandler extends Handler {
                @Override
                public void handleMessage(Message msg) {
                    showAbove();
                }
            }
            menuToggleDelayHandler mdHandler = new menuToggleDelayHandler();
            mdHandler.sendMessageDelayed(new Message(), 1000);
        }
    }

    //ProgressBar
    public void showBarProgress(){
        try {
            View progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            // block visible progress bar
        }
    }
    public void hideBarProgress(){
        try {
            View progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        }
        catch (Exception e){
            // block visible progress bar
        }
    }

    // DIALOGS //
    public void showUserProductAccessRequired(int... productPackets){
        int messageID = R.string.app_dialog_user_product_access_required_msg_default;
        int linkID = 0;

        if(productPackets.length == 1){
            switch (productPackets[0]) {
                case 1:
                    messageID = R.string.app_dialog_user_product_access_required_product1;
                    linkID = R.string.app_dialog_user_product_access_required_product1_link;
                    break;
                case 2:
                    messageID = R.string.app_dialog_user_product_access_required_product2;
                    linkID = R.string.app_dialog_user_product_access_required_product2_link;
                    break;
                case 3:
                    messageID = R.string.app_dialog_user_product_access_required_product3;
                    linkID = R.string.app_dialog_user_product_access_required_product3_link;
                    break;
            }
        }
        else if(productPackets.length > 1) {
            if(W3Tools.contains(productPackets, 1) && W3Tools.contains(productPackets, 3)){
                messageID = R.string.app_dialog_user_product_access_required_product1_3;
                linkID = R.string.app_dialog_user_product_access_required_product1_3_link;
            }
            if(W3Tools.contains(productPackets, 2) && W3Tools.contains(productPackets, 3)){
                messageID = R.string.app_dialog_user_product_access_required_product2_3;
                linkID = R.string.app_dialog_user_product_access_required_product2_3_link;
            }
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_dialog_user_product_access_required_header);
        dialog.setMessage(messageID);
        dialog.setNeutralButton(R.string.app_button_close, null);
        // A linkID of 0 means no resource was chosen, so the dialog has only the close button.
        if(linkID > 0) {
            final int finalLinkID = linkID;
            dialog.setPositiveButton(R.string.app_dialog_user_product_access_required_more, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent main_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(finalLinkID)));
                    startActivity(main_intent);
                }
            });
        }
        dialog.create();
        dialog.show();
    }

    /**
     * Informational dialog with a single close button that does nothing else. The other
     * show...Dialog methods below follow the same pattern with their own texts.
     */
    public void showGetDataErrorDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_dialog_refresh_error_header);
        dialog.setMessage(R.string.app_dialog_refresh_error_text);
        dialog.setNeutralButton(R.string.app_button_close, null);
        dialog.create();
        dialog.show();
    }
    public void showGetDataNoConnectionDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_dialog_connection_error_header);
        dialog.setMessage(R.string.app_dialog_connection_error_text);
        dialog.setNeutralButton(R.string.app_button_close, null);
        dialog.create();
        dialog.show();
    }
    public void showCommunicationErrorDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_dialog_communication_error_header);
        dialog.setMessage(R.string.app_dialog_communication_error_text);
        dialog.setNeutralButton(R.string.app_button_close, null);
        dialog.create();
        dialog.show();
    }
    /**
     * Same error text as a toast, for callers that should not block the screen with a dialog.
     */
    public void showGetDataErrorToast(){
        Toast.makeText(this, R.string.app_toast_refresh_error, Toast.LENGTH_LONG).show();
    }

    /**
     * After the subscription is bought, close opens the radar screen and finishes this one. The
     * new activity's onCreate recomputes ENABLE_ADS, which removes the ads.
     */
    public void showAdsSubsPurchasedDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_dialog_adsubs_header);
        dialog.setMessage(R.string.app_dialog_adsubs_purchased);
        dialog.setPositiveButton(R.string.app_button_close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    W3Tools.log("DIALOG CLICK!!!!!!!!!");
                    // reset to home
                    Intent main_intent = new Intent(MyActivity, ActivityRadar.class);
                    startActivity(main_intent);
                    MyActivity.finish();
                }
        });
        dialog.show();
    }
    public void showAdsSubsExistsDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_dialog_adsubs_header);
        dialog.setMessage(R.string.app_dialog_adsubs_exists);
        dialog.setNeutralButton(R.string.app_button_close, null);
        dialog.create();
        dialog.show();
    }
    public void showAdsSubsErrorDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_dialog_adsubs_header);
        dialog.setMessage(R.string.app_dialog_adsubs_error);
        dialog.setNeutralButton(R.string.app_button_close, null);
        dialog.create();
        dialog.show();
    }

    // widget radar changed
    public static void sendChangeRadarToWidget(Context context, boolean dataRefreshed) {
        W3Tools.log("SEND INTENT TO WIDGET");
        Intent intent = new Intent("pl.briravex.app.WIDGET_APP_REFRESH_INDENT_ACTION");
        intent.setPackage(context.getPackageName());
        if (dataRefreshed) {
            intent.putExtra("dataRefreshed", true);
        }
        context.sendBroadcast(intent);
    }

    /**
     * With ads off or offline, it returns the same list object. Otherwise it returns a new list
     * with one ad entry right after the fourth item. For example, 6 items become 7 with the ad at
     * index 4, 4 items get the ad at the end, and 3 items get no ad.
     */
    public static List<ModelDOSymbol> symbolsListAppendAds(List<ModelDOSymbol> list, Context context){
        if((ENABLE_ADS && ENABLE_LISTS_ADS) && (isOnline(context) == true)) {
            List<ModelDOSymbol> newList = new ArrayList();
            int listIterationsCnt = list.size();
            for (int i = 0; i < listIterationsCnt; i++) {
                newList.add(list.get(i));
                // add ad item
                if ((listIterationsCnt >= 4) && (i == 3)) {
                    // The ad entry has the marker short name and empty display name and source.
                    // Any code that shows the list must handle this entry.
                    ModelDOSymbol adItem = new ModelDOSymbol();
                    adItem.setShortName("___AD___");
                    adItem.setDisplayName("");
                    adItem.setSource("");
                    newList.add(adItem);
                }
            }
            return newList;
        }
        return list;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 50 dp at density
     * 2.75 is 137.5, which becomes 138.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Works only online and with an alert id above 0. With both a title and a link, it shows them
     * with a button that opens the link; the two strings must then be non-null, because isEmpty is
     * called on them. Otherwise it syncs alerts, finds the alert and its symbol, and shows a
     * dialog built from them.
     */
    public void showAlertInfoDialog(long alertOID, String alertPageTitle, String alertPageLink){
        if((isOnline(this) == true) && (alertOID > 0)){
            if((alertPageTitle.isEmpty() == false) && (alertPageLink.isEmpty() == false)){

                new AlertDialog.Builder(MyActivity)
                        .setTitle("ALERT")
                        .setMessage(alertPageTitle)
                        .setNeutralButton(R.string.app_button_close, null)
                        .setPositiveButton(R.string.app_dialog_alert_button_goto_page, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent main_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alertPageLink));
                                startActivity(main_intent);
                            }
                        })
                        .create()
                        .show()
                ;
            }
            else {
                // sync alerts from server
                showBarProgress();
                try {
                    model.syncAlerts(true, new ModelCallbackAlertsSync() {
                        @Override
                        public void callback(int error) {
                            // Hidden on every callback. The catch at the end also hides it when
                            // starting the sync throws.
                            hideBarProgress();
                            if(error == 0) {
                                // ok
                                // parse alert
                                ModelDOAlert modelDoAlert = null;
                                ModelDOSymbol modelDoSymbol = null;
                                // Either lookup may throw. A failure leaves the references null
                                // and the check below skips the dialog.
                                try {
                                    // alert
                                    modelDoAlert = model.getAlertByServiceOID(alertOID);
                                    if (modelDoAlert != null && modelDoAlert.isNotEmpty()) {
                                        modelDoSymbol = model.DAOSymbol.getByOID(modelDoAlert.getSymbol_OID());
                                    }
                                }catch (Exception e){
                                    //no alert found
                                }

                                if((modelDoAlert != null) && modelDoAlert.isNotEmpty() && (modelDoSymbol != null) && modelDoSymbol.isNotEmpty()) {
                                    // This local shadows the parameter of the same name. The
                                    // message is the alert type's name, plus the value formatted
                                    // with the symbol's precision for UP and DOWN, plus the
                                    // comment on a new line when there is one.
                                    String alertPageTitle = modelDoAlert.getDescObj().Name;
                                    if (modelDoAlert.getType().equals("UP") || modelDoAlert.getType().equals("DOWN")) {
                                        alertPageTitle += " " + W3Tools.quoteValue(modelDoAlert.getValue(), modelDoSymbol.getQuotePrecision());
                                    }
                                    if((modelDoAlert.getComment() != null) && !modelDoAlert.getComment().equals("")) {
                                        alertPageTitle += "\r\n" + modelDoAlert.getComment();
                                    }

                                    new AlertDialog.Builder(MyActivity)
                                            .setTitle("ALERT: " + modelDoSymbol.getDisplayName())
                                            .setMessage(alertPageTitle)
                                            .setNeutralButton(R.string.app_button_close, null)
                                            .create()
                                            .show();
                                }
                            }
                        }
                        },
                        1,
                        userOID,
                        preferences.getUserAPIToken(),
                        preferences.getLastAlertsChange()
                );
                } catch (Exception e) {
                    e.printStackTrace();
                    hideBarProgress();
                }
            }
        }
    }

    /**
     * Builds the add-alert dialog. The spinner lists the alert type names, and the value field
     * starts with the symbol's close quote. The value field is visible only for the UP and DOWN
     * types. The add button checks the input, saves the alert locally, and syncs it for a
     * logged-in user when online.
     */
    public void addAlert(final ModelDOSymbol symbol){
        final List<ObjAlertDesc> alertTypes = ObjAlertDesc.getTypesList();
        List<String> alertTypesLabels = new ArrayList<>();
        for (int i = 0; i < alertTypes.size(); i++){
            alertTypesLabels.add(alertTypes.get(i).Name);
        }


        ScrollView view = (ScrollView) getLayoutInflater().inflate(R.layout.alerts_add, null);
        final EditText valueEditText = (EditText)view.findViewById(R.id.Value);
        valueEditText.setText(W3Tools.quoteValue(symbol.getQuoteClose(), symbol.getQuotePrecision()));
        final EditText commentEditText = (EditText)view.findViewById(R.id.Comment);
        final Spinner spinner = (Spinner)view.findViewById(R.id.Type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, alertTypesLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                ObjAlertDesc alertDesc = alertTypes.get(pos);
                if(alertDesc.NameID.equals("UP") || alertDesc.NameID.equals("DOWN")){
                    valueEditText.setVisibility(View.VISIBLE);
                }
                else{
                    valueEditText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        new AlertDialog.Builder(this)
                .setTitle(MyActivity.getResources().getString(R.string.app_alerts_add_header) + ": " + symbol.getDisplayName())
                .setView(view)
                .setPositiveButton(MyActivity.getResources().getString(R.string.app_alerts_add_button_add), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // type: UP,DOWN
                        Float alertValue;
                        try {
                            // Any parse failure gives null. For example, "12,5" throws because
                            // parseFloat does not accept a comma, so an UP or DOWN alert is
                            // rejected with the toast below.
                            alertValue = Float.parseFloat(valueEditText.getText().toString().trim());
                        }catch (Exception e){
                            e.printStackTrace();
                            alertValue = null;
                        }
                        ObjAlertDesc alertDesc = alertTypes.get(spinner.getSelectedItemPosition());
                        // An UP or DOWN alert needs a value greater than 0. Returning here still
                        // closes the dialog, and nothing is saved; a toast says why.
                        if ( (alertDesc.NameID.equals("UP") || alertDesc.NameID.equals("DOWN")) && (alertValue == null || alertValue <= 0)) {
                            // alert value > 0
                            Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_add_value_required), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // EBI/ESPI and block trade alerts require packet 2 or 3
                        if ((alertDesc.NameID.equals("EBI_ESPI") || alertDesc.NameID.equals("BLOCKTRADE_SYMBOL")) && (!preferences.checkUserInfoProductsAccess(Model.PRODUCT_PACKET_2, Model.PRODUCT_PACKET_3))){
                            showUserProductAccessRequired(Model.PRODUCT_PACKET_2, Model.PRODUCT_PACKET_3);
                            return;
                        }

                        // New local alert for this instance's userOID. The value is set only for
                        // UP and DOWN, and the comment is saved even when empty.
                        ModelDOAlert alert = new ModelDOAlert();
                        alert.setServiceOID(0L);
                        alert.setUser_OID(userOID);
                        alert.setSymbol_OID(symbol.getOID());
                        alert.setType(alertDesc.NameID);
                        if (alertDesc.NameID.equals("UP") || alertDesc.NameID.equals("DOWN")) {
                            // type: UP,DOWN
                            alert.setValue(alertValue);
                        }
                        alert.setComment(commentEditText.getText().toString());
                        alert.setStatus("PU");
                        alert.setChangeTimestamp(W3Tools.getCurrentTimestamp());
                        try {
                            model.DAOAlert.insert(alert);
                            // The stamp is stored before the sync, because the sync passes
                            // preferences.getLastAlertsChange.
                            preferences.setLastAlertsChange(W3Tools.getCurrentTimestamp());
                            if (userOID > 0 && isOnline(getApplicationContext()) == true) {
                                // sync alerts from server
                                showBarProgress();
                                model.syncAlerts(true, new ModelCallbackAlertsSync() {
                                                            @Override
                                                            public void callback(int error) {
                                                                hideBarProgress();
                                                            }
                                                        },
                                        1,
                                        userOID,
                                        preferences.getUserAPIToken(),
                                        preferences.getLastAlertsChange()
                                );
                            }
                            // toast
                            if (isOnline(getApplicationContext()) == true) {
                                Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_add_done), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_add_done_offline), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(MyActivity.getResources().getString(R.string.app_alerts_add_button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // cancel
                    }
                })
                .create()
                .show();
    }

    /**
     * Counts activity creations. The prompt appears when the count read before the increment is
     * 70, 300 or 1500, so the 71st creation shows it. Choosing vote sets the count to 1000000,
     * above every threshold, so the prompt does not come back; "later" leaves the count running
     * toward the next threshold.
     */
    public void playVoteMessage(){
        int runCount = preferences.getActivitiesRunCountPlayvote();
        preferences.setActivitiesRunCountPlayvote(runCount + 1);
        if(runCount == 70 || runCount == 300 || runCount == 1500){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_playvote_title)
                    .setMessage(R.string.app_playvote_message)
                    .setPositiveButton(MyActivity.getResources().getString(R.string.app_playvote_button_vote), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // set max
                            preferences.setActivitiesRunCountPlayvote(1000000);

                            Intent main_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link)));
                            startActivity(main_intent);
                        }
                    })
                    .setNegativeButton(MyActivity.getResources().getString(R.string.app_playvote_button_later), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // canccel
                        }
                    }
                    )
                    .create()
                    .show();
            ;
        }
    }

    //ADS
    protected Boolean isAdsFree() {
        return (preferences.getAdsFree() || preferences.getAdsFreeServer());
    }

    // ads interstitial
    private void interstitialAdCountInc(){
        // ads on
        if (!ENABLE_ADS || interstitialAdDisable) {
            return;
        }
        int runCount = preferences.getActivitiesRunCountAdInterstitial();
        preferences.setActivitiesRunCountAdInterstitial(runCount + 1);
    }

    /**
     * For example, after a reset to 0 the count must reach 12. The twelfth counted creation makes
     * this true, and it stays true until interstitialAdShow resets the count.
     */
    private Boolean interstitialAdCanGet(){
        // ads on
        if (!ENABLE_ADS || interstitialAdDisable) {
            return false;
        }
        // min 12 usages counts
        if(preferences.getActivitiesRunCountAdInterstitial() >= interstitialAdCntShowActivities){
            return true;
        }
        return false;
    }

    /**
     * Starts a load only when allowed and when none is held. The ad is stored when it loads.
     * Dismissal or a failure to show clears it and unmutes music, so one loaded ad is shown at
     * most once.
     */
    private void interstitialAdGet(){
        // ads on
        if (!interstitialAdCanGet()) {
            return;
        }
        // not yet loaded
        if(adInterstitial == null){
            // ADS
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

            // DFP
            AdManagerInterstitialAd.load(this, getString(R.string.ads_ad_dfp_id_interstitial), adRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            adInterstitial = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                            adInterstitial = interstitialAd;
                            adInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    adInterstitial = null;
                                    // unmute sound
                                    unmuteSound();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    adInterstitial = null;
                                    // unmute sound
                                    unmuteSound();
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                }
                            });
                        }
                    });
            W3Tools.log("INTERSTITIAL adRequest");
        }
    }

    /**
     * Needs eligibility, a loaded ad, and no earlier show by this instance. Music is muted before
     * showing, and the content callbacks unmute it. The count goes back to 0, so the next
     * interstitial needs 12 more counted creations.
     */
    private void interstitialAdShow(){
        // ads on, loaded, not showed yet
        if (interstitialAdCanGet() && (adInterstitial != null) && (!interstitialAdShowed)) {
            muteSound();
            adInterstitial.show(ActivityController.this);
            interstitialAdShowed = true;
            // counts reset
            preferences.setActivitiesRunCountAdInterstitial(0);
        }
    }

    /**
     * Undoes muteSound on the music stream. It is called from the interstitial's dismiss and
     * failure callbacks.
     */
    private void unmuteSound(){
        // start sound
        AudioManager amanager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    private void muteSound(){
        // mute sound
        AudioManager amanager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    /**
     * Fragment adapter that attaches itself to the given pager. It keeps action bar tabs and pages
     * in step: choosing a tab moves the pager, and a page change selects the matching navigation
     * item.
     */
    protected class PagerAdapter extends FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener, ActionBar.TabListener {

        private List<Fragment> mFragments = new ArrayList<Fragment>();
        ;
        private ViewPager mPager;
        private ActionBar mActionBar;

        public PagerAdapter(FragmentManager fm, ViewPager pager, ActionBar mActionBar) {
            super(fm);
            mPager = pager;
            mPager.setAdapter(this);
            // Forwards page selection to this adapter's onPageSelected, which moves the action bar
            // selection.
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    PagerAdapter.this.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            this.mActionBar = mActionBar;
        }

        /**
         * Adds the fragment and an action bar tab labeled with the new count, for example "Tab 3"
         * for the third one. Unlike addFragment, it does not call notifyDataSetChanged.
         */
        public void addTab(Fragment fragment) {
            mFragments.add(fragment);
            mActionBar.addTab(mActionBar.newTab().setTabListener(this).setText("Tab " + mFragments.size()));
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            // Position i must be below the number of added fragments, or get throws.
            return mFragments.get(i);
        }


        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            mPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mActionBar.setSelectedNavigationItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Only for a logged-in user. On error 0 it stores the server ads-free flag, which isAdsFree
     * reads, and the product list, which the packet access checks read. On error nothing changes.
     * timeExpire is passed on to the model.
     */
    static void syncUserInfo(int timeExpire){
        if(preferences.getUserLoggedOID() > 0) {
            model.syncUserInfo(true, new ModelCallbackUserInfo() {
                        @Override
                        public void callback(int error, Boolean adsFreeServer, JSONArray userInfoProducts) {
                            W3Tools.log("USER INFO: syncUserInfo CALLBACK: adsFree: " + adsFreeServer + ", products: " + userInfoProducts + "; error: " + error);
                            if(error == 0) {
                                // update preferences
                                preferences.setAdsFreeServer(adsFreeServer);
                                preferences.setUserInfoProducts(userInfoProducts);
                            }
                        }
                    },
                    timeExpire,
                    preferences.getUserLoggedOID(),
                    preferences.getUserAPIToken()
            );
        }
    }


    /**
     * Finishes the enclosing activity on every broadcast it receives, whatever the intent's
     * action.
     */
    private final class KillReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            W3Tools.log("RECEIVED KILL");
            ActivityController.this.finish();
        }
    }
    private void killApplication() {
    }
}
