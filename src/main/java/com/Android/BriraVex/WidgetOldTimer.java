/*
 * Keeps a list of home-screen widgets that show quote rows from the current user's radar list, and
 * refreshes them on a repeating timer. onUpdate records the widget ids, registers three receivers
 * once on the application context, creates the shared Model and Preferences, redraws every tracked
 * widget and then decides whether the timer should run. Each timer tick calls syncRadar, which
 * syncs the radar when a positive user id is stored and then calls refreshData, whose callback
 * saves the refresh time and redraws. All of this state is static, so every provider instance
 * shares it, and deleting the last widget unregisters the receivers and stops the timer. Screen
 * and connectivity broadcasts re-run runTimer, which starts the timer only when the screen is on
 * and a network is connected, and stops it otherwise.
 */
package com.Android.BriraVex;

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
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetOldTimer extends AppWidgetProvider {
	
		
	/**
	 * Shared by all instances; each entry pairs a widget id with its row count and row layouts,
	 * and addWidgetIds never stores the same id twice.
	 */
	static List<WidgetInfo> widgetsIds = new ArrayList<WidgetInfo>();
	
	//----------------------------------------
	
	static UpdateWidgetBroadcastReceiver mUpdateWidgetBroadcastReceiver;
	static ConnectionReceiver connectionReceiver;

	static ScreenStateBroadcastReceiver screenStateBroadcastReceiver;
	
	//----------------------------------------

	protected static Context context;
	protected static AppWidgetManager appWidgetManager;
	/**
	 * Copied into each new WidgetInfo; with the default 0, updateView adds no rows for that widget
	 * because Math.min(symbols.size(), 0) is 0.
	 */
	protected int widgetItems = 0;
	protected int widgetItemResource = R.layout.widget_item4x1;
	protected int widgetItemResourceConst = R.layout.widget_item4x1_const;
	
	//----------------------------------------

	protected static Model model;
	protected static Preferences preferences;

	//----------------------------------------
	
	protected static int lastUpdateTimestamp = 0;
	
	//----------------------------------------
	
	static String RADAR_UPDATE_INDENT_ACTION = "BRIRAVEX_UPDATE_INDENT_ACTION";	
	/**
	 * When this boolean extra is true on the update broadcast, the receiver stamps the current
	 * time before redrawing.
	 */
	static final String BROADCAST_INDENT_EXTRA_REFRESHED = "dataRefreshed";
	
	//----------------------------------------
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		//------------------------
		
		W3Tools.log("WIDGET: onUpdate");
		
		// The first context and manager are kept and later reused by the refreshData callback,
		// isScreenOn and isOnline, which get no arguments of their own.
		if (this.context == null) {
			this.context = context;
		}
		
		if (this.appWidgetManager == null) {
			this.appWidgetManager = appWidgetManager;
		}		
				
		//------------------------		
		
		addWidgetIds(appWidgetIds, widgetItems, widgetItemResource, widgetItemResourceConst);
		
		//------------------------
				
		if (this.screenStateBroadcastReceiver == null) {
			// The null checks keep repeated onUpdate calls from registering a second receiver; the
			// application context is used so the registration is not tied to this one call.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			this.screenStateBroadcastReceiver = new ScreenStateBroadcastReceiver();
			context.getApplicationContext().registerReceiver(this.screenStateBroadcastReceiver, filter);
		}
		
		//------------------------
		
		if (this.connectionReceiver == null) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			this.connectionReceiver = new ConnectionReceiver();
			context.getApplicationContext().registerReceiver(this.connectionReceiver, filter);
		}
		
		//------------------------
		
		if (this.model == null) {
			this.model = new Model(context);
		}		
		
		//------------------------
		
		if (this.preferences == null) {
			this.preferences = new Preferences(context);
		}
		
		//------------------------
		
		updateView(context, appWidgetManager);
		
		//------------------------
		
        runTimer();

		//------------------------
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		//------------------------
	}
	
	//--------------------------------------------
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		
		// If this empties the list, the timer is stopped and the update, screen and connectivity
		// receivers are unregistered.
		removeWidgetIds(appWidgetIds);
		
	}	
	
	//--------------------------------------------
	
	protected void addWidgetIds(int ids[], int items, int itemResource, int itemResourceConst) {

		// The update receiver is registered on the first add and listens for
		// RADAR_UPDATE_INDENT_ACTION.
		if (this.mUpdateWidgetBroadcastReceiver == null) {			
			this.mUpdateWidgetBroadcastReceiver = new UpdateWidgetBroadcastReceiver();
			this.context.getApplicationContext().registerReceiver(this.mUpdateWidgetBroadcastReceiver, new IntentFilter(this.RADAR_UPDATE_INDENT_ACTION));
		}		
		
		// Each incoming id is checked by a linear scan; with [5] already stored and ids {5, 7},
		// only 7 is added, and 5 keeps its original row count and layouts.
		for (int j = 0; j < ids.length; j++) {	
			Boolean isExists =  false;
			for (int i = 0; i < this.widgetsIds.size(); i++) {
				if (ids[j] == this.widgetsIds.get(i).id) {
					isExists = true;
					break;
				}
			}
			if (!isExists) {
				WidgetInfo widgetInfo = new WidgetInfo();
				widgetInfo.id = ids[j];
				widgetInfo.items = items;
				widgetInfo.item_resource = itemResource;
				widgetInfo.item_resource_const = itemResourceConst;	
				this.widgetsIds.add(widgetInfo);
			}
		}
				
	}	
	
	//--------------------------------------------
	
	protected void removeWidgetIds(int ids[]) {
		
		// Stops at the first match for each id, since addWidgetIds never stores duplicates.
		for (int j = 0; j < ids.length; j++) {
			for (int i = 0; i < this.widgetsIds.size(); i++) {
				if (ids[j] == this.widgetsIds.get(i).id) {
					this.widgetsIds.remove(i);
					break;
				}
			}
		}
		
		// Once no widgets remain, all receivers are unregistered and nulled, so a later onUpdate
		// registers them again.
		if (this.widgetsIds.size() == 0) {			
			if (this.mUpdateWidgetBroadcastReceiver != null) {
				this.context.getApplicationContext().unregisterReceiver(this.mUpdateWidgetBroadcastReceiver);			
				this.mUpdateWidgetBroadcastReceiver = null;
			}
			if (this.screenStateBroadcastReceiver != null) {
				this.context.getApplicationContext().unregisterReceiver(this.screenStateBroadcastReceiver);
				this.screenStateBroadcastReceiver = null;
			}
			if (this.connectionReceiver != null) {
				this.context.getApplicationContext().unregisterReceiver(this.connectionReceiver);
				this.connectionReceiver = null;
			}
			stopCheckTimer();
		}
		
	}	
	
	//--------------------------------------------
	
	protected static void updateView(Context context, AppWidgetManager appWidgetManager) {
		
		W3Tools.log("WIDGET: UPDATE VIEW");

		// The symbol list is read once and drawn into every widget.
		List<ModelDOSymbol> symbols = getSymbols();
		
		RemoteViews remoteViews;
		
    	if (widgetsIds.size() > 0) {
    	 
    		for (int i=0 ; i < widgetsIds.size(); i++ ) {
    	    
    			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
    			
        		// Attach an on-click listener to the container
        		Intent intent = new Intent(context, ActivityRadar.class);
        		intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
        		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        		remoteViews.setOnClickPendingIntent(R.id.contentContainer, configPendingIntent);
            	
        		// Picks the const row layout when the list is short for the widget's capacity:
        		// items 8 with 5 symbols passes the second test and is const, items 4 with 2
        		// symbols passes the third, items 4 with 3 symbols stays normal, and a null list
        		// never uses it.
        		boolean constItem = false;
        		
        		if (symbols == null) {
        			constItem = false;
        		} else if (widgetsIds.get(i).items > 15 && symbols.size() < 14) {
        			constItem = true;
				} else if (widgetsIds.get(i).items > 7 && symbols.size() < 7) {
					constItem = true;
				} else if (symbols.size() < 3) {
					constItem = true;
				}
        		
        		// With a null list the container keeps its layout contents and only the click
        		// handler and status line are set.
        		if (symbols != null) {
        			
            		// Remove all the views in the container        			
                	remoteViews.removeAllViews(R.id.contentContainer);
                	
                	// Rows are capped at the smaller of the list size and the widget's items; 10
                	// symbols with items 4 draws 4 rows.
                	for (int j = 0; j < Math.min(symbols.size(), widgetsIds.get(i).items); j++) {
                		
                		ModelDOSymbol symbol = symbols.get(j);
                		
                		RemoteViews childRemoteViewsChange;
                	
                    	if (constItem) {
                    		childRemoteViewsChange = new RemoteViews(context.getPackageName(), widgetsIds.get(i).item_resource_const);
                    	} else {
                    		childRemoteViewsChange = new RemoteViews(context.getPackageName(), widgetsIds.get(i).item_resource);                    		
                    	}
                		
                		//--------------------------
                		
                		String name = symbol.getDisplayName();
                		// For these sources the short name is shown in place of the display name.
                		if (
                				   symbol.getSource().equals("BDM") 
                				|| symbol.getSource().equals("MAKRO") 
                				|| symbol.getSource().equals("FUNDS") 
                				|| symbol.getSource().equals("IRATES")
                				|| symbol.getSource().equals("COMMODITIES")
                			) {
                			name = symbol.getShortName();
                		}
                		childRemoteViewsChange.setTextViewText(R.id.name, name);
                		                		
                		childRemoteViewsChange.setTextViewText(R.id.date, W3Tools.dateQuotesWidget(symbol.getQuoteDateTimestamp()));
                		// The precision builds the format, e.g. precision 2 gives "%.2f" and
                		// 3.14159 shows as "3.14"; Locale.US keeps a dot as the decimal mark.
                		childRemoteViewsChange.setTextViewText(R.id.value, String.valueOf(String.format(Locale.US, "%." + symbol.getQuotePrecision() + "f", symbol.getQuoteClose())));
                		childRemoteViewsChange.setTextViewText(R.id.change, W3Tools.quoteChange(symbol.getQuoteChange().floatValue()));
                		
                		// The change is scaled by 10000 and rounded, so 0.00004 rounds to 0 and
                		// keeps the layout's default color, while 0.00006 rounds to 1 and turns
                		// green; negatives round below 0 and turn orange-red.
                		if (Math.round(symbol.getQuoteChange().floatValue() * 10000.0F) > 0) {
                			childRemoteViewsChange.setTextColor(R.id.change, Color.GREEN);
                		} else if (Math.round(symbol.getQuoteChange().floatValue() * 10000.0F) < 0) {
                			childRemoteViewsChange.setTextColor(R.id.change, 0xFFFF5500);
                		}
                		
                		//--------------------------- 
                		
                        remoteViews.addView(R.id.contentContainer, childRemoteViewsChange);
        				
    				}         			
        		}
                
            	//----------------------------
                
                if (lastUpdateTimestamp > 0) {
                	// The status line is set only when some refresh time has been recorded.
                	remoteViews.setTextViewText(R.id.updateStatus, context.getString(R.string.app_widget_status_update) + ": " + W3Tools.dateQuotes(lastUpdateTimestamp));
                }
                
                //----------------------------
                
    	        appWidgetManager.updateAppWidget(widgetsIds.get(i).id, remoteViews);
                
    		}	        
        }	        
        
        //---------------------------- 
				
	}
	
	//--------------------------------------------
	
	protected static void syncRadar() {
		
		// Both values are read once up front as finals so the async callback can use them.
		final int userOID = getUserOID();
		
		final int dataExpires = preferences.getDataExpiresWidget();
		
		W3Tools.log("WIDGET: syncRadar; expire: " + dataExpires);
		
		// A positive user id takes the sync path, which refreshes afterwards; otherwise only the
		// refresh runs, with the full expiry.
		if (userOID > 0) {			
			
			model.syncRadar(true, new ModelCallbackSyncRadar() {
				
				@Override
				public void callback(int response, String nick) {
					
					W3Tools.log("WIDGET: syncRadar error response: " + response);
					
					// Response 99 clears the stored login: user id 0 and empty token and nick; any
					// other response saves the nick only if it is non-empty.
					if (response == 99) { // logout
						
						W3Tools.log("WIDGET: LOGOUT!!!");
						
						preferences.setUserLoggedOID(0);
						preferences.setUserAPIToken("");
						preferences.setUserNick("");
						
					} else {
						if (nick != null && nick.length() > 0) {
							preferences.setUserNick(nick);
						}
					}
					
					W3Tools.log("SYNC RADAR FINISH!!!");
					
					// After a sync the refresh uses an expiry 30 lower, e.g. 300 becomes 270.
					refreshData(dataExpires - 30);
										
				}
			}, dataExpires, userOID, preferences.getUserAPIToken(),  preferences.getLastRadarChange());
			
		} else {
			
			refreshData(dataExpires);
			
		}		
		
	}
	
	//--------------------------------------------
	
	protected static void refreshData(final int expires) {
		
		W3Tools.log("WIDGET: refreshData");

		List<ModelDOSymbol> symbols = getSymbols();
		
		if (symbols != null) {
			
			// The OIDs of the current radar symbols, in list order, tell the model which symbols
			// to refresh.
			Long oids[] = new Long[symbols.size()];
			for (int i = 0; i < symbols.size(); i++) {
				oids[i] = symbols.get(i).getOID();
			}			
			
			model.refreshSymbolsList(true, new ModelCallbackSymbolsRefresh() {
				
				@Override
				public void callback(int error, int localRefreshLocalTimestamp) {
					
					// Codes 0 and -1 are both handled alike: the returned time is stored and all
					// widgets are redrawn; any other code leaves the widgets as they are.
					switch (error) {
					
						case 0:
						case -1:
							lastUpdateTimestamp = localRefreshLocalTimestamp;
							updateView(context, appWidgetManager);							
							break;
						
						default:
							break;
					}				
				}
			}, expires, oids);
			
		}
		
	}	
	
	
	//--------------------------------------------
	
	class WidgetInfo {
		int id;
		int items;
		int item_resource;
		int item_resource_const;
	}
	
	//--------------------------------------------
	
	private final class UpdateWidgetBroadcastReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {	
	    
	    	W3Tools.log("WIDGET: UPDATE WIDGET onReceive!!!! : GO!!!!");
	    	
	    	if (intent.getBooleanExtra(BROADCAST_INDENT_EXTRA_REFRESHED, false) == true) {
				lastUpdateTimestamp = W3Tools.getCurrentTimestamp();
				W3Tools.log("WIDGET: onReceive!!!! DATA REFRESHED!!!!");
			}
	    	
	    	// Redraws only while widgets are tracked; the ids come from AppWidgetManager for this
	    	// provider class and go through onUpdate, which also re-adds them and re-checks the
	    	// timer.
	    	if (widgetsIds.size() > 0) {
	    		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		    	    	
		    	ComponentName cn = new ComponentName(context, WidgetOldTimer.class);		    	    	
		    	int[] ids = gm.getAppWidgetIds(cn);
		    	
		    	onUpdate(context, gm, ids);
	    	}
	    }
	}	    

	//--------------------------------------------
	
    private final class ScreenStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A screen on or off change re-checks whether the timer should run.
            runTimer();
        }
    }	
    
	//--------------------------------------------
	
    private final class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {            
            // A connectivity change re-checks whether the timer should run.
            runTimer();
        }
    }
    	
	
	//--------------------------------------------	
	//--------------------------------------------	
	//--------------------------------------------	
	
	private static Timer mTimer;
	
	/**
	 * Runs syncRadar on the Timer's own background thread rather than the main thread.
	 */
	private class AlertTask extends TimerTask
	{
	    @Override
	    public void run() {
			syncRadar();
		}	
	}
	
	//--------------------------------------------
		
	private void startCheckTimer() {
		// Any earlier timer is cancelled first so only one exists; the first tick comes after 5000
		// ms, then every 300000 ms (5 minutes).
		stopCheckTimer();
		mTimer = new Timer();
		mTimer.schedule(new AlertTask(), 5000, 300000);
		W3Tools.log("WIDGET: TIMER: START!!!");
	}
		
	//--------------------------------------------
	
	private void stopCheckTimer() {
		if (mTimer != null) {     
			W3Tools.log("WIDGET: TIMER: STOP!!!");
			mTimer.cancel();
			mTimer = null;
		}
	}	
	
	//--------------------------------------------
	
	private void runTimer() {
		W3Tools.log("WIDGET: TIMER ?");
		// Both conditions must hold to start; otherwise any running timer is cancelled.
		if (isScreenOn() && isOnline()) {
			startCheckTimer();
		} else {
			stopCheckTimer();
		}
    }	
	
	//--------------------------------------------	
	//--------------------------------------------
	//--------------------------------------------		
	
	protected static boolean isScreenOn() {
		
		// Returns false while no context has been stored yet.
		boolean result = false;
		
		if (context != null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);        
			result = pm.isScreenOn();
		}
	    
	    return result;
	}	
	
	//--------------------------------------------	
	//--------------------------------------------
	//--------------------------------------------
	
	protected boolean isOnline() {
		// True only when an active network exists and reports itself connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}		
	}
	
	//--------------------------------------------
	//--------------------------------------------
	//--------------------------------------------
	
	protected static int getUserOID() {
    	// The stored logged-in user id; syncRadar treats only values above 0 as a user to sync.
    	return preferences.getUserLoggedOID();
    }
	
	//--------------------------------------------
	
	protected static List<ModelDOSymbol> getSymbols() {
    	// Radar items for the stored user id; both model and preferences must already be set by
    	// onUpdate.
    	return model.getRadarItems(getUserOID());
    }	
	
	//--------------------------------------------
	//--------------------------------------------
	//--------------------------------------------
	
}
