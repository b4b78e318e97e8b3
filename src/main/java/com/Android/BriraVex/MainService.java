/*
 * Background service that keeps home-screen widgets filled with quote rows and checks the user's
 * alerts on a schedule. onCreate registers three receivers and a 30-minute repeating alarm that
 * starts the service again, then decides whether the alerts alarm should run. onStartCommand looks
 * at intent extras to register widgets, refresh widget data or check alerts, and otherwise reloads
 * the widget list from preferences. Two one-minute alarms fire small static receivers that start
 * the service with a flag, so all timed work comes back through onStartCommand. The receivers,
 * alarm handles, widget list and last update time are static, so every instance in the process
 * shares them.
 */
package com.Android.BriraVex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainService extends Service {
	
	/**
	 * Extra read by UpdateWidgetBroadcastReceiver; when it is true, the widgets' last-update time
	 * is set to the current timestamp before the redraw.
	 */
	public static final String BROADCAST_INDENT_EXTRA_REFRESHED = "dataRefreshed";
	/**
	 * Action that the dynamically registered UpdateWidgetBroadcastReceiver listens on; any
	 * broadcast with it redraws the widgets if at least one is registered.
	 */
	public static final String RADAR_UPDATE_INDENT_ACTION = "BRIRAVEX_UPDATE_INDENT_ACTION";
	
	/**
	 * Receiver handles are set in onCreate only while null, so a second onCreate in the same
	 * process does not register again; onDestroy unregisters them and sets them back to null.
	 */
	private static UpdateWidgetBroadcastReceiver mUpdateWidgetBroadcastReceiver;
	private static ScreenStateReceiver screenStateReceiver;
	private static ConnectionReceiver connectionReceiver;
	/**
	 * For the widget and alert alarms a null handle means not started, and the start methods
	 * schedule only in that case.
	 */
	private static AlarmManager alarmManageWidgetUpdate;
	private static PendingIntent alarmManageWidgetUpdatePendingIntent;
	private static AlarmManager alarmManageAlertsCheck;
	private static PendingIntent alarmManageAlertsCheckPendingIntent;
	private static AlarmManager alarmManageMainServiceRun;
	private static PendingIntent alarmManageMainServiceRunPendingIntent;
	/**
	 * Time of the last successful refresh, taken from the model callback or from
	 * W3Tools.getCurrentTimestamp; while it is 0 the widget's update-status text is not set.
	 */
	private static int widgetLastUpdateTimestamp = 0;
	
	/**
	 * Widgets currently drawn: replaced as a whole when widgets are registered, and rebuilt from
	 * preferences after the process starts again.
	 */
	private static List<WidgetInfo> widgetsIds = new ArrayList<WidgetInfo>();	
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
 
 
	@Override
	public void  onCreate (){
		/*
		 * Rejestrujemy receivery. 
		 */
		W3Tools.log2("SERVICE: CREATE");
		super.onCreate();
		if(MainService.mUpdateWidgetBroadcastReceiver==null){			
			MainService.mUpdateWidgetBroadcastReceiver = new UpdateWidgetBroadcastReceiver();
			registerReceiver(MainService.mUpdateWidgetBroadcastReceiver, new IntentFilter(MainService.RADAR_UPDATE_INDENT_ACTION));
		}
		if(MainService.screenStateReceiver==null){
			MainService.screenStateReceiver = new ScreenStateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(MainService.screenStateReceiver, filter);
		}
		if(MainService.connectionReceiver==null){
			MainService.connectionReceiver = new ConnectionReceiver();
			// A connectivity change makes ConnectionReceiver re-check both alarms, so they start
			// or stop as the network comes and goes.
			registerReceiver(MainService.connectionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
		if(MainService.alarmManageMainServiceRun==null){
			MainService.alarmManageMainServiceRun = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intentRun = new Intent(this, MainService.class);
			MainService.alarmManageMainServiceRunPendingIntent = PendingIntent.getService(this,0,intentRun, 0);
			// 30*60000 = 1,800,000 ms, so the service is started every 30 minutes, the first time
			// at once; these starts carry no extras and take the preferences path in
			// onStartCommand.
			int alarmMs = 30*60000;
			MainService.alarmManageMainServiceRun.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmMs, MainService.alarmManageMainServiceRunPendingIntent);
        }
		// Only the alerts alarm is decided here, from network, screen and login state.
		runTimerAlerts();
        /*
         * NIE uruchamiamy Timera widgetów. Zrobimy to dopiero jak zostanie wywołane Service i podane zostaną identyfikatory/a okienek widgetu. 
         */
	}
	
 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/*Uruchamianie logiki Servisu.
		 * Usługa może być uruchomiona z potwierdzeniem IDentyfikatorów widgetów lub jako zdarzenie timera. 
		 */
		W3Tools.log2("SERVICE: onStartCommand");
		try{
			// Set when the intent is null or carries none of the three flags checked below; only
			// then may the widget list come from preferences.
			Boolean getWidgetIdsFromPreferences = false;
			if(intent!=null){
				/*Usługa uruchomiona z intentem.
				 */
				
				if(intent.getBooleanExtra(MainService.INTENT_EXTRA_WIDGET, false)){
					/*Funkcja uruchomiona z informacją o widgetach: aktualizacja listy widgetów oraz obrazu.
					 */
					W3Tools.log2("SERVICE: onStartCommand: WIDGETS REGISTERED");
					// The four arrays are parallel: index i of each describes the same widget,
					// giving its id, row count and the two row layouts.
					int[] widgetsID = intent.getIntArrayExtra(MainService.INTENT_EXTRA_WIDGET_IDS);
					int[] widgetsItems = intent.getIntArrayExtra(MainService.INTENT_EXTRA_WIDGET_ITEMS);
					int[] widgetsItemResource = intent.getIntArrayExtra(MainService.INTENT_EXTRA_WIDGET_ITEMRESOURCE);
					int[] widgetsItemResourceConst = intent.getIntArrayExtra(MainService.INTENT_EXTRA_WIDGET_ITEMRESOURCECONST);
					// A new list replaces the old one, so widgets left out of this registration
					// are no longer drawn.
					MainService.widgetsIds = new ArrayList<WidgetInfo>();
					// If an array is missing or shorter than the ids, the exception is caught and
					// the list keeps the widgets added before it; those are still saved and drawn.
					try{
						for(int i=0;i<widgetsID.length;i++){ 
							W3Tools.log2("SERVICE: WIDGET ID: " + widgetsID[i]);
							MainService.widgetsIds.add(new WidgetInfo(widgetsID[i], widgetsItems[i], widgetsItemResource[i], widgetsItemResourceConst[i]));
						}
					}catch(Exception e){e.printStackTrace();};

					// Saved so that a restart with a null intent can rebuild the same list.
					widgetsIdsToPreferences(MainService.widgetsIds);
					widgetUpdateView();
					// Called after the list is filled, because runTimerWidgets starts the alarm
					// only when the list is not empty.
					runTimerWidgets();
				}
				else if(intent.getBooleanExtra(MainService.INTENT_EXTRA_SERVICE_RUN_WIDGET_PROCESS, false)){
					/*Uruchomienie funkcji timera dla widgetów. 
					 */
					W3Tools.log2("SERVICE: WIDGETS: TIMER RUN");
					// One-minute widget alarm: sync and refresh the data, then redraw.
					widgetSyncRadarItems();
				}
				else if(intent.getBooleanExtra(MainService.INTENT_EXTRA_SERVICE_RUN_ALERT_PROCESS, false)){
					/*Uruchomienie procesu sprawdzenia alertów.
					 */
					W3Tools.log2("SERVICE: ALERTS: TIMER RUN");
					// Alerts alarm: fetch triggered alerts and show them as notifications.
					alertsRefreshData();
				}
				else{
					getWidgetIdsFromPreferences = true;
				}
			}else{
				getWidgetIdsFromPreferences = true;
			}
			
			if(getWidgetIdsFromPreferences){
				/*Usługa została uruchomiona bez intenta. Lub intent nie posiadał parametru z listą widgetów.
				 * Pobieramy WidgetIds z Preferences (jeśli jeszcze nie zostały pobrane).
				 */
				if(MainService.widgetsIds.size()<=0){
					// Only loaded while the list is empty, so the 30-minute start with two widgets
					// already known changes nothing and does not re-read preferences.
					MainService.widgetsIds = widgetsIdsFromPreferences();
					widgetUpdateView();
					runTimerWidgets();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
 
		// START_STICKY has the system recreate the service after it is killed and call this with a
		// null intent, which leads to the preferences branch.
		return START_STICKY;
	}
 
	@Override
	public void onDestroy() {
		// Both alarms are cancelled first, so no further timed starts come for this service.
		this.stopCheckTimerWidgets();
		this.stopCheckTimerAlerts();
		if(MainService.mUpdateWidgetBroadcastReceiver!=null){			
			unregisterReceiver(MainService.mUpdateWidgetBroadcastReceiver);
			MainService.mUpdateWidgetBroadcastReceiver = null;
		}
		if(MainService.screenStateReceiver!=null){
			unregisterReceiver(MainService.screenStateReceiver);
			MainService.screenStateReceiver = null;
		}
		if(MainService.connectionReceiver!=null){
			unregisterReceiver(MainService.connectionReceiver);
			MainService.connectionReceiver = null;
		}
		W3Tools.log2("SERVICE: onDestroy");
	}

	
	/*
	 * ################################################################################
	 * 						START: TIMER FUNCTIONS
	 */

	private void runTimerWidgets(){
		// The widget alarm runs only with network, the screen on and at least one widget; if any
		// of these fails, the alarm is cancelled.
		if(this.isOnline() && this.isScreenOn() && MainService.widgetsIds.size()>0){
			this.startCheckTimerWidgets();
		}else{
			this.stopCheckTimerWidgets();
		}
	}
	private void startCheckTimerWidgets(){
		W3Tools.log2("SERVICE: WIDGETS: startCheckTimer");		
		// Scheduled only when there is no handle, so repeated calls while it runs leave the alarm
		// as it is.
		if(MainService.alarmManageWidgetUpdate==null){
			W3Tools.log2("SERVICE: WIDGETS: ALARM CHECK REGISTER");	
			MainService.alarmManageWidgetUpdate = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	        Intent intent = new Intent(getApplicationContext(), AlarmManagerBroadcastReceiverWidgetUpdate.class);
	        // Request code 551111 and the receiver class must match those used in
	        // stopCheckTimerWidgets, or the cancel would not find this PendingIntent.
	        MainService.alarmManageWidgetUpdatePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 551111, intent, 0);
	        // alarmMs = 1000 * seconds * minutes * hours
	        int alarmMs = 1000 * 60 * 1 * 1;
	        // 1000*60 = 60,000 ms, one minute between fires, the first at once.
	        MainService.alarmManageWidgetUpdate.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmMs, MainService.alarmManageWidgetUpdatePendingIntent);
		}
	}
	private void stopCheckTimerWidgets(){
		W3Tools.log2("SERVICE: WIDGETS: stopCheckTimer");
		// Cancelled through the PendingIntent made again from the same request code and intent, since
		// the static handle is lost when the process is restarted while the alarm stays set.
		W3Tools.log2("SERVICE: WIDGETS: ALARM CHECK UNREGISTER");	
		((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getApplicationContext(), 551111, new Intent(getApplicationContext(), AlarmManagerBroadcastReceiverWidgetUpdate.class), 0));
		// Clearing the handle lets the next startCheckTimerWidgets schedule again.
		MainService.alarmManageWidgetUpdate = null;
	}
	
	private void runTimerAlerts(){
		Preferences preferences = new Preferences(getApplicationContext());
		W3Tools.log2("SERVICE: STATUS: ONLINE: " + (this.isOnline()?"ON":"OFF"));
		W3Tools.log2("SERVICE: STATUS: SCREEN: " + (this.isScreenOn()?"ON":"OFF"));
		W3Tools.log2("SERVICE: STATUS: USER: " + this.getUserOID());
		// Needs network, an alerts expiry below 60*60*24*365 = 31,536,000, and either the screen
		// on or a logged-in user; with the screen off and user OID 0 the alarm is cancelled.
		if(this.isOnline() && preferences.getAlertsSyncExpires() < 60*60*24*365 && ( this.isScreenOn() || this.getUserOID() > 0 )){
			this.startCheckTimerAlerts();
		}else{
			this.stopCheckTimerAlerts();
		}
	}
	private void startCheckTimerAlerts(){
		W3Tools.log2("SERVICE: ALERTS: startCheckTimer");
		if(MainService.alarmManageAlertsCheck==null){			
			W3Tools.log2("SERVICE: ALERTS: ALARM CHECK REGISTER");
			MainService.alarmManageAlertsCheck = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	        Intent intent = new Intent(getApplicationContext(), AlarmManagerBroadcastReceiverAlertsCheck.class);
	        // Request code 551133 pairs with the one in stopCheckTimerAlerts in the same way.
	        MainService.alarmManageAlertsCheckPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 551133, intent, 0);
	        // alarmMs = 1000 * seconds * minutes * hours
	        int alarmMs = 1000 * 60 * 1 * 1;
	        // Also 60,000 ms, one minute, starting now.
	        MainService.alarmManageAlertsCheck.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmMs, MainService.alarmManageAlertsCheckPendingIntent);
		}
	}
	private void stopCheckTimerAlerts(){
		W3Tools.log2("SERVICE: ALERTS: stopCheckTimer ");
		// As for the widget alarm: the handle does not outlive a process restart, the alarm does.
		W3Tools.log2("SERVICE: ALERTS: ALARM CHECK UNREGISTER");
		((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getApplicationContext(), 551133, new Intent(getApplicationContext(), AlarmManagerBroadcastReceiverAlertsCheck.class), 0));
		// Lets the next startCheckTimerAlerts schedule again.
		MainService.alarmManageAlertsCheck = null;
	}
		
	
	protected boolean isOnline(){
		return ActivityController.isOnline(this.getApplicationContext());
	}
	protected boolean isScreenOn(){
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}
	protected int getUserOID(){
		Preferences preferences = new Preferences(this.getApplicationContext());
		// An OID above 0 is treated as logged in throughout this class.
		return preferences.getUserLoggedOID();
	}
	protected List<ModelDOSymbol> getSymbols(){
		Model model = new Model(this.getApplicationContext());
		// Radar items of the current user; the callers check the result for null.
		return model.getRadarItems(this.getUserOID());
	}
	
	/**
	 * Rebuilds every widget's view from stored symbols, with no network call; each widget gets
	 * fresh RemoteViews with a click target and its own row count and layouts.
	 */
	protected void widgetUpdateView(){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		
		List<ModelDOSymbol> symbols = this.getSymbols();
		W3Tools.log2("SERVICE: WIDGETS: UPDATE WIDGET VIEW");	

		for (int i = 0; i < MainService.widgetsIds.size(); i++) {
			RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget);
			Intent intent = new Intent(getApplicationContext(), ActivityRadar.class);
			// A tap on the content opens ActivityRadar with the radar menu selected.
			intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
			PendingIntent configPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.contentContainer, configPendingIntent);
			// Chooses the row layout: a widget of 20 items with 10 symbols, or of 10 items with 5
			// symbols, or any widget with 2 symbols uses item_resource_const; 20 items with 14
			// symbols does not.
			boolean constItem = false;
			if(symbols!=null && MainService.widgetsIds.get(i).items > 15 && symbols.size() < 14){
				constItem = true;
			}else if(symbols!=null && MainService.widgetsIds.get(i).items > 7 && symbols.size() < 7){
				constItem = true;
			}else if(symbols!=null && symbols.size() < 3){
				constItem = true;
			}

			if(symbols!=null){
				// The container is emptied first so rows do not pile up across redraws.
				remoteViews.removeAllViews(R.id.contentContainer);
				// Rows drawn are the smaller of symbol count and widget capacity; 10 symbols on a
				// 4-item widget give 4 rows.
				for(int j=0; j < Math.min(symbols.size(), MainService.widgetsIds.get(i).items); j++){
					ModelDOSymbol symbol = symbols.get(j);
						
					RemoteViews newView;
					if(constItem){
						newView = new RemoteViews(this.getApplicationContext().getPackageName(),MainService.widgetsIds.get(i).item_resource_const);
					}else{
						newView = new RemoteViews(this.getApplicationContext().getPackageName(),MainService.widgetsIds.get(i).item_resource);
					}
					String name = symbol.getDisplayName();
					// Symbols from these five sources show the short name, all others the display
					// name.
					if(symbol.getSource().equals("BDM") || symbol.getSource().equals("MAKRO") || symbol.getSource().equals("FUNDS") || symbol.getSource().equals("IRATES") || symbol.getSource().equals("COMMODITIES")){
						name = symbol.getShortName();
					}
					newView.setTextViewText(R.id.name, name);
					newView.setTextViewText(R.id.date, W3Tools.dateQuotesWidget(symbol.getQuoteDateTimestamp()));
					newView.setTextViewText(R.id.value
							, String.valueOf(String.format(Locale.US, "%." + symbol.getQuotePrecision() + "f", symbol.getQuoteClose())));
					newView.setTextViewText(R.id.change
							, W3Tools.quoteChange(symbol.getQuoteChange().floatValue()));
					// The change is rounded at four decimals: 0.00004 becomes 0.4, rounds to 0 and
					// keeps the default color; positive and negative values get two different
					// colors.
					if(Math.round(symbol.getQuoteChange().floatValue()*10000.0F) > 0){
						newView.setTextColor(R.id.change, 0xFF00FF00);
					}else if(Math.round(symbol.getQuoteChange().floatValue()*10000.0F) < 0){
						newView.setTextColor(R.id.change, 0xFFFF5500);						
					}
					remoteViews.addView(R.id.contentContainer, newView);
				}
			}
			if(MainService.widgetLastUpdateTimestamp>0){
				remoteViews.setTextViewText(R.id.updateStatus, this.getApplicationContext().getString(R.string.app_widget_status_update) + ": "+W3Tools.dateQuotes(MainService.widgetLastUpdateTimestamp));
			}
			// Each widget is updated by its own id from WidgetInfo.
			appWidgetManager.updateAppWidget(MainService.widgetsIds.get(i).id, remoteViews);

		}
	}
	
	
	/**
	 * Offline, it only redraws from stored data; online with a logged-in user, it syncs the radar
	 * and then refreshes quotes; online without a user, it refreshes quotes at once.
	 */
	protected void widgetSyncRadarItems(){
		if(this.isOnline()){
			int userOID = this.getUserOID();
			
			Preferences preferences = new Preferences(getApplicationContext());
			// Final so the anonymous callback below can read it.
			final int dataExpires = preferences.getDataExpiresWidget();

			/*Synchronizujemy pozycje radaru tylko jeśli użytkownik jest zalogowany.
			 */
			if(userOID>0){
				W3Tools.log2("SERVICE: WIDGETS: syncRadarItems, expires: " + dataExpires);
				Model model = new Model(getApplicationContext());
				model.syncRadar(true, new ModelCallbackSyncRadar() {				
					public void callback(int error, String nick) {
						Preferences preferences = new Preferences(getApplicationContext());
						// Error 99 clears the stored login, so later runs see OID 0 and skip the
						// radar sync.
						if(error==99){
							W3Tools.log2("SERVICE: WIDGETS: LOGOUT!!!");
							preferences.setUserLoggedOID(0);
							preferences.setUserAPIToken("");
							preferences.setUserNick("");
						}else{
							if(nick!=null && nick.length()>0){
								preferences.setUserNick(nick);
							}
						}
						W3Tools.log2("SERVICE: WIDGETS: SYNC RADAR FINISH!!!");
						// Runs after every sync result, failed or not, with the expiry lowered by
						// 30, so 300 becomes 270.
						widgetRefreshData(dataExpires-30);
					}
				}, dataExpires, userOID, preferences.getUserAPIToken(),preferences.getLastRadarChange());	
			}else{
				widgetRefreshData(dataExpires);
			}
		}else{
			widgetUpdateView();
		}
	}
	
	/**
	 * Collects the OIDs of the stored symbols and asks the model to refresh them; on error -1 or 0
	 * it records the refresh time and redraws, and any other code leaves the widgets unchanged.
	 */
	protected void widgetRefreshData(int expires){
		W3Tools.log2("SERVICE: WIDGETS: refreshData");	
		List<ModelDOSymbol> symbols = this.getSymbols();
		// With no symbols, no refresh is asked for and the widgets are not redrawn.
		if(symbols!=null){
			Long[] oids = new Long[symbols.size()];
			for(int i=0; i < symbols.size(); i++){
				ModelDOSymbol symbol = symbols.get(i);
				oids[i] = symbol.getOID();
			}
			Model model =  new Model(getApplicationContext());
			model.refreshSymbolsList(true, new ModelCallbackSymbolsRefresh() {
				public void callback(int error, int localRefreshLocalTimestamp) {
					switch (error) {
						case -1:
						case 0:
							widgetLastUpdateTimestamp = localRefreshLocalTimestamp;
							widgetUpdateView();
							break;
					}
				}
			}, expires, oids);
		}
	}
	
	protected void alertsRefreshData(){
		// Runs only for a logged-in user with network; the error code in the callback is ignored
		// and only the trigger list is used.
		if(this.getUserOID() > 0 && this.isOnline()){
			W3Tools.log2("SERVICE: ALERTS: CHECK ALERT");
			Preferences preferences = new Preferences(getApplicationContext());
			Model model = new Model(getApplicationContext());
			model.syncAlerts(true, new ModelCallbackAlertsSync() {			
				public void callback(int error, List<ModelDOAlert> triggers) {
					if(triggers!=null){
						W3Tools.log2("SERVICE: ALERTS: TIGGERS CNT = " + triggers.size());
						for(int i=0; i < triggers.size(); i++){
							ModelDOAlert alert = triggers.get(i);
							// MainService.this is needed because this code runs inside the
							// anonymous callback.
							ActivityController.showAlertNotofication(MainService.this.getApplicationContext(),alert);
						}
					}
				}
			},  preferences.getAlertsSyncExpires(), this.getUserOID(), preferences.getUserAPIToken(), preferences.getLastAlertsChange());
		}
	}
	
	
	/*
	 * 						END: TIMER FUNCTIONS
	 * ################################################################################
	 */
	
	 
	private final class ConnectionReceiver extends BroadcastReceiver {
		/**
		 * Inner, non-static class so it can call the service's timer methods; it is registered in
		 * onCreate.
		 */
		public void onReceive(Context context, Intent intent) {
			runTimerWidgets();
			runTimerAlerts();
	    }
	}	
	
	
	private final class ScreenStateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent)
		{
			// Screen on and off change the conditions of both alarms, so both are checked again.
			runTimerWidgets();
			runTimerAlerts();
		}
	}
	 
	private final class UpdateWidgetBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent){
			try{
				W3Tools.log2("SERVICE: WIDGETS: UPDATE WIDGET BROADCAST");	
				if(intent.getBooleanExtra(BROADCAST_INDENT_EXTRA_REFRESHED, false)){
					// The timestamp is set before the redraw so the new status text shows at once.
					MainService.widgetLastUpdateTimestamp = W3Tools.getCurrentTimestamp();
				}
				// With no widgets registered there is nothing to redraw.
				if(MainService.widgetsIds.size()>0){
					widgetUpdateView();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns the widget alarm broadcast into a service start with the widget-process flag, which
	 * lands in onStartCommand's second branch.
	 */
	public static class AlarmManagerBroadcastReceiverWidgetUpdate extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{ try{
			Intent intentRunProcess = new Intent(context.getApplicationContext(), MainService.class);
			intentRunProcess.putExtra(MainService.INTENT_EXTRA_SERVICE_RUN_WIDGET_PROCESS, true);
			context.startService(intentRunProcess);
		}catch (Exception e) {
			e.printStackTrace();
		}}
	}
	/**
	 * Same for the alerts alarm, landing in the alert-process branch.
	 */
	public static class AlarmManagerBroadcastReceiverAlertsCheck extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{ try{
			Intent intentRunProcess = new Intent(context.getApplicationContext(), MainService.class);
			intentRunProcess.putExtra(MainService.INTENT_EXTRA_SERVICE_RUN_ALERT_PROCESS, true);
			context.startService(intentRunProcess);
		}catch (Exception e) {
			e.printStackTrace();
		}}
	}

	
	
	/**
	 * One widget: id goes to updateAppWidget, items caps the row count, and the two resources are
	 * the row layouts for normal and constItem mode.
	 */
	class WidgetInfo{
		int id;
		int items;
		int item_resource;
		int item_resource_const;
		public WidgetInfo(int id, int items, int item_resource, int item_resource_const){
			this.id = id;
			this.items = items;
			this.item_resource = item_resource;
			this.item_resource_const = item_resource_const;
		}
	}
	
	
	/**
	 * onStartCommand checks the three boolean flags in the order registration, widget timer, alert
	 * timer, and the first true one is the only one handled.
	 */
	static final String INTENT_EXTRA_SERVICE_RUN_ALERT_PROCESS = "com.andoroid.briravex.INTENT_EXTRA_SERVICE_RUN_ALERT_PROCESS";
	static final String INTENT_EXTRA_SERVICE_RUN_WIDGET_PROCESS = "com.andoroid.briravex.INTENT_EXTRA_SERVICE_RUN_WIDGET_PROCESS";
	static final String INTENT_EXTRA_WIDGET = "com.andoroid.briravex.INTENT_EXTRA_WIDGET";
	static final String INTENT_EXTRA_WIDGET_IDS = "com.andoroid.briravex.INTENT_EXTRA_WIDGET_IDS";
	static final String INTENT_EXTRA_WIDGET_ITEMS = "com.andoroid.briravex.INTENT_EXTRA_WIDGET_ITEMS";
	static final String INTENT_EXTRA_WIDGET_ITEMRESOURCE = "com.andoroid.briravex.INTENT_EXTRA_WIDGET_ITEMRESOURCE";
	static final String INTENT_EXTRA_WIDGET_ITEMRESOURCECONST = "com.andoroid.briravex.INTENT_EXTRA_WIDGET_ITEMRESOURCECONST";

	
	/**
	 * Writes each widget as "id,items,resource,resourceConst#"; two widgets give
	 * "5,4,100,200#6,8,101,201#".
	 */
	private void widgetsIdsToPreferences(List<WidgetInfo> widgetsIds){
		try{
			String serializedObj = "";
			for(int i=0; i < widgetsIds.size(); i++){
				serializedObj += widgetsIds.get(i).id + "," + widgetsIds.get(i).items + "," + widgetsIds.get(i).item_resource + "," + widgetsIds.get(i).item_resource_const + "#";
			}
			W3Tools.log2("SERVICE: SET WIDGETS IDS PREF: " + serializedObj);
			Preferences preferences = new Preferences(getApplicationContext());
			preferences.setWidgetsIds(serializedObj);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	private List<WidgetInfo> widgetsIdsFromPreferences(){
		List<WidgetInfo> widgetsIds = new ArrayList<WidgetInfo>();
		try{
			W3Tools.log2("SERVICE: GET WIDGETS IDS PREF ");
			Preferences preferences = new Preferences(getApplicationContext());
			// Splitting on "#" drops the trailing empty piece left by the last separator.
			String[] rows = preferences.getWidgetsIds().split("#");
			for(int i=0; i < rows.length; i++){
				String[] cols = rows[i].split(",");
				// Rows without exactly four fields are skipped; a number that does not parse ends
				// the loop through the catch, keeping the rows read before it.
				if(cols.length==4){
					widgetsIds.add(new WidgetInfo(Integer.parseInt(cols[0]), Integer.parseInt(cols[1]), Integer.parseInt(cols[2]), Integer.parseInt(cols[3])));
				}
			}
			W3Tools.log2("SERVICE: GET WIDGETS IDS PREF ITEMS: " + widgetsIds.size());
		}catch(Exception e){
			e.printStackTrace();
		}
		// On failure this returns the list built so far rather than null.
		return widgetsIds;
	}
	
}
