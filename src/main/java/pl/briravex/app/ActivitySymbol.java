/*
 * Shows the detail screen for one market symbol. onCreate reads the symbol OID from the launching
 * intent, loads the symbol from the model, builds action-bar tabs in portrait according to the
 * symbol's source and type, and hosts a single FragmentSymbol in the pager. The fragment is then
 * driven through communicatorFragment. A Handler loop re-fetches the quote at the data-expiry
 * interval. Chart JSON is cached per orientation: a period-based line chart in portrait and an
 * aggregate-based OHLC chart in landscape. Each tab's data is fetched on its first selection and
 * kept for the life of the activity. The chosen period and aggregate live in static fields and are
 * mirrored to preferences.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the communicator interfaces so the hosted fragment can call back into this activity.
 * Also listens to its own action-bar tabs.
 */
public class ActivitySymbol extends ActivityController implements CommunicatorActivitySymbol, CommunicatorActivitySwipeRefresh, ActionBar.TabListener {
	/**
	 * Drives the periodic auto-refresh. Its single pending message is cleared in onPause.
	 */
	private refresherHandler refresherHandler = new refresherHandler();
	private ActionBar.Tab   tabQuotes;
	/**
	 * Kept so the saved chart JSON can be restored later in communicatorOnFragmentResume, not in
	 * onCreate.
	 */
	private Bundle savedInstanceState;
	/**
	 * Assigned from outside this class. While it is null, changeTab only records TAB_CURRENT,
	 * refreshFragment does nothing, and chart redraws are skipped.
	 */
	public CommunicatorFragmentSymbol communicatorFragment;
	public CommunicatorFragmentSwipeRefresh communicatorFragmentSwipeRefresh;

	/**
	 * Tab IDs are stored as tab tags and passed to the fragment. They must stay distinct from one
	 * another.
	 */
	public static final int TAB_QUOTES         = 1;
	public static final int TAB_QUOTES_CHANGE  = 2;
	public static final int TAB_RECOMMENDATIONS= 3;
	public static final int TAB_NEWS           = 4;
	public static final int TAB_HISTORICAL_DATA= 5;
	public static final int TAB_INDICATORS     = 6;
	public static final int TAB_FINREPORT      = 7;
	public static final int TAB_FINRATIOS      = 8;
	/**
	 * Static, so the last selected tab survives into the next ActivitySymbol instance. onConnected
	 * replays it through changeTab.
	 */
	private static int TAB_CURRENT             = TAB_QUOTES;
	/**
	 * Passed to the fragment together with the selected tab ID. It equals the highest tab ID, not
	 * the number of tabs actually added.
	 */
	private static final int TAB_TOTALS        = 8;

	private static final int CHART_PERIOD_1d  = 1; //default
	
	/**
	 * Period values double as the menu item IDs of the portrait CHART submenu.
	 * onOptionsItemSelected switches on them directly.
	 */
	private static final int CHART_PERIOD_10d = 2;
	private static final int CHART_PERIOD_1mo = 3;
	private static final int CHART_PERIOD_6mo = 4;
	private static final int CHART_PERIOD_1y  = 5;
	private static final int CHART_PERIOD_5y  = 6;
	private static final int CHART_PERIOD_max = 7;
	
	/**
	 * Numbered after 7, so numeric order differs from the menu and range order, where 3d follows
	 * 1d. Compare periods by identity, not by magnitude.
	 */
	private static final int CHART_PERIOD_3d = 8;
	private static final int CHART_PERIOD_5d = 9;
	private static final int CHART_PERIOD_3mo = 10;
	private static final int CHART_PERIOD_3y = 11;
	
	/**
	 * Static and overwritten in onCreate from preferences. Menu selections change it and save it
	 * back.
	 */
	private static int CHART_PERIOD_CURRENT = CHART_PERIOD_1d;
	
	/**
	 * The 201–210 range keeps aggregate menu IDs apart from the period IDs 1–11 and the menu IDs
	 * 100–103, since all of them share one options menu.
	 */
	public static final int CHART_OHLC_AGGREGATE_1m  = 201;
	public static final int CHART_OHLC_AGGREGATE_5m  = 202;
	public static final int CHART_OHLC_AGGREGATE_10m = 203;
	public static final int CHART_OHLC_AGGREGATE_20m = 204;
	public static final int CHART_OHLC_AGGREGATE_30m = 205;
	public static final int CHART_OHLC_AGGREGATE_1h  = 206;
	public static final int CHART_OHLC_AGGREGATE_2h  = 207;
	public static final int CHART_OHLC_AGGREGATE_1d  = 208;	//default
	public static final int CHART_OHLC_AGGREGATE_1w  = 209;
	public static final int CHART_OHLC_AGGREGATE_1mo = 210;
	
	/**
	 * Static like the current period. onCreate replaces it with the saved preference, using the
	 * current value as the fallback.
	 */
	private static int CHART_OHLC_AGGREGATE_CURRENT = CHART_OHLC_AGGREGATE_1d;
	
	/**
	 * IDs for the overflow items in menu group 1. Their visibility is adjusted in
	 * onPrepareOptionsMenu.
	 */
	private static final int MENU_REFRESH      = 100;
	private static final int MENU_RADAR_ADD    = 101;
	private static final int MENU_RADAR_REMOVE = 102;
	private static final int MENU_ALERT_ADD    = 103;

	private ModelDOSymbol symbol;

	/**
	 * Per-tab caches, each null until its tab's first successful fetch in changeTab. A failed
	 * fetch leaves the field null, so the next selection of that tab retries.
	 */
	private JSONArray recommendations;
	private JSONArray news;
	private JSONArray historical_data;
	private JSONObject indicators;
	private JSONObject quotes_change;
	private JSONObject finreport;
	private JSONObject finratios;
	/**
	 * Line-chart data for the portrait view, refetched by refreshDataChart only while null. It is
	 * set to null on a period change, and on a successful refresh when the period is short.
	 */
	private JSONObject chartData;
	/**
	 * OHLC data for the landscape view. It follows the same caching rule as chartData, but is
	 * keyed on the aggregate setting.
	 */
	private JSONObject chartDataOHLC;
	
	/**
	 * OID read from the intent in onCreate. getSymbol uses it to reload the symbol from the DAO on
	 * every call.
	 */
	private long SYMBOL_OID;

	/**
	 * Each message, whatever its content, triggers one refresh. That refresh then schedules the
	 * next one.
	 */
	class refresherHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			autoRefreshData();
		}

		public void sleep(long delayMillis) {
			// Removing any pending message with what 0 first keeps at most one refresh queued, so
			// repeated calls reset the timer instead of stacking.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * Refreshes now with the configured expiry, then reschedules itself. The cycle continues until
	 * onPause clears the handler.
	 */
	private void autoRefreshData(){
		W3Tools.log("ActivitySymbol: autoRefreshData()");
		refreshData(preferences.getDataExpires());

		// The expiry is multiplied by 1000 because sendMessageDelayed takes milliseconds. For
		// example, an expiry of 60 gives a delay of 60000 ms.
		refresherHandler.sleep(preferences.getDataExpires()*1000);
	}
	
	/**
	 * Persists only the two chart caches, as JSON strings. Tab data is not saved and is fetched
	 * again after recreation.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		try{
			if (chartData != null) outState.putString("chartData",chartData.toString());
			if (chartDataOHLC != null) outState.putString("chartDataOHLC",chartDataOHLC.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState( outState );
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle reads are deferred until the fragment reports its resume, so the restored charts
		// can be drawn through it.
		this.savedInstanceState = savedInstanceState;

		activityCanBack = true;

		Intent intent = getIntent();
		// The OID falls back to a fixed default when the intent carries no extra.
		this.SYMBOL_OID = intent.getLongExtra(INTENT_EXTRA_SYMBOL_OID, 792);
		symbol = this.getSymbol();
		
		//Init Quotes period
		CHART_PERIOD_CURRENT = preferences.getChartPeriod(CHART_PERIOD_1d);
		// Sources that have only daily quotes cannot show intraday or short ranges. A saved period
		// of 1d through 3mo is raised to 6mo; for example, a saved 3d (value 8) for an NBP symbol
		// becomes 6mo (value 4).
		if (hasOnlyDaysQuotes(symbol) && (CHART_PERIOD_CURRENT == CHART_PERIOD_1d || CHART_PERIOD_CURRENT == CHART_PERIOD_3d || CHART_PERIOD_CURRENT == CHART_PERIOD_5d || CHART_PERIOD_CURRENT == CHART_PERIOD_10d || CHART_PERIOD_CURRENT == CHART_PERIOD_1mo || CHART_PERIOD_CURRENT == CHART_PERIOD_3mo)){
			CHART_PERIOD_CURRENT = CHART_PERIOD_6mo;
		}

		//Init Quotes period OHLC
		CHART_OHLC_AGGREGATE_CURRENT = preferences.getChartOHLCAggregare(CHART_OHLC_AGGREGATE_CURRENT);
		// Applies the same clamp to the OHLC aggregate: anything below one day (1m through 2h)
		// falls back to 1d for day-only sources.
		if (hasOnlyDaysQuotes(symbol) && (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_5m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_10m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_20m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_30m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1h || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_2h)){
			CHART_OHLC_AGGREGATE_CURRENT = CHART_OHLC_AGGREGATE_1d;
		}
		
		//Init ActionBar
		actionBar.setTitle(symbol.getDisplayName());

		// Tabs exist only in portrait. In landscape tabQuotes stays null, so menu handlers skip
		// the tab switch and only the OHLC chart is used.
		if (!this.isDeviceInTheLandscapeMode()){
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			tabQuotes = actionBar.newTab();
			tabQuotes.setText(this.getString(R.string.app_symbol_tab_1));
			tabQuotes.setTabListener(this);
			tabQuotes.setTag(TAB_QUOTES);
			actionBar.addTab(tabQuotes);
			
			// The financial report and financial ratios tabs share the same hasFinreports
			// condition, so they appear together or not at all.
			if (symbol.hasFinreports()){
				ActionBar.Tab tabIndicators = actionBar.newTab();
				tabIndicators.setText(this.getString(R.string.app_symbol_tab_7));
				tabIndicators.setTabListener(this);
				tabIndicators.setTag(TAB_FINREPORT);
				actionBar.addTab(tabIndicators);
			}
			
			if (symbol.hasFinreports()){
				ActionBar.Tab tabIndicators = actionBar.newTab();
				tabIndicators.setText(this.getString(R.string.app_symbol_tab_8));
				tabIndicators.setTabListener(this);
				tabIndicators.setTag(TAB_FINRATIOS);
				actionBar.addTab(tabIndicators);
			}			

			// Indicators are hidden for FUNDS, NBP, MAKRO and IRATES sources. The quotes-change
			// tab below excludes the same set except FUNDS.
			if (!symbol.getSource().equals("FUNDS") && !symbol.getSource().equals("NBP") && !symbol.getSource().equals("MAKRO") && !symbol.getSource().equals("IRATES")){
				ActionBar.Tab tabIndicators = actionBar.newTab();
				tabIndicators.setText(this.getString(R.string.app_symbol_tab_6));
				tabIndicators.setTabListener(this);
				tabIndicators.setTag(TAB_INDICATORS);
				actionBar.addTab(tabIndicators);
			}

			if (!symbol.getSource().equals("NBP") && !symbol.getSource().equals("MAKRO") && !symbol.getSource().equals("IRATES")){
				ActionBar.Tab tabQuotesChange = actionBar.newTab();
				tabQuotesChange.setText(this.getString(R.string.app_symbol_tab_2));
				tabQuotesChange.setTabListener(this);
				tabQuotesChange.setTag(TAB_QUOTES_CHANGE);
				actionBar.addTab(tabQuotesChange);
			}

			// Recommendations appear only for the two listed instrument types, whatever the
			// source.
			if (symbol.getType().equals("akcje_gpw") || symbol.getType().equals("newconnect")){
				ActionBar.Tab tabRecommendations = actionBar.newTab();
				tabRecommendations.setText(this.getString(R.string.app_symbol_tab_3));
				tabRecommendations.setTabListener(this);
				tabRecommendations.setTag(TAB_RECOMMENDATIONS);
				actionBar.addTab(tabRecommendations);
			}

			if (!symbol.getSource().equals("FUNDS")){
				ActionBar.Tab tabNews = actionBar.newTab();
				tabNews.setText(this.getString(R.string.app_symbol_tab_4));
				tabNews.setTabListener(this);
				tabNews.setTag(TAB_NEWS);
				actionBar.addTab(tabNews);
			}

			// Historical data is added unconditionally, as the last tab.
			ActionBar.Tab tabHistoricalData = actionBar.newTab();
			tabHistoricalData.setText(this.getString(R.string.app_symbol_tab_5));
			tabHistoricalData.setTabListener(this);
			tabHistoricalData.setTag(TAB_HISTORICAL_DATA);
			actionBar.addTab(tabHistoricalData);
		}

		//Set pager fragment
		ActivityController.PagerAdapter pager = new ActivityController.PagerAdapter(
				this.getSupportFragmentManager(),
				(ViewPager) findViewById(R.id.pager),
				this.getSupportActionBar()
				);
		
		// The single fragment that renders every tab. Tab switches are forwarded to it rather than
		// swapping fragments.
		FragmentSymbol fragmentSymbol = new FragmentSymbol();
		pager.addFragment(fragmentSymbol);
	}

	
	/**
	 * Called by the fragment when it resumes. It restores cached chart JSON from the saved bundle
	 * and starts the auto-refresh loop. Because the bundle field is never cleared, the restore
	 * repeats on every fragment resume. A parse error is logged and leaves the cache as it was, so
	 * the chart is then fetched.
	 */
	public void communicatorOnFragmentResume() {
		if (savedInstanceState != null) {
			try{
				String strChartData = savedInstanceState.getString("chartData");
				if (strChartData != null) chartData = new JSONObject(strChartData);
				
				String strChartDataOHLC = savedInstanceState.getString("chartDataOHLC");
				if (strChartDataOHLC != null) chartDataOHLC = new JSONObject(strChartDataOHLC);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		W3Tools.log("communicatorOnFragmentResume");
		autoRefreshData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the pending auto-refresh. The loop restarts only when the fragment calls
		// communicatorOnFragmentResume again.
		refresherHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onConnected() {
		super.onConnected();
		refreshData(preferences.getDataExpires());		
		changeTab(TAB_CURRENT);
	}

	@Override
	public void onDisconnected() {
		super.onDisconnected();
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);	

		// The CHART submenu lists aggregates in landscape and periods in portrait, matching the
		// chart type that refreshDataChart fetches for each orientation.
		SubMenu actionbarSubMenu1 = menu.addSubMenu("CHART");
		if (this.isDeviceInTheLandscapeMode()) {
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_1m, 0, R.string.app_chart_ohlc_aggregate_1m);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_5m, 0, R.string.app_chart_ohlc_aggregate_5m);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_10m, 0, R.string.app_chart_ohlc_aggregate_10m);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_20m, 0, R.string.app_chart_ohlc_aggregate_20m);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_30m, 0, R.string.app_chart_ohlc_aggregate_30m);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_1h, 0, R.string.app_chart_ohlc_aggregate_1h);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_2h, 0, R.string.app_chart_ohlc_aggregate_2h);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_1d, 0, R.string.app_chart_ohlc_aggregate_1d);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_1w, 0, R.string.app_chart_ohlc_aggregate_1w);
			actionbarSubMenu1.addSubMenu(0, CHART_OHLC_AGGREGATE_1mo, 0, R.string.app_chart_ohlc_aggregate_1mo);			
		}else {
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_1d, 0, R.string.app_chart_period_1d);
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_3d, 0, R.string.app_chart_period_3d);
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_5d, 0, R.string.app_chart_period_5d);			
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_10d, 0, R.string.app_chart_period_10d);
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_1mo, 0, R.string.app_chart_period_1mo);
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_3mo, 0, R.string.app_chart_period_3mo);
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_6mo, 0, R.string.app_chart_period_6mo);
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_1y, 0, R.string.app_chart_period_1y);
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_3y, 0, R.string.app_chart_period_3y);			
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_5y, 0, R.string.app_chart_period_5y);
			actionbarSubMenu1.addSubMenu(0, CHART_PERIOD_max, 0, R.string.app_chart_period_max);
		}

		// Pins the CHART submenu as an always-visible action-bar icon.
		MenuItem subMenu1Item = actionbarSubMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.ic_menu_chart);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Both radar items are added here. onPrepareOptionsMenu shows exactly one of them,
		// depending on whether the symbol is already in the radar.
		menu.add(1, MENU_REFRESH,      0, R.string.app_menu_refresh);
		menu.add(1, MENU_RADAR_REMOVE, 0, R.string.app_menu_radar_remove);
		menu.add(1, MENU_RADAR_ADD,    0, R.string.app_menu_radar_add);
		menu.add(1, MENU_ALERT_ADD,    0, R.string.app_menu_alert_add);
	
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem itemRadarRemove = menu.findItem(MENU_RADAR_REMOVE);
		MenuItem itemRadarAdd    = menu.findItem(MENU_RADAR_ADD);
		MenuItem itemAlertAdd    = menu.findItem(MENU_ALERT_ADD);

		if (model.isInRadar(this.symbol, userOID)) {
			itemRadarRemove.setVisible(true);
			itemRadarAdd.setVisible(false);
		} else {
			itemRadarRemove.setVisible(false);
			itemRadarAdd.setVisible(true);
		}

		// Alerts need a logged-in user, so the item is hidden when userOID is zero or negative.
		if (userOID <= 0) {
			itemAlertAdd.setVisible(false);
		}
		
		// Hides the same short options that onCreate clamps away, so a day-only symbol cannot
		// re-select them. Only the submenu built for the current orientation is touched, because
		// the other one's items do not exist.
		if (hasOnlyDaysQuotes(symbol)){
			if (this.isDeviceInTheLandscapeMode()) {
				menu.findItem(CHART_OHLC_AGGREGATE_1m).setVisible(false);
				menu.findItem(CHART_OHLC_AGGREGATE_5m).setVisible(false);
				menu.findItem(CHART_OHLC_AGGREGATE_10m).setVisible(false);
				menu.findItem(CHART_OHLC_AGGREGATE_20m).setVisible(false);
				menu.findItem(CHART_OHLC_AGGREGATE_30m).setVisible(false);
				menu.findItem(CHART_OHLC_AGGREGATE_1h).setVisible(false);				
				menu.findItem(CHART_OHLC_AGGREGATE_2h).setVisible(false);
			}else {
				menu.findItem(CHART_PERIOD_1d).setVisible(false);
				menu.findItem(CHART_PERIOD_3d).setVisible(false);
				menu.findItem(CHART_PERIOD_5d).setVisible(false);
				menu.findItem(CHART_PERIOD_10d).setVisible(false);
				menu.findItem(CHART_PERIOD_1mo).setVisible(false);
				menu.findItem(CHART_PERIOD_3mo).setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * True for the four sources treated as having daily quotes only. Menu building, the onCreate
	 * clamps and menu hiding all rely on it.
	 */
	private Boolean hasOnlyDaysQuotes(ModelDOSymbol symbol){
		if (symbol.getSource().equals("MAKRO") || symbol.getSource().equals("NBP") || symbol.getSource().equals("FUNDS") || symbol.getSource().equals("IRATES")) return true;
		
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		// An expiry of 0 forces a fresh fetch and marks the refresh as manual, so errors show
		// dialogs. The Quotes tab is then brought forward where tabs exist.
		case MENU_REFRESH:
			refreshData(0);
			if (this.tabQuotes != null){
				changeTab(ActivitySymbol.TAB_QUOTES);
				this.tabQuotes.select();
			}
			break;
			
		case CHART_PERIOD_1d:
		case CHART_PERIOD_3d:
		case CHART_PERIOD_5d:
		case CHART_PERIOD_10d:
		case CHART_PERIOD_1mo:
		case CHART_PERIOD_3mo:
		case CHART_PERIOD_6mo:
		case CHART_PERIOD_1y:
		case CHART_PERIOD_3y:
		case CHART_PERIOD_5y:
		case CHART_PERIOD_max:
			// The item ID is the period constant itself. Clearing chartData makes refreshDataChart
			// fetch the new range instead of redrawing the cached one.
			CHART_PERIOD_CURRENT = item.getItemId();
			preferences.setChartPeriod(CHART_PERIOD_CURRENT);			
			this.chartData = null;
			if (this.tabQuotes != null){
				changeTab(ActivitySymbol.TAB_QUOTES);
				this.tabQuotes.select();
			}
			refreshDataChart();
			break;
			
		case CHART_OHLC_AGGREGATE_1m:
		case CHART_OHLC_AGGREGATE_5m:
		case CHART_OHLC_AGGREGATE_10m:
		case CHART_OHLC_AGGREGATE_20m:
		case CHART_OHLC_AGGREGATE_30m:
		case CHART_OHLC_AGGREGATE_1h:
		case CHART_OHLC_AGGREGATE_2h:
		case CHART_OHLC_AGGREGATE_1d:
		case CHART_OHLC_AGGREGATE_1w:
		case CHART_OHLC_AGGREGATE_1mo:
			// Same flow as a period change, but for the landscape OHLC cache and the aggregate
			// preference.
			CHART_OHLC_AGGREGATE_CURRENT = item.getItemId();
			preferences.setChartOHLCAggregare(CHART_OHLC_AGGREGATE_CURRENT);
			this.chartDataOHLC = null;
			if (this.tabQuotes != null){
				changeTab(ActivitySymbol.TAB_QUOTES);
				this.tabQuotes.select();
			}
			refreshDataChart();
			break;
			
		case MENU_RADAR_ADD:
			addToRadar(this.symbol);
			break;

		case MENU_RADAR_REMOVE:
			removeFromRadar(this.symbol);
			break;

		case MENU_ALERT_ADD:
			addAlert(this.symbol);
			break;
		}
		// Every branch, handled or not, falls through to the superclass handler.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * expires is handed to the model as the allowed data age. Callers pass 0 for manual refreshes
	 * and the preference value for automatic ones.
	 */
	public void refreshData(final int expires){
		W3Tools.log("ActivitySymbol: refreshData()");
		// Network work runs only when online. The spinner and swipe indicator are cleared in the
		// callback.
		if (this.isOnline(this)){
			showBarProgress();
			model.refreshSymbolItem(new ModelCallbackSymbolsRefresh() {
				@Override
				public void callback(int error, int timestamp) {
					hideBarProgress();
					swipeRefreshOff();
					switch (error) {
						case 1:
							showGetDataErrorDialog();	
							break;
							
						case 2:
							// manual refresh gets a dialog, automatic one only a toast
							if (expires == 0) {
								showGetDataErrorDialog();
								break;
							}
							showGetDataErrorToast();
							break;
							
						// Codes 0 and -1 both lead to a chart refresh. Only 0 also redraws the
						// symbol and invalidates the caches.
						case -1:
						case 0:
							if (error == 0) {
								refreshFragment();
								
								// Only short line-chart ranges (1d, 3d, 5d, 10d) are dropped after
								// a successful refresh, so they are fetched again. Longer ranges
								// keep their cache, and refreshDataChart merely redraws them.
								if (CHART_PERIOD_CURRENT == CHART_PERIOD_1d || CHART_PERIOD_CURRENT == CHART_PERIOD_3d || CHART_PERIOD_CURRENT == CHART_PERIOD_5d || CHART_PERIOD_CURRENT == CHART_PERIOD_10d) {
									chartData = null;
								}
								
								// For OHLC the cut-off includes 1d. Only the 1w and 1mo aggregates
								// keep their cached data.
								if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_5m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_10m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_20m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_30m || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1h || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_2h || CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1d){
									chartDataOHLC = null;
								}
							}
							refreshDataChart();
							break;
					}					
				}

			}, expires, this.symbol.getOID());
		}else if (expires == 0) {
			this.showGetDataNoConnectionDialog();
		}
		// Offline, no callback will run, so the swipe indicator is stopped here.
		if (!this.isOnline(this)) swipeRefreshOff();
	}	

	/**
	 * A pull-to-refresh counts as manual, giving a forced fetch and error dialogs.
	 */
	public void communicatorSwipeRefresh() {
		refreshData(0);
	}

	/**
	 * Tells the fragment's swipe layout to stop its animation. It is a no-op until that
	 * communicator is assigned.
	 */
	public void swipeRefreshOff() {
		if (communicatorFragmentSwipeRefresh != null) {
			communicatorFragmentSwipeRefresh.communicatorSwipeRefreshed();
		}
	}
	
	/**
	 * Chooses the chart by orientation, fetching only when that orientation's cache is empty and
	 * otherwise redrawing from cache. Offline it does nothing. A failed fetch only hides the
	 * progress bar and leaves the cache null.
	 */
	public void refreshDataChart(){
		if (this.isOnline(this)){
			if (this.isDeviceInTheLandscapeMode()) {
				if (this.chartDataOHLC == null){
					showBarProgress();
					model.getChartQuotesOHLC(new ModelCallbackChartQuotesOHLC(){

						@Override
						public void callback(Boolean success, JSONObject response) {
							hideBarProgress();
							if (success) {
								W3Tools.log("GET QUOTES DATA OHLC");
								chartDataOHLC = response;
								refreshFragmentChart();						
							}	
						}
					}, SYMBOL_OID, this.getChartAggregate(), preferences.getChartWithOperations(true));
				}else {
					this.refreshFragmentChart();
				}
			}else {
				if (this.chartData == null){
					showBarProgress();
					model.getChartQuotes(new ModelCallbackChartQuotes(){
		
						@Override
						public void callback(Boolean success, JSONObject response) {
							hideBarProgress();
							if (success) {
								W3Tools.log("GET QUOTES DATA");
								chartData = response;
								refreshFragmentChart();
							}	
						}
					}, SYMBOL_OID, this.getChartRange(), preferences.getChartWithOperations(true));
				}else {
					this.refreshFragmentChart();
				}
			}			
		}
	}
	
	/**
	 * Reloads the symbol from the DAO so the fragment and later prevClose values use the latest
	 * quote.
	 */
	public void refreshFragment(){
		symbol = this.getSymbol();
		if (this.communicatorFragment != null){
			this.communicatorFragment.communicatorRefreshData(symbol);
		}
	}
	
	public void refreshFragmentChart(){
		CommunicatorFragmentSymbol fc = this.communicatorFragment;
		try{
			if (fc != null){
				W3Tools.log("ActivitySymbol: refreshFragmentChart()");
				if (this.isDeviceInTheLandscapeMode()) {
					this.communicatorFragment.communicatorRefreshChartOHLC(this.chartDataOHLC);
				}else{
					// Only the 1d chart gets the symbol's previous close. Any other period gets 0.
					// This writes into the cached chartData object, so the key is updated on every
					// redraw.
					if (CHART_PERIOD_CURRENT == CHART_PERIOD_1d){
						this.chartData.put("prevClose", symbol.getQuotePrevClose());
					}else {
						this.chartData.put("prevClose", 0);						
					}					
					this.communicatorFragment.communicatorRefreshChart(this.chartData);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any DAO exception is swallowed, so callers receive null instead.
	 */
	public ModelDOSymbol getSymbol(){
		ModelDOSymbol symbol = null;
		try{
			symbol = this.model.DAOSymbol.getByOID(this.SYMBOL_OID);
		}catch (Exception e) {}
		return symbol;
	}
	
	public ModelDOSymbol communicatorGetSymbol(){
		return this.getSymbol();
	}
	
	public boolean communicatorIsDeviceInTheLandscapeMode(){
		return this.isDeviceInTheLandscapeMode();
	}	
	
	/**
	 * Range parameter of the chart request for CHART_PERIOD_CURRENT:
1d, 3d, 5d, 10d, 1m, 3m, 6m, 1y, 3y, 5y, max
	 * @return range, empty for an unknown period
	 */
	private String getChartRange(){
		String range = "";		
		W3Tools.log("ActivitySymbol: getChartRange(): CHART_PERIOD_CURRENT="+CHART_PERIOD_CURRENT);
		if (CHART_PERIOD_CURRENT == CHART_PERIOD_1d) range = "1d";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_3d) range = "3d";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_5d) range = "5d";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_10d) range = "10d";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_1mo) range = "1m";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_3mo) range = "3m";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_6mo) range = "6m";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_1y) range = "1y";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_3y) range = "3y";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_5y) range = "5y";
		else if (CHART_PERIOD_CURRENT == CHART_PERIOD_max) range = "max";
		return range;
	}
	
	private String getChartAggregate(){
		String aggregate = "";
		if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1m) aggregate = "1m";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_5m) aggregate = "5m";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_10m) aggregate = "10m";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_20m) aggregate = "20m";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_30m) aggregate = "30m";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1h) aggregate = "1h";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_2h) aggregate = "2h";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1d) aggregate = "1d";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1w) aggregate = "1w";
		else if (CHART_OHLC_AGGREGATE_CURRENT == CHART_OHLC_AGGREGATE_1mo) aggregate = "1mo";
		return aggregate;
	} 

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tags were set as Integer tab IDs; converting through toString and parseInt turns them
		// back into ints.
		int tabID = Integer.parseInt(tab.getTag().toString());
		changeTab(tabID);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	/**
	 * Records the tab even when no fragment is attached, so onConnected can replay it later. While
	 * online, it fetches the selected tab's data at most once per activity instance.
	 */
	private void changeTab(int tabID) {
		TAB_CURRENT = tabID;
		if (this.communicatorFragment != null) {
			this.hideBarProgress();
			W3Tools.log("TAB SELECTED: " + tabID);
			// The fragment switches its visible section before any data arrives. The data follows
			// through the matching communicator setter.
			this.communicatorFragment.communicatorChangeTab(tabID, TAB_TOTALS);

			if (this.isOnline(this)) {
				switch(tabID){
					case ActivitySymbol.TAB_QUOTES:
						//komunikowane bezpośrednio w Fragment, chart
						break;
					case ActivitySymbol.TAB_QUOTES_CHANGE:
						if (this.quotes_change == null) {
							this.showBarProgress();
							// The OID is narrowed to int for these tab requests. Values outside
							// the int range would wrap.
							model.getSymbolQuotesChange(
									new ModelCallbackSymbolQuotesChange() {

										public void callback(int error, JSONObject items) {
											hideBarProgress();											
											// Any non-zero error only shows a toast and leaves the
											// cache null.
											if (error != 0) showGetDataErrorToast();
											else {
												quotes_change = items;
												communicatorFragment.communicatorSetTabQuotesChanges(quotes_change);
											}
										}
									}, (int) SYMBOL_OID);
						}
						break;
					case ActivitySymbol.TAB_HISTORICAL_DATA:
						if (this.historical_data == null) {
							showBarProgress();
							model.getSymbolHistoricalData(
									new ModelCallbackSymbolHistoricalData(){

										public void callback(int error, JSONArray items) {
											hideBarProgress();
											if (error != 0) showGetDataErrorToast();
											else {
												historical_data = items;
												communicatorFragment.communicatorSetTabHistoricalData(historical_data);
											}
										}										
									},(int)SYMBOL_OID);
						}
						break;
					// This tab is added only for the two instrument types checked in onCreate, but
					// the lazy-load logic itself does not depend on the type.
					case ActivitySymbol.TAB_RECOMMENDATIONS:
						if (this.recommendations == null) {
							showBarProgress();
							model.getSymbolRecommendations(
									new ModelCallbackSymbolRecommendations(){

										public void callback(int error, JSONArray items) {
											hideBarProgress();
											if (error != 0) showGetDataErrorToast();
											else {
												recommendations = items;											
												communicatorFragment.communicatorSetTabRecommednations(recommendations);
											}
										}																	
									},(int)SYMBOL_OID);
						}
						break;
					case ActivitySymbol.TAB_NEWS:
						if (this.news == null) {
							showBarProgress();
							model.getSymbolNews(
									new ModelCallbackSymbolNews(){

										public void callback(int error, JSONArray items) {
											hideBarProgress();
											if (error != 0) showGetDataErrorToast();
											else {
												news = items;
												communicatorFragment.communicatorSetTabNews(news);											
											}
										}										
									},(int)SYMBOL_OID);
						}
						break;
					case ActivitySymbol.TAB_INDICATORS:
						if (this.indicators == null) {
							showBarProgress();
							model.getSymbolIndicators(
									new ModelCallbackSymbolIndicators(){

										public void callback(int error, JSONObject items) {
											hideBarProgress();
											if (error != 0) showGetDataErrorToast();
											else {
												indicators = items;
												communicatorFragment.communicatorSetTabIndicators(indicators);
											}
										}										
									},(int)SYMBOL_OID);
						}
						break;
					case ActivitySymbol.TAB_FINREPORT:
						if (this.finreport == null) {
							showBarProgress();
							model.getSymbolFinreport(
									new ModelCallbackSymbolFinreport(){

										public void callback(int error, JSONObject items) {
											hideBarProgress();
											if (error != 0) showGetDataErrorToast();
											else {
												finreport = items;
												communicatorFragment.communicatorSetTabFinreport(finreport);
											}
										}																	
									},(int)SYMBOL_OID);
						}
						break;						
					// Financial ratios are fetched and cached separately from the financial
					// report, even though both tabs appear under the same condition.
					case ActivitySymbol.TAB_FINRATIOS:
						if (this.finratios == null) {
							showBarProgress();
							model.getSymbolFinratios(
									new ModelCallbackSymbolFinratios(){

										public void callback(int error, JSONObject items) {
											hideBarProgress();
											if (error != 0) showGetDataErrorToast();
											else {																			
												finratios = items;
												communicatorFragment.communicatorSetTabFinratios(finratios);											
											}
										}										
									},(int)SYMBOL_OID);
						}						
						break;
				}
			}
		}	
	}
	
}
