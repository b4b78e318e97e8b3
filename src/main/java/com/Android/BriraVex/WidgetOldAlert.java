/*
 * Drives a home-screen widget listing radar symbols with their latest quotes, keeping all state in
 * static fields shared by every provider instance and receiver. onUpdate must run first: it stores
 * the first context and manager, records widget ids, creates Model and Preferences, registers the
 * receivers, starts the alarms when the screen is on, and redraws. A 5-second alarm fetches when
 * the device becomes online with the screen on, and a 60-second alarm refetches while both hold;
 * screen-off cancels both alarms and screen-on restarts them. updateData syncs the radar for a
 * logged-in user, refreshData reloads quotes, and updateView rebuilds each widget from stored
 * symbols.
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
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetOldAlert extends AppWidgetProvider {
		
	/**
	 * Fires every 5000 ms but calls updateData only on the change from not ready to ready, so data
	 * is fetched once each time the device comes online with the screen on; any offline or
	 * screen-off tick resets the flag for the next change.
	 */
	public static class AlarmManagerBroadcastReceiverDeviceState extends BroadcastReceiver {
		
	    @Override
	    public void onReceive(Context context, Intent intentAlarm)  {
				
			// Any exception is printed instead of being thrown out of onReceive.
			try {
				
				if(ActivityController.isOnline(context) && isScreenOn()) {
					
					if(!isDeviceReady) {
						updateData();
					}
					
					isDeviceReady = true;
				}
				else {
					isDeviceReady = false;
				}
				
			} catch (Exception ex) {
				
				ex.printStackTrace();
				
			}
			
	    }
	    
	}

	/**
	 * Fires every 60000 ms and refetches on every tick that finds the device online with the
	 * screen on; unlike the device-state receiver it keeps no flag.
	 */
	public static class AlarmManagerBroadcastReceiverUpdateQuotes extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intentAlarm)  {
				
			try {
				W3Tools.log("WIDGET: ALARM RECEIVED: UpdateQuotes");
				if(ActivityController.isOnline(context)) {
					if(isScreenOn()) {
						updateData();						
					}
				}
				
			} catch (Exception ex) {
				
				ex.printStackTrace();
				
			}
			
	    }
	}

	/**
	 * Non-static inner receiver, so the alarm calls run on the provider instance that created it;
	 * screen-off cancels both alarms and screen-on recreates them, which limits the repeating
	 * wakeups to times the screen is on.
	 */
	final private class ScreenStateBroadcastReceiver extends BroadcastReceiver {
		@Override
		  public void onReceive(Context context, Intent intent) {
			  W3Tools.log("StateReceiver !");
		    if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			     W3Tools.log("WIDGET: SCREEN ON!!!!!!!!!!!!!!!!!!!!!");
			     registerAlarmManagers();
			     
			    }
		    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			     W3Tools.log("WIDGET: SCREEN OFF!!!!!!!!!!!!!!!!!!!!!");
			     unregisterAlarmManagers();
		    }
		  }
	} 
	
	
	/**
	 * One entry per placed widget, shared by all instances; updateView draws exactly these
	 * entries, and an empty list releases alarms and receivers.
	 */
	static List<WidgetInfo> widgetsIds = new ArrayList<WidgetInfo>();
	
	protected static AppWidgetManager appWidgetManager;
	protected static Context context;
	static ScreenStateBroadcastReceiver screenStateBroadcastReceiver;
	protected static Preferences preferences;
	protected static Model model;
	
	static AlarmManager alarmManagerDeviceState; 
	static PendingIntent alarmManagerDeviceStatePendingIntent;
	static AlarmManager alarmManagerQuotes; 
	static PendingIntent alarmManagerQuotesPendingIntent;
	
	/**
	 * Whether the last device-state tick saw the device online with the screen on; starting false
	 * makes the first ready tick fetch.
	 */
	protected static Boolean isDeviceReady = false;
	/**
	 * Time of the last successful refresh; 0 means none yet, which leaves the status line unset in
	 * updateView.
	 */
	protected static int lastUpdateTimestamp = 0;
	
    /**
     * Per-size settings that subclasses assign before calling onUpdate; they are copied into a
     * WidgetInfo only when an id is first added, so later updates with other values do not change
     * existing entries. With the default of 0 items, updateView adds no rows.
     */
    protected int widgetItems = 0;
    protected int widgetItemResource = R.layout.widget_item4x1;
	protected int widgetItemResourceConst = R.layout.widget_item4x1_const;
	
	/**
	 * Handles RADAR_UPDATE_INDENT_ACTION broadcasts: a true refreshed extra stamps the current
	 * time, then, if any widget is tracked, onUpdate reruns with the ids the system holds for this
	 * provider.
	 */
	private final class UpdateWidgetBroadcastReceiver extends BroadcastReceiver {
		@Override
		  public void onReceive(Context context, Intent intent) {
		    W3Tools.log("WIDGET: UPDATE WIDGET onReceive!!!! : GO!!!!");
		    
		    if (intent.getBooleanExtra(BROADCAST_INDENT_EXTRA_REFRESHED, false)) {
		    	lastUpdateTimestamp = W3Tools.getCurrentTimestamp();
		    }
		    
		    if(widgetsIds.size() > 0) {
			    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			    
	            int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context,WidgetOldAlert.class));
	            
	            onUpdate(context, widgetManager, ids);
		    }
		    
		}
	}	
	
	
	static UpdateWidgetBroadcastReceiver mUpdateWidgetBroadcastReceiver;
	/**
	 * Action the update receiver listens for; a broadcast with it triggers a redraw.
	 */
	static String RADAR_UPDATE_INDENT_ACTION = "BRIRAVEX_UPDATE_INDENT_ACTION";
	static final String BROADCAST_INDENT_EXTRA_REFRESHED = "dataRefreshed";
	
	@Override
	public void onUpdate(Context newcontext, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		 W3Tools.log("WIDGET: onUpdate !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		 // Only the first context and manager are kept, and later calls reuse them for alarms,
		 // receivers and data callbacks, while this call's own context is used for registration
		 // and the redraw below.
		 if(context == null) {
			 context = newcontext;
		 }

		 if(WidgetOldAlert.appWidgetManager == null) {
			 WidgetOldAlert.appWidgetManager = appWidgetManager;
		 }
		 
		 // Must follow the context assignment because addWidgetIds registers the update receiver
		 // through context.
		 addWidgetIds(appWidgetIds, widgetItems, widgetItemResource, widgetItemResourceConst);
		 
		if(isScreenOn()) {
			registerAlarmManagers(); 
		}

		// Registered once on the application context so it outlives this provider call. It is
		// unregistered when the last widget is removed.
		if(screenStateBroadcastReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		    screenStateBroadcastReceiver = new ScreenStateBroadcastReceiver();
		    newcontext.getApplicationContext().registerReceiver(screenStateBroadcastReceiver, intentFilter);
		}
		
		
		// Model and Preferences must exist before updateView, which reads symbols through
		// getSymbols.
		if(model == null) {
			model = new Model(context);
		}
				
		if(preferences == null) {
			preferences = new Preferences(context);
		}

		updateView(newcontext, appWidgetManager);
		
		super.onUpdate(newcontext, appWidgetManager, appWidgetIds);	
    }
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {		
		// Drops the deleted ids; removing the last one releases alarms and receivers.
		removeWidgetIds(appWidgetIds);
	}
	
	protected void registerAlarmManagers() {
		
		// The null checks create an alarm only when none is active, so repeated onUpdate and
		// screen-on calls do not stack schedules. Distinct request codes 554433 and 554434 keep
		// the two PendingIntents apart.
		if(alarmManagerDeviceState == null) {
			W3Tools.log("WIDGET: ALARM REGISTER: alarmManagerDeviceState");
			
			alarmManagerDeviceState = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		    
			Intent intentAlarm = new Intent(context, AlarmManagerBroadcastReceiverDeviceState.class);
		    
			alarmManagerDeviceStatePendingIntent = PendingIntent.getBroadcast(context, 554433, intentAlarm, 0);
			
			
			// The first tick fires at once, then every 5000 ms, waking the device if needed.
			alarmManagerDeviceState.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, alarmManagerDeviceStatePendingIntent);
			
		
		} 

		if(alarmManagerQuotes == null) {
			W3Tools.log("WIDGET: ALARM REGISTER: alarmManagerQuotes");

			alarmManagerQuotes = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		    
			Intent intentAlarm = new Intent(context, AlarmManagerBroadcastReceiverUpdateQuotes.class);	    
		    alarmManagerQuotesPendingIntent = PendingIntent.getBroadcast(context, 554434, intentAlarm, 0);
			
			
			// Same pattern for quotes: an immediate first tick, then one every 60000 ms.
			alarmManagerQuotes.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, alarmManagerQuotesPendingIntent);
			
		}
		
		
	}

	
	/**
	 * Each active alarm is cancelled and its field cleared, so the next registerAlarmManagers call
	 * recreates it.
	 */
	protected void unregisterAlarmManagers() {
		if(alarmManagerDeviceState != null) {
			W3Tools.log("WIDGET: alarmManagerDeviceState alarmManagerstop.cancel");
			alarmManagerDeviceState.cancel(alarmManagerDeviceStatePendingIntent);
			alarmManagerDeviceState = null;
		}
		
		if(alarmManagerQuotes != null) {
			W3Tools.log("WIDGET: alarmManagerQuotes alarmManagerstop.cancel");
			alarmManagerQuotes.cancel(alarmManagerQuotesPendingIntent);
			alarmManagerQuotes = null;
		}
	}
	
	/**
	 * Per-widget record of the row limit and two item layouts: item_resource for normal rows and
	 * item_resource_const for the compact case chosen in updateView.
	 */
	class WidgetInfo {
		int id;
		int items;
		int item_resource;
		int item_resource_const;
	}
	
	protected void addWidgetIds(int[] wids, int items,  int item_resoure,  int item_resoure_const) {
		
		
		// The update receiver is registered once on the application context and shared by all
		// instances until the last widget is removed.
		if(mUpdateWidgetBroadcastReceiver == null) {
			mUpdateWidgetBroadcastReceiver = new UpdateWidgetBroadcastReceiver();
		    IntentFilter intentFilter = new IntentFilter(RADAR_UPDATE_INDENT_ACTION);
		    context.getApplicationContext().registerReceiver(mUpdateWidgetBroadcastReceiver, intentFilter);

		}

		
		// Ids already present are skipped, so each id appears once; adding 5 and 7 while 5 is
		// tracked appends only 7.
		for(int j = 0; j < wids.length; j++) {
			
			Boolean isExists = false;
			
			for(int i = 0; i < widgetsIds.size(); i++) {
				if(wids[j] == widgetsIds.get(i).id) {
					isExists = true;
					break;
				}
			}
			
			if(!isExists) {
				WidgetInfo widgetInfo = new WidgetInfo();
				widgetInfo.id = wids[j];
				widgetInfo.items = items;
				widgetInfo.item_resource = item_resoure;
				widgetInfo.item_resource_const = item_resoure_const;
				
				widgetsIds.add(widgetInfo);
			}
		} 
		
	}
	
	
	protected void removeWidgetIds(int[] ids) {
		
		// Each id removes at most its first matching entry; untracked ids are ignored.
		for(int j = 0; j < ids.length; j++) {
			
			for(int i = 0; i < widgetsIds.size(); i++) {
				if(ids[j] == widgetsIds.get(i).id) {
					widgetsIds.remove(i);
					break;
				}
			}
		}
		
		// After the last widget is removed, both alarms, the update receiver and the screen receiver
		// are released.
		if(widgetsIds.size() == 0) {
				
			unregisterAlarmManagers();
			
			if(mUpdateWidgetBroadcastReceiver != null) {
				
				context.getApplicationContext().unregisterReceiver(mUpdateWidgetBroadcastReceiver);
				
				mUpdateWidgetBroadcastReceiver = null;
			}
			
			if(screenStateBroadcastReceiver != null) {
				context.getApplicationContext().unregisterReceiver(screenStateBroadcastReceiver);
				screenStateBroadcastReceiver = null;
			}
			
		}
		
	}
	
	protected static void showProgress() {
		
	}
	
	protected static void hideProgress() {
		
	}
	

	
	
	//Aktualizacja widoku wg zapisanych danych
	protected static void updateView(Context context, AppWidgetManager appWidgetManager) {
		        
	        // Symbols are read once and reused for every widget; when they are null no rows are
	        // added.
	        List<ModelDOSymbol> symbols = getSymbols();
	    
			
	        W3Tools.log("WIDGET: UPDATE VIEW");
	        
	        for (int i=0; i< widgetsIds.size(); i++) {
	        
		        // A fresh RemoteViews per widget replaces its whole content on updateAppWidget;
		        // tapping the container opens ActivityRadar on the radar menu.
		        RemoteViews views = new RemoteViews(context.getPackageName(),  R.layout.widget);
			            
		        Intent open = new Intent(context, ActivityRadar.class);
		        open.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
		        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, open, 0);
		        views.setOnClickPendingIntent(R.id.contentContainer, configPendingIntent);
			       
		        // Compact rows are used when few symbols fill a large widget: over 15 items with
		        // under 14 symbols, else over 7 items with under 7 symbols, else under 3 symbols.
		        // For example 19 items with 10 symbols is compact, while 8 items with 10 symbols
		        // fails all three tests and uses normal rows.
		        boolean smallCell = false;
			       
		        if(symbols != null && widgetsIds.get(i).items > 15 && symbols.size() < 14) {
			    	smallCell = true;
			    } else {
			    	if(symbols != null && widgetsIds.get(i).items > 7 && symbols.size() < 7) {
				    	smallCell = true;
				    } else {
				    	if(symbols != null && symbols.size() < 3) {
				    		smallCell = true;
				    	}
				    }
			    }
			       
		        if(symbols != null) {
		        	
		        	views.removeAllViews(R.id.contentContainer);
		       		
		        	// The row count is the smaller of the symbol count and the widget's limit, so
		        	// 25 symbols in a 19-item widget show the first 19.
		        	for(int j = 0; j < Math.min(symbols.size(), widgetsIds.get(i).items); j++) {
		        		
			           ModelDOSymbol symbol = symbols.get(j);
			           
			           RemoteViews itemView = null;
			           
			           if(smallCell) {
			        	   itemView = new RemoteViews(context.getPackageName(), widgetsIds.get(i).item_resource_const);
			           } else {
			        	   itemView = new RemoteViews(context.getPackageName(), widgetsIds.get(i).item_resource);
			           }
			           
			           
			           
			           String name = symbol.getDisplayName();
				           
		        	   // Symbols from these sources show their short name; all others show the
		        	   // display name.
		        	   if(symbol.getSource().equals("BDM") || symbol.getSource().equals("MAKRO") || symbol.getSource().equals("FUNDS") || symbol.getSource().equals("IRATES") || symbol.getSource().equals("COMMODITIES") ) {
		        		   name = symbol.getShortName();
				           }
				           
			           
			           itemView.setTextViewText(R.id.name, name);
			           
			           itemView.setTextViewText(R.id.date, W3Tools.dateQuotesWidget(symbol.getQuoteDateTimestamp()));
						
			           // Locale.US forces a dot as decimal separator and the precision sets the
			           // digits, so precision 2 and close 3.14159 give 3.14.
			           itemView.setTextViewText(R.id.value, String.valueOf(String.format(Locale.US, "%."+symbol.getQuotePrecision()+"f", symbol.getQuoteClose())));
					
			           itemView.setTextViewText(R.id.change, W3Tools.quoteChange(symbol.getQuoteChange().floatValue()));
					
					
					
						// The change is scaled by 10000 and rounded, so tiny moves count as zero:
						// 0.0003 becomes 3 and turns green, -0.0003 becomes -3 and gets
						// 0xFFFF5500, while -0.00002 rounds to 0 and keeps the color from the
						// layout.
						if(Math.round(symbol.getQuoteChange().floatValue()*10000.0F) > 0) {
							itemView.setTextColor(R.id.change, Color.GREEN);
						} else {
							if(Math.round(symbol.getQuoteChange().floatValue()*10000.0F) < 0) {
								itemView.setTextColor(R.id.change, 0xFFFF5500);
							}
						}
			       
			           views.addView(R.id.contentContainer, itemView);
			      
			       
		        	} 
			       
		        }
			       
			    // The status line is written only after a refresh has stamped lastUpdateTimestamp.
			    if(lastUpdateTimestamp > 0) {
			    	views.setTextViewText(R.id.updateStatus, context.getString(R.string.app_widget_status_update) + ": "+W3Tools.dateQuotes(lastUpdateTimestamp));
			    } 
	       
			       
			       
	        	appWidgetManager.updateAppWidget(widgetsIds.get(i).id, views);
	        }
	    }
	
	
	//Uruchomienie procedury aktualizacji danych w Modelu
	protected static void updateData() {
		
        // When offline no request is made; the widget is just redrawn from stored data.
        if (ActivityController.isOnline(context)) {
        	
            final int userOID = getUserOID();
            
            final int dataExpires = preferences.getDataExpiresWidget();
            
            W3Tools.log("WIDGET: updateData; expire: "+dataExpires);
            
            // A logged-in user first syncs the radar, then quotes refresh with dataExpires minus
            // 30, so 300 becomes 270; without a user the refresh uses dataExpires unchanged.
            if(userOID > 0) {
            	showProgress();

                model.syncRadar(true, new ModelCallbackSyncRadar() {
                    @Override
                    public void callback(int resultCode, String userNick) { 
                    	W3Tools.log("WIDGET: syncRadar error response: "+resultCode);
                   	
                    	// Result code 99 clears the stored OID, token and nick; any other code
                    	// only stores a returned non-empty nick. Either way the quote refresh
                    	// still runs.
                    	if(resultCode == 99) {
                    		W3Tools.log("WIDGET: LOGOUT!!!");
                    		
                    		preferences.setUserLoggedOID(0);
                    		preferences.setUserAPIToken("");
                    		preferences.setUserNick("");
                    		
                    	} else {
                    		if(userNick != null && userNick.length() > 0) {
                    			preferences.setUserNick(userNick);
                    		}
                    	}
                    	
                    	W3Tools.log("SYNC RADAR FINISH!!!");
                    	

                    	hideProgress();
                    	
                    	refreshData(dataExpires - 30);

                    }
                }, dataExpires, userOID, preferences.getUserAPIToken(), preferences.getLastRadarChange());
            
            } else {
            	refreshData(dataExpires);
            }
            
        } else {
        	updateView(context, appWidgetManager);
        }
		
	}
	
	//odswierzanie kwotowan
	protected static void refreshData(final int dataExpires) {

        W3Tools.log("WIDGET: refreshData");
		
        List<ModelDOSymbol> symbols = getSymbols();
        
        if(symbols != null) {
        
        	// The OIDs of the stored symbols, in list order, are passed to the model as the set to
        	// refresh; null symbols mean nothing is requested.
        	final Long[] symbolsIds = new Long[symbols.size()];
	        
		    for(int i = 0; i < symbols.size(); i++) {
		    	symbolsIds[i] = symbols.get(i).getOID(); 
		    }
		    
		    showProgress();
		
			model.refreshSymbolsList(true, new ModelCallbackSymbolsRefresh() {
				
		        @Override
		        public void callback(int errorcode, int refreshTimestamp) {
			    	hideProgress();
					
					// Only codes -1 and 0 store the new timestamp and redraw; any other code
					// leaves the widget as it was.
					switch (errorcode) {
		            case -1:
		            case 0:
		        		lastUpdateTimestamp = refreshTimestamp;
		        	
		        		updateView(context, appWidgetManager);        		

		        		break;
	
		                  
	                }
			     
		        }
		    }, dataExpires, symbolsIds);
       }
    }
	
	//Sprawdza czy ekran jest uruchomiony
	protected static boolean isScreenOn() {
		// Returns false until onUpdate has stored a context, so receivers firing before that treat
		// the screen as off.
		boolean isScreenOn = false;
		
		if(context != null) {
		    PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		    isScreenOn = pm.isScreenOn(); 
		}
		
		return isScreenOn;
	}
	
	
	//Pobiera ID uzytkownika
	protected static int getUserOID() {
		
		// Relies on preferences created in onUpdate; a value of 0 or less means updateData treats
		// the user as logged out.
		return preferences.getUserLoggedOID();
	}
	
	//Pobiera Symbole widzace przez usetkownika
	protected static List<ModelDOSymbol> getSymbols() {
	
        // Reads the radar items stored for the current user, using the model created in onUpdate.
        return model.getRadarItems(getUserOID());
    }
}
