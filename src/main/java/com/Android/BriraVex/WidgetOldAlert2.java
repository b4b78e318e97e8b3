/*
 * Drives a home-screen widget that lists the user's radar symbols with their latest quotes and
 * refreshes them about once a minute. onUpdate stores the widget ids, creates the shared context,
 * model and preferences, and registers screen, connectivity and update receivers. runTimer then
 * starts a repeating alarm only while the device is online and the screen is on. Each alarm tick
 * runs syncRadarItems, which for a logged-in user syncs the radar list and then calls refreshData,
 * which fetches quotes and redraws every widget through updateView. All state is static, so every
 * provider instance and receiver shares one id list, one alarm and one set of receivers, and
 * removing the last widget tears them down.
 */
package com.Android.BriraVex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetOldAlert2 extends AppWidgetProvider {	
	
	
	/**
	 * Null means not registered, so onUpdate registers each receiver at most once until
	 * removeWidgetIds unregisters it and clears the field.
	 */
	static ScreenStateReceiver screenStateReceiver;
	static ConnectionReceiver connectionReceiver;
	
	/**
	 * A non-null alarmManagerQuotes marks the repeating alarm as running, and
	 * registerAlarmManagers checks it so the alarm is not scheduled twice.
	 */
	static AlarmManager alarmManagerQuotes;
	static PendingIntent alarmManagerQuotesPendingIntent;

	/**
	 * Holds one entry per widget id; addWidgetIds never adds a duplicate. When it becomes empty,
	 * the alarm is cancelled and the update, screen and connection receivers are unregistered.
	 */
	static List<WidgetInfo> widgetsIds = new ArrayList<WidgetInfo>();		//Tablica obslugiwannych wigetow
	
	/**
	 * These are set by the first onUpdate call and kept afterwards. The static helpers and the
	 * alarm receiver read them, so they must not run before the first onUpdate.
	 */
	protected static Context context;
	protected static Model model;
	protected static Preferences preferences;
	protected static AppWidgetManager appWidgetManager;
	
	/**
	 * Holds the time of the last successful refresh, from refreshData's callback or
	 * W3Tools.getCurrentTimestamp. While it is 0, updateView leaves the status line unchanged.
	 */
	protected static int lastUpdateTimestamp=0;

	
	/**
	 * These are per-instance values passed into addWidgetIds. With the default of 0, the symbol
	 * loop in updateView runs zero times for widgets added by this instance.
	 */
	protected int widgetItems = 0;			// ile maday info ma miesci 4x1
	protected int widgetItemResource = R.layout.widget_item4x1;
	protected int widgetItemResourceConst = R.layout.widget_item4x1_const;
	
	static UpdateWidgetBroadcastReceiver mUpdateWidgetBroadcastReceiver;
	
	/**
	 * Only when this boolean extra is true does UpdateWidgetBroadcastReceiver reset
	 * lastUpdateTimestamp to the current time.
	 */
	static final String BROADCAST_INDENT_EXTRA_REFRESHED = "dataRefreshed";			//Czy dane zostly odswiezone z serwera
	
	static String RADAR_UPDATE_INDENT_ACTION = "BRIRAVEX_UPDATE_INDENT_ACTION";
	
	
	/**
	 * Pairs a widget id with the number of symbols it shows and its two row layouts. The const
	 * layout is used when there are too few symbols to fill the widget.
	 */
	class WidgetInfo {
		int id;
		int items;
		int item_resource;
		int item_resource_const;
	}
	
	
	/* 
	 * (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		W3Tools.log("WIDGET: onUpdate");
		
		// Only the first values are kept, so later calls with another context or manager do not
		// replace them.
		if(WidgetOldAlert2.context==null) WidgetOldAlert2.context = context;
		if(WidgetOldAlert2.appWidgetManager==null) WidgetOldAlert2.appWidgetManager = appWidgetManager;
		
		

		// addWidgetIds registers a receiver through WidgetOldAlert2.context, which is why the
		// context is assigned above before this call.
		addWidgetIds(appWidgetIds,widgetItems,widgetItemResource,widgetItemResourceConst);


		// Both must exist before runTimer and updateView, because those reach them through
		// getSymbols and getUserOID.
		if(model==null) model = new Model(context);
		if(preferences==null) preferences = new Preferences(context);

		
		if(screenStateReceiver==null)
		{
	
			screenStateReceiver = new ScreenStateReceiver();
			//Zarejestruj reciver
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// Registered on the application context so it outlives this call; the screen on/off
			// broadcasts are delivered only to receivers registered at runtime.
			context.getApplicationContext().registerReceiver(screenStateReceiver, filter);
			
		}
		
		if(connectionReceiver==null)
		{

			connectionReceiver = new ConnectionReceiver();
			//Zarejestruj reciver
			context.getApplicationContext().registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			
		}
		
		// Starts or cancels the alarm to match the current screen and network state.
		runTimer();

		// Draws the stored data right away, before any network refresh happens.
		updateView(context, appWidgetManager);
		
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onDeleted(android.content.Context, int[])
	 */
	public void onDeleted(Context context, int[] appWidgetIds) {
		// If this removes the last id, removeWidgetIds also cancels the alarm and unregisters all
		// receivers.
		removeWidgetIds(appWidgetIds);
	}

	
	/**
	 * Wlacza lub wylacza alarm menagery 
	 * 
	 */
	private void runTimer() {
		
		
		// Both conditions are required. For example, turning the screen off while online cancels
		// the alarm, and the screen-on broadcast later calls runTimer again to restart it.
		if(isOnline() && isScreenOn())
		{
			registerAlarmManagers();
		}
		else
		{
			unregisterAlarmManagers();
		}
		
	}
	
	
	/**
	 *  Rejestruje (uruchamia) alarm managery, wylacznie jesli nie sa juz zarejestrowane
	 *  
	 */
	protected void registerAlarmManagers() {
		

		if(alarmManagerQuotes==null) 
		{
			W3Tools.log("WIDGET: ALARM REGISTER");
			
			alarmManagerQuotes = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent1 = new Intent(context, AlarmManagerBroadcastReceiverUpdateQuotes.class);
			alarmManagerQuotesPendingIntent = PendingIntent.getBroadcast(context, 554434, intent1, 0);
			// The first tick fires at once and then every 60000 ms, that is one minute. RTC_WAKEUP
			// lets the alarm wake the device.
			alarmManagerQuotes.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, alarmManagerQuotesPendingIntent);
				
		}
 	 	 	 
	}
	
	
	/**
	 *  Wylacza (wstrzymuje) alarm managery 
	 *  
	 */
	protected void unregisterAlarmManagers() {
		
		if(alarmManagerQuotes!=null)
		{
			W3Tools.log("WIDGET: ALARM UNREGISTER");
			alarmManagerQuotes.cancel(alarmManagerQuotesPendingIntent);
		    // Clearing the field allows a later registerAlarmManagers call to schedule the alarm
		    // again.
		    alarmManagerQuotes = null;
		}
		
	}
	
	
	/**
	 * Dodaj numery  id widgetow do tablicy, sprawdziz czy istnieja, dodaj sluchanie broadcast z aktualizacja
	 * 
	 * @param appWidgetIds numer widgetu
	 * @param items Ile maja miesic symboli na widgecie
	 * @param item_resource Layout wewnetrznych elementow widgetu  jesli sym ma info
	 * @param item_resource_const Layout wewnetrznych elementow widgetu jesli sym jets pusty
	 */
	protected void addWidgetIds(int[] appWidgetIds, int items, int item_resource, int item_resource_const) {

		
		// The receiver for RADAR_UPDATE_INDENT_ACTION is created once and shared by all instances.
		if(mUpdateWidgetBroadcastReceiver==null)
		{
			
			mUpdateWidgetBroadcastReceiver = new UpdateWidgetBroadcastReceiver();
			//Zarejestruj reciver
			context.getApplicationContext().registerReceiver(mUpdateWidgetBroadcastReceiver, new IntentFilter(RADAR_UPDATE_INDENT_ACTION));
		}
		

		//Wyszykaj czy juz jest taki widget 
		for (int j = 0; j < appWidgetIds.length; j++) {

			// Uses a linear search. For example, with 5 already stored, ids {5, 7} add only 7, so
			// an existing id keeps its first item count and layouts.
			Boolean isExists = false;

			for (int i = 0; i < widgetsIds.size(); i++)
			{
				if(appWidgetIds[j]==widgetsIds.get(i).id)
				{
					isExists = true;
					break;
				}
			}
			
			//Nie znalazl to dodaj do tablicy
			if(!isExists)
			{
				WidgetInfo widgetInfo = new WidgetInfo();
				widgetInfo.id = appWidgetIds[j];
				widgetInfo.items = items;
				widgetInfo.item_resource = item_resource;
				widgetInfo.item_resource_const = item_resource_const;
				widgetsIds.add(widgetInfo);
			}	
		}
	}
	
	/**
	 * Usun numer widgetu z tablicy
	 * 
	 * @param appWidgetIds Numer widgetu
	 */
	protected void removeWidgetIds(int[] appWidgetIds) {
		

		//Usuniesz dany widget z ilsyty id
		for (int j = 0; j < appWidgetIds.length; j++) {
			// Removes only the first match, which is the only entry because addWidgetIds keeps ids
			// unique.
			for (int i = 0; i < widgetsIds.size(); i++) {
				if(appWidgetIds[j]==widgetsIds.get(i).id)
				{	
					widgetsIds.remove(i);
					break;
				}
			}
		}
		
		// Once no widget remains, the alarm is cancelled and each registered receiver is
		// unregistered and cleared, so the next onUpdate registers them fresh.
		if(widgetsIds.size()==0)
		{
			unregisterAlarmManagers();
			
			if(mUpdateWidgetBroadcastReceiver!=null)
			{
				context.getApplicationContext().unregisterReceiver(mUpdateWidgetBroadcastReceiver);
				mUpdateWidgetBroadcastReceiver = null;
			}
			if(screenStateReceiver!=null)
			{
				context.getApplicationContext().unregisterReceiver(screenStateReceiver);
				screenStateReceiver = null;
			}
			if(connectionReceiver!=null)
			{
				context.getApplicationContext().unregisterReceiver(connectionReceiver);
				connectionReceiver = null;
			}
		}
	}
	
	
	/**
	 * These empty hooks are called around sync and refresh; they currently do nothing.
	 */
	protected static void showProgress()
	{
	}
	
	
	protected static void hideProgress()
	{
	}
		
	protected static void updateView(Context context, AppWidgetManager appWidgetManager) {
		
		List<ModelDOSymbol> symbols;
		// A null result skips the symbol rows, but the click handler and status line are still
		// applied.
		symbols = getSymbols();
		W3Tools.log("WIDGET: UPDATE VIEW");
	

		//Kazdy zarejestrowany widget
		for (int i = 0; i < widgetsIds.size(); i++)
		{

			//Otwarcie radara po kliknieciu
	        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
	        Intent configIntent = new Intent(context, ActivityRadar.class);
	        configIntent.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
	        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
	        remoteViews.setOnClickPendingIntent(R.id.contentContainer, configPendingIntent);

	        boolean constItem = false;
	        // Chooses the larger row layout when symbols are scarce for the widget's size. Items
	        // 20 with 10 symbols matches the first rule, and items 4 with 2 symbols matches the
	        // third. Items 10 with 8 symbols matches none, so the normal layout is used.
	        if(symbols!=null && widgetsIds.get(i).items>15 && symbols.size()<14) constItem=true;
	        else if(symbols!=null && widgetsIds.get(i).items>7 && symbols.size()<7) constItem=true;
	        else if(symbols!=null && symbols.size()<3) constItem = true;

	        
	        if(symbols!=null)
	        {
	        	// Clears any children the layout already has before the symbol rows are added.
	        	remoteViews.removeAllViews(R.id.contentContainer);
	        	
	        	//Dodawanie poszczegolnych symboli do widgetu
	        	for(int j=0; j<Math.min(symbols.size(), widgetsIds.get(i).items); j++)
	        	{
    	        
	        		ModelDOSymbol symbol = symbols.get(j);
	        		
	        		RemoteViews newView;
	

	        		//Gdy za malo symboli to wyswietla wiekszy layout
	        		if (constItem) newView = new RemoteViews(context.getPackageName(), widgetsIds.get(i).item_resource_const);
	        		else newView  = new RemoteViews(context.getPackageName(), widgetsIds.get(i).item_resource);
 	        		

	        		String name = symbol.getDisplayName();
	        		// For these sources the short name is shown instead of the display name.
	        		if(symbol.getSource().equals("BDM") || symbol.getSource().equals("MAKRO") || symbol.getSource().equals("FUNDS") || symbol.getSource().equals("IRATES") || symbol.getSource().equals("COMMODITIES")) name = symbol.getShortName();
	

	        		newView.setTextViewText(R.id.name, name);
	        		newView.setTextViewText(R.id.date, W3Tools.dateQuotesWidget(symbol.getQuoteDateTimestamp()));	 
					// The symbol's precision builds the format; precision 2 and close 3.14159 give
					// "3.14". Locale.US keeps a dot as the decimal separator.
					newView.setTextViewText(R.id.value, String.valueOf(String.format(Locale.US, "%."+symbol.getQuotePrecision()+"f",symbol.getQuoteClose())));
	        		newView.setTextViewText(R.id.change, W3Tools.quoteChange(symbol.getQuoteChange().floatValue()));

					
	 				// Scaling by 10000 and rounding leaves changes under 0.00005 in size at the
	 				// default colour. For example, 0.00004 becomes 0.4, which rounds to 0.
	 				if(Math.round(symbol.getQuoteChange().floatValue()*10000.0F)>0)
	 					newView.setTextColor(R.id.change, Color.GREEN);
	 				else if(Math.round(symbol.getQuoteChange().floatValue()*10000.0F)<0)
	 					newView.setTextColor(R.id.change, 0xFFFF5500);
	 	
					//Dodanie pojedynczego symbole do view
	        		remoteViews.addView(R.id.contentContainer, newView);
	        	}
	        }
	        

	        
			// The status line is written only after at least one refresh has set the timestamp.
			if(lastUpdateTimestamp>0)
			{
	        	remoteViews.setTextViewText(R.id.updateStatus, context.getString(R.string.app_widget_status_update)+": "+W3Tools.dateQuotes(lastUpdateTimestamp));
			}
        
			// Each widget gets its own freshly built RemoteViews, pushed by its id.
			appWidgetManager.updateAppWidget(widgetsIds.get(i).id, remoteViews);    
		}	
	}

	
	
	

	/**
	 * Czy ekran jest wlaczony
	 * 
	 */
	protected static boolean isScreenOn() {
	    PowerManager powerManager;
		// Returns false before the first onUpdate, so runTimer then cancels the alarm.
		if(context != null)
		{
			powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		    return powerManager.isScreenOn();
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Jest polaczenie z siecia
	 * @return boolean
	 */
	protected static boolean isOnline() {
		return ActivityController.isOnline(context);
	}
	
	protected static int getUserOID() {
		return preferences.getUserLoggedOID();
	}
	
	
	protected static List<ModelDOSymbol> getSymbols() {
		// The list depends on the logged-in user OID stored in preferences.
		return model.getRadarItems(getUserOID());
	}
	
	
	/**
	 * Synchronizuj portfel daynch uzytkownika z tym co w telefonie
	 * 
	 */
	protected static void syncRadarItems()
	{
	
	    // When offline, the widgets are only redrawn from stored data and no network call is made.
	    if(isOnline())	//Jst jakies polaczenie
		{
    		final int userOID = getUserOID();
    		final int dataExpires = preferences.getDataExpiresWidget();
			// Only a positive OID takes the sync path; otherwise quotes are refreshed without
			// syncing the radar list.
			if(userOID>0) {	//Zalogowany
			
				showProgress();
				W3Tools.log("WIDGET: syncRadarItems, expires: " + dataExpires);
				model.syncRadar(
					true,
					new ModelCallbackSyncRadar() {
						@Override
						public void callback(int error, String nick) {
							
							// Error 99 clears the stored OID, token and nick, so the next tick
							// takes the not-logged-in path.
							if(error==99)
							{
								W3Tools.log("WIDGET: LOGOUT!!!");
								// Sesja straala wazonosc wylogowuj
				          	  	preferences.setUserLoggedOID(0);
				          	  	preferences.setUserAPIToken("");
				          	  	preferences.setUserNick("");	
							}
							else
							{
								// Jest nick to zapisz go
								if(nick!=null) {
									if(nick.length()>0){ preferences.setUserNick(nick); }
								}
							}
							
							W3Tools.log("WIDGET: SYNC RADAR FINISH!!!");
							hideProgress();
							// After the sync, quotes are fetched with the expiry lowered by 30;
							// for example, 300 becomes 270.
							refreshData(dataExpires-30);	//PO synchronizwania pobierz rzeczywiste dane
							
						}
					} , dataExpires, userOID, preferences.getUserAPIToken(), preferences.getLastRadarChange());
			}
			else
			{
				//Niezalogowany pobierz symbole (nie w serwohe)
				refreshData(dataExpires);	
			}
		}
	    else 
	    {
	    	updateView(context, appWidgetManager);
	    }
	}
	
	
	/**
	 * Odswierza  z serwera dane do widgeta  
	 * 
	 */
	protected static void refreshData(int expires)
	{
		W3Tools.log("WIDGET: refreshData");
		List<ModelDOSymbol> symbols;
		symbols = getSymbols();
		
		if(symbols!=null)
		{
			
			// Collects the OIDs of all stored symbols so they are refreshed in one request.
			Long OIDS[] = new Long[symbols.size()];
			
        	for(int j=0; j<symbols.size(); j++) { 
        		OIDS[j] = symbols.get(j).getOID(); 
        	}

        	showProgress();
	
			model.refreshSymbolsList(
					true,
					new ModelCallbackSymbolsRefresh() {
						@Override
						public void callback(int error, int localRefreshLocalTimestamp) {

			       	        hideProgress();
			       	        // Both 0 and -1 store the new timestamp and redraw. Any other code
			       	        // leaves the view and the timestamp as they are.
			       	        switch (error) {
			       	        case 0:
			       	        case -1:
			       	             
			       	        	lastUpdateTimestamp = localRefreshLocalTimestamp;

			       				updateView(context, appWidgetManager);
			       	        
			       	        	break;
			       	        }
						} 
					} , expires, OIDS);
		}
	}
	
	
    
	public static class AlarmManagerBroadcastReceiverUpdateQuotes extends BroadcastReceiver

    {
    	
		/*
    	 * (non-Javadoc)
    	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent)
    	{
    		
    		// Any exception is caught and printed, so a failed tick does not propagate out of
    		// onReceive.
    		try
    		{
    			W3Tools.log("WIDGET: ALARM RECEIVED: UpdateQuotes");

    			//Odswiez dane uzytkownika tylko gdy ekran wlaczony i polaczenie dziala
	    		
    			if(isOnline() && isScreenOn())
    			{
	    			// Repeats the screen and network check because the alarm may still fire
	    			// between a state change and runTimer cancelling it.
	    			syncRadarItems();
    			}

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
	
    
    private final class ConnectionReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
		    // Each connectivity change re-evaluates whether the alarm should run.
		    runTimer();
		}
    }
    
    private final class ScreenStateReceiver extends BroadcastReceiver {
	    public void onReceive(Context context, Intent intent) {
	    	// Each screen on or off event re-evaluates whether the alarm should run.
	    	runTimer();
	    }
	}

    
    private final class UpdateWidgetBroadcastReceiver extends BroadcastReceiver {
	    public void onReceive(Context context, Intent intent) {
	    	
			W3Tools.log("WIDGET: UPDATE WIDGET BROADCAST");
	        
	        //Zapisz czas aktualizacji tylko jesli dane zostaly odswiezone 
	        if(intent.getBooleanExtra(BROADCAST_INDENT_EXTRA_REFRESHED, false)) lastUpdateTimestamp = W3Tools.getCurrentTimestamp();
	    	
	        // Does nothing when no widget is tracked, even if the refreshed extra updated the
	        // timestamp above.
	        if(widgetsIds.size()>0)
	        {
	    	
	        	AppWidgetManager gm = AppWidgetManager.getInstance(context);
	        	// Asks the system for the current ids of this provider; onUpdate re-adds any that
	        	// are missing and redraws them all.
	        	int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, WidgetOldAlert2.class));
	        	onUpdate(context, gm, appWidgetIds);
	        }
	    }
	}
	
}
