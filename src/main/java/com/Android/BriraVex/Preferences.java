/*
 * Wraps one shared-preferences file holding chart, sync, user-session and widget settings behind
 * typed getters and setters. The constructor stores the context, fills the key fields from
 * literals and string resources, then opens the file. Each getter reads one key with a default,
 * and each setter writes it through a new editor and commit(). The sync-interval settings are kept
 * as strings and parsed to int on read, while the rest are stored as native int, boolean or string
 * values.
 */
package com.Android.BriraVex;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences
{
	Context	context;
	/**
	 * Named package name plus "_preferences", the file name the platform's default shared
	 * preferences use, so code reading the default preferences sees the same values.
	 */
	SharedPreferences sharedPref;

	public Preferences(Context Context)
	{
		context = Context;
		// setKeys must run after context is assigned, because it resolves several keys with
		// context.getString; swapping these two lines would dereference a null context.
		setKeys();
		sharedPref = context.getSharedPreferences(
		    context.getPackageName() + "_preferences",
		    Context.MODE_MULTI_PROCESS
		);
	}

	/**
	 * Fixed keys are literal strings; the chart-operations and sync keys are read from string
	 * resources, so the stored entries follow whatever those resources define.
	 */
	private void setKeys()
	{
		KEY_CHART_PERIOD = "PREF_CHART_PERIOD_CURRENT";
		KEY_CHART_OHLC_AGGREGATE = "PREF_CHART_OHLC_AGGREGATE_CURRENT";

		KEY_DB_SYNC_EXPIRES = context.getString(R.string.app_pref_sync_db_key);
		KEY_DATA_DEFAULT_EXPIRES = context.getString(R.string.app_pref_sync_quotes_key);
		KEY_DATA_DEFAULT_EXPIRES_WIDGET = context.getString(R.string.app_pref_sync_widget_key);
		KEY_CHART_WITH_OPERATIONS = context.getString(R.string.app_pref_charts_operations_key);
		KEY_DB_SYNC_WIFI_ONLY = context.getString(R.string.app_pref_sync_db_wifi_only_key);
		KEY_ALERTS_SYNC_EXPIRES = context.getString(R.string.app_pref_alerts_sync_key);

		KEY_USER_LOGGED_OID = "PREF_USER_LOGGED_OID";
		KEY_USER_API_TOKEN = "PREF_USER_API_TOKEN";
		KEY_USER_NICK = "PREF_USER_NICK";
		KEY_USER_LAST_RADAR_CHANGE = "PREF_USER_LAST_RADAR_CHANGE";
		KEY_USER_LAST_ALERTS_CHANGE = "PREF_USER_LAST_ALERTS_CHANGE";

		KEY_ACTIVITIES_RUN_COUNT = "ACTIVITIES_RUN_COUNT";
		
		KEY_WIDGETS_IDS = "WIDGETS_IDS";
	}

	String KEY_CHART_PERIOD;
	String KEY_CHART_OHLC_AGGREGATE;
	String KEY_ACTIVITIES_RUN_COUNT;

	String KEY_CHART_WITH_OPERATIONS;
	String KEY_DATA_DEFAULT_EXPIRES;
	String KEY_DATA_DEFAULT_EXPIRES_WIDGET;
	String KEY_DB_SYNC_EXPIRES;
	String KEY_DB_SYNC_WIFI_ONLY;
	String KEY_USER_LOGGED_OID;
	String KEY_USER_NICK;
	String KEY_USER_API_TOKEN;
	String KEY_USER_LAST_RADAR_CHANGE;
	String KEY_USER_LAST_ALERTS_CHANGE;
	String KEY_ALERTS_SYNC_EXPIRES;

	String KEY_WIDGETS_IDS;
	
	public int getChartPeriod(int Default)
	{
		return sharedPref.getInt( KEY_CHART_PERIOD, Default );
	}

	public void setChartPeriod(int Period)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(KEY_CHART_PERIOD, Period);
		// commit() writes synchronously before returning; its boolean success result is ignored,
		// as in every setter here.
		editor.commit();
	}
	
	public int getChartOHLCAggregare(int Default)
	{
		return sharedPref.getInt( KEY_CHART_OHLC_AGGREGATE, Default );
	}

	public void setChartOHLCAggregare(int Aggregare)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(KEY_CHART_OHLC_AGGREGATE, Aggregare);
		editor.commit();
	}

	/**
	 * Default is a boxed Boolean that is unboxed for getBoolean, so passing null throws
	 * NullPointerException; the same holds for the other Boolean parameters.
	 */
	public boolean getChartWithOperations(Boolean Default)
	{
		return sharedPref.getBoolean(KEY_CHART_WITH_OPERATIONS, Default);
	}

	public void setChartWithOperations(Boolean WithOperations)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(KEY_CHART_WITH_OPERATIONS, WithOperations);
		editor.commit();
	}

	/**
	 * Stored as a string and parsed on every read: when the key is absent the resource default
	 * string is parsed instead, and a non-numeric stored or default value makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public int getDataExpires()
	{
		return Integer.parseInt(sharedPref.getString(KEY_DATA_DEFAULT_EXPIRES, context.getString(R.string.app_pref_sync_quotes_default_value)));
	}

	/**
	 * Writes the number with String.valueOf so it round-trips through the parse in getDataExpires;
	 * e.g. 15 is stored as "15" and read back as 15.
	 */
	public void setDataExpires(int Expires)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(KEY_DATA_DEFAULT_EXPIRES, String.valueOf(Expires));
		editor.commit();
	}

	public int getDataExpiresWidget()
	{
		return Integer.parseInt( sharedPref.getString(KEY_DATA_DEFAULT_EXPIRES_WIDGET, context.getString(R.string.app_pref_sync_widget_default_value)) );
	}

	public void setDataExpiresWidget(int Expires)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(KEY_DATA_DEFAULT_EXPIRES_WIDGET, String.valueOf(Expires));
		editor.commit();
	}

	public int getDBSyncExpires()
	{
		return Integer.parseInt( sharedPref.getString(KEY_DB_SYNC_EXPIRES, context.getString(R.string.app_pref_sync_db_default_value) ) );
	}

	public void setDBSyncExpires(int Expires)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(KEY_DB_SYNC_EXPIRES, String.valueOf(Expires));
		editor.commit();
	}

	public boolean getDBSyncWiFiOnly(Boolean Default)
	{
		return sharedPref.getBoolean(KEY_DB_SYNC_WIFI_ONLY, Default);
	}

	public void setDBSyncWiFiOnly(Boolean WiFiOnly)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(KEY_DB_SYNC_WIFI_ONLY, WiFiOnly);
		editor.commit();
	}
	
	/**
	 * Returns 0 when the key is absent; the token and nick getters below likewise fall back to an
	 * empty string.
	 */
	public int getUserLoggedOID()
	{
		return sharedPref.getInt(KEY_USER_LOGGED_OID, 0);
	}

	public void setUserLoggedOID(int OID)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(KEY_USER_LOGGED_OID, OID);
		editor.commit();
	}

	public String getUserAPIToken()
	{
		return sharedPref.getString(KEY_USER_API_TOKEN, "");
	}
	
	public void setUserAPIToken(String API_token)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(KEY_USER_API_TOKEN, API_token);
		editor.commit();
	}
	
	public String getUserNick()
	{
		return sharedPref.getString(KEY_USER_NICK, "");
	}

	public void setUserNick(String Nick)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(KEY_USER_NICK, Nick);
		editor.commit();
	}

	/**
	 * Defaults to 0 when never set, as does getLastAlertsChange.
	 */
	public int getLastRadarChange()
	{
		return sharedPref.getInt(KEY_USER_LAST_RADAR_CHANGE, 0);
	}
	
	public void setLastRadarChange(int LastChange)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(KEY_USER_LAST_RADAR_CHANGE, LastChange);
		editor.commit();
	}

	public int getLastAlertsChange()
	{
		return sharedPref.getInt(KEY_USER_LAST_ALERTS_CHANGE, 0);
	}
	
	public void setLastAlertsChange(int LastChange)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(KEY_USER_LAST_ALERTS_CHANGE, LastChange);
		editor.commit();
	}

	public int getAlertsSyncExpires()
	{
		return Integer.parseInt( sharedPref.getString(KEY_ALERTS_SYNC_EXPIRES, context.getString(R.string.app_pref_alerts_sync_default_value) ) );
	}
	
	public void setAlertsSyncExpires(int Expires)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(KEY_ALERTS_SYNC_EXPIRES, String.valueOf(Expires));
		editor.commit();
	}

	/**
	 * Only reads and writes the count; any increment has to be done by the caller as a read
	 * followed by a write.
	 */
	public int getActivitiesRunCount()
	{
		return sharedPref.getInt(KEY_ACTIVITIES_RUN_COUNT, 0);
	}
	
	public void setActivitiesRunCount(int Count)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(KEY_ACTIVITIES_RUN_COUNT, Count);
		editor.commit();
	}

	/**
	 * The widget ids are kept as one opaque string whose format is whatever the caller passes to
	 * setWidgetsIds; an absent key reads as an empty string.
	 */
	public String getWidgetsIds()
	{
		return sharedPref.getString(KEY_WIDGETS_IDS, "");
	}
	
	public void setWidgetsIds(String Widgets)
	{
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(KEY_WIDGETS_IDS, Widgets);
		editor.commit();
	}

}
