/*
 * Wraps one SharedPreferences file, named after the package with "_preferences" appended, and
 * exposes each stored setting as a typed getter and setter pair. The constructor resolves the key
 * names first, some from string resources and the rest as literals, and then opens the file. Every
 * setter writes one key and commits synchronously. The two expiry settings are kept as strings and
 * parsed back to int on read. The purchased-products list is kept as serialized JSON, which
 * checkUserInfoProductsAccess searches by OID.
 */
package pl.briravex.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public class Preferences {

    /**
     * Holds the application context, so keeping this object alive does not hold on to the caller's
     * own context.
     */
    Context context;
    SharedPreferences sharedPref;

    /**
     * Key names are instance fields filled by setKeys. Renaming one leaves values stored under the
     * old name unreachable, and the getters then fall back to their defaults.
     */
    String
        KEY_CHART_PERIOD,
        KEY_CHART_OHLC_AGGREGATE,
        KEY_CHART_WITH_OPERATIONS,
        KEY_DB_SYNC_EXPIRES,
        KEY_DATA_DEFAULT_EXPIRES,
        KEY_DB_SYNC_WIFI_ONLY,
        KEY_USER_LOGGED_OID,
        KEY_USER_API_TOKEN,
        KEY_USER_NICK,
        KEY_USER_LAST_RADAR_CHANGE,
        KEY_USER_LAST_ALERTS_CHANGE,
        KEY_ACTIVITIES_RUN_COUNT_PLAYVOTE,
        KEY_ACTIVITIES_RUN_COUNT_AD_INTERSTITIAL,
        KEY_ADS_FREE,
        KEY_ADS_FREE_SERVER,
        KEY_FCM_TOKEN,
        KEY_USERINFO_PRODUCTS,
        KEY_WIDGET_LAST_REFRESH_TIME,
        KEY_FORCE_REFRESH_SYNCDB_ID;

    /**
     * setKeys must run after context is assigned, because it reads string resources through it.
     */
    public Preferences(Context context){
        this.context = context.getApplicationContext();
        setKeys();
        // Opens the file through the caller's context. The multi-process flag asks Android to
        // reload the file when another process has changed it.
        sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS); // default | MULTI_PROCESS
	}
    /**
     * Four keys come from string resources, so they take whatever text those resources hold; the
     * others are fixed literals.
     */
    private void setKeys(){
        KEY_CHART_PERIOD = "PREF_CHART_PERIOD_CURRENT";
        KEY_CHART_OHLC_AGGREGATE = "PREF_CHART_OHLC_AGGREGATE_CURRENT";
        KEY_DB_SYNC_EXPIRES = context.getString(R.string.app_pref_sync_db_key);
        KEY_DATA_DEFAULT_EXPIRES = context.getString(R.string.app_pref_sync_quotes_key);
        KEY_CHART_WITH_OPERATIONS = context.getString(R.string.app_pref_charts_operations_key);
        KEY_DB_SYNC_WIFI_ONLY = context.getString(R.string.app_pref_sync_db_wifi_only_key);

        KEY_USER_LOGGED_OID = "PREF_USER_LOGGED_OID";
        KEY_USER_API_TOKEN = "PREF_USER_API_TOKEN";
        KEY_USER_NICK = "PREF_USER_NICK";
        KEY_USER_LAST_RADAR_CHANGE = "PREF_USER_LAST_RADAR_CHANGE";
        KEY_USER_LAST_ALERTS_CHANGE = "PREF_USER_LAST_ALERTS_CHANGE";

        KEY_ACTIVITIES_RUN_COUNT_PLAYVOTE = "ACTIVITIES_RUN_COUNT";
        KEY_ACTIVITIES_RUN_COUNT_AD_INTERSTITIAL = "ACTIVITIES_RUN_COUNT_AD_INTERSTITIAL";
        KEY_ADS_FREE = "ADS_FREE";
        KEY_ADS_FREE_SERVER = "ADS_FREE_SERVER";

        KEY_FORCE_REFRESH_SYNCDB_ID = "FORCE_REFRESH_SYNCDB_ID";
        KEY_FCM_TOKEN = "FCM_TOKEN";
        KEY_USERINFO_PRODUCTS = "KEY_USERINFO_PRODUCTS";
        KEY_WIDGET_LAST_REFRESH_TIME = "WIDGET_LAST_REFRESH_TIME";

    }
    public int getChartPeriod(int defaultValue){
        return sharedPref.getInt(KEY_CHART_PERIOD, defaultValue);
    }
    public void setChartPeriod(int value){
        // Each setter commits synchronously on the calling thread and ignores commit's boolean
        // result, so a failed write is not reported.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_CHART_PERIOD, value);
        editor.commit();
    }
    public int getChartOHLCAggregare(int defaultValue){
        return sharedPref.getInt(KEY_CHART_OHLC_AGGREGATE, defaultValue);
    }
    public void setChartOHLCAggregare(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_CHART_OHLC_AGGREGATE, value);
        editor.commit();
    }
    /**
     * The boxed default is unboxed for getBoolean, so passing null throws NullPointerException.
     */
    public boolean getChartWithOperations(Boolean defaultValue){
        return sharedPref.getBoolean(KEY_CHART_WITH_OPERATIONS, defaultValue);
    }
    public void setChartWithOperations(Boolean value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_CHART_WITH_OPERATIONS, value);
        editor.commit();
    }
    /**
     * The stored value is a string. With nothing stored, the resource default string is parsed
     * instead, and a non-numeric string throws NumberFormatException to the caller.
     */
    public int getDataExpires(){
        return Integer.parseInt(sharedPref.getString(KEY_DATA_DEFAULT_EXPIRES, context.getString(R.string.app_pref_sync_quotes_default_value)));
    }
    public void setDataExpires(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stored as a decimal string to match the getter: setDataExpires(15) saves "15", and
        // getDataExpires then returns 15.
        editor.putString(KEY_DATA_DEFAULT_EXPIRES, value+"");
        editor.commit();
    }
    public int getDBSyncExpires(){
        // Same string-to-int round trip as getDataExpires, with its own resource default.
        return Integer.parseInt(sharedPref.getString(KEY_DB_SYNC_EXPIRES, context.getString(R.string.app_pref_sync_db_default_value)));
    }
    public void setDBSyncExpires(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_DB_SYNC_EXPIRES, value+"");
        editor.commit();
    }
    public boolean getDBSyncWiFiOnly(Boolean defaultValue){
        return sharedPref.getBoolean(KEY_DB_SYNC_WIFI_ONLY, defaultValue);
    }
    public void setDBSyncWiFiOnly(Boolean value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_DB_SYNC_WIFI_ONLY, value);
        editor.commit();
    }
    /**
     * Returns 0 when no user id has been stored.
     */
    public int getUserLoggedOID(){
        return sharedPref.getInt(KEY_USER_LOGGED_OID, 0);
    }
    public void setUserLoggedOID(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_USER_LOGGED_OID, value);
        editor.commit();
    }
    /**
     * Returns "" until a token has been saved.
     */
    public String getUserAPIToken(){
        return sharedPref.getString(KEY_USER_API_TOKEN, "");
    }
    public void setUserAPIToken(String value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_API_TOKEN, value);
        editor.commit();
    }
    public String getUserNick(){
        return sharedPref.getString(KEY_USER_NICK, "");
    }
    public void setUserNick(String value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_NICK, value);
        editor.commit();
    }
    public int getLastRadarChange(){
        return sharedPref.getInt(KEY_USER_LAST_RADAR_CHANGE, 0);
    }
    public void setLastRadarChange(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_USER_LAST_RADAR_CHANGE, value);
        editor.commit();
    }
    public int getLastAlertsChange(){
        return sharedPref.getInt(KEY_USER_LAST_ALERTS_CHANGE, 0);
    }
    public void setLastAlertsChange(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_USER_LAST_ALERTS_CHANGE, value);
        editor.commit();
    }

    /**
     * Defaults to 0. The setter overwrites rather than adds, so raising the count takes a read
     * followed by a separate write.
     */
    public int getActivitiesRunCountPlayvote(){
        return sharedPref.getInt(KEY_ACTIVITIES_RUN_COUNT_PLAYVOTE, 0);
    }
    public void setActivitiesRunCountPlayvote(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_ACTIVITIES_RUN_COUNT_PLAYVOTE, value);
        editor.commit();
    }
    public int getActivitiesRunCountAdInterstitial(){
        return sharedPref.getInt(KEY_ACTIVITIES_RUN_COUNT_AD_INTERSTITIAL, 0);
    }
    public void setActivitiesRunCountAdInterstitial(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_ACTIVITIES_RUN_COUNT_AD_INTERSTITIAL, value);
        editor.commit();
    }
    /**
     * This flag and the server flag below live under separate keys and are read independently of
     * each other.
     */
    public boolean getAdsFree(){
        return sharedPref.getBoolean(KEY_ADS_FREE, false);
    }
    public void setAdsFree(Boolean value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_ADS_FREE, value);
        editor.commit();
    }
    public boolean getAdsFreeServer(){
        return sharedPref.getBoolean(KEY_ADS_FREE_SERVER, false);
    }
    public void setAdsFreeServer(Boolean value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_ADS_FREE_SERVER, value);
        editor.commit();
    }
    /**
     * Returns the caller's default until an id has been stored.
     */
    public int getForceDBSyncID(int defaultValue){
        return sharedPref.getInt(KEY_FORCE_REFRESH_SYNCDB_ID, defaultValue);
    }
    public void setForceDBSyncID(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_FORCE_REFRESH_SYNCDB_ID, value);
        editor.commit();
    }

    public String getFCMToken(){
        return sharedPref.getString(KEY_FCM_TOKEN, "");
    }
    public void setFCMToken(String value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_FCM_TOKEN, value);
        editor.commit();
    }
    /**
     * Stored as an int and defaults to 0 when never set.
     */
    public int getWidgetLastRefreshTime(){
        return sharedPref.getInt(KEY_WIDGET_LAST_REFRESH_TIME, 0);
    }
    public void setWidgetLastRefreshTime(int value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_WIDGET_LAST_REFRESH_TIME, value);
        editor.commit();
    }

    /**
     * Serializes the array with toString; a null argument throws NullPointerException before
     * anything is written.
     */
    public void setUserInfoProducts(JSONArray value){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USERINFO_PRODUCTS, value.toString());
        editor.commit();
    }
    public JSONArray getUserInfoProducts(JSONArray defaultValue){
        // The fallback "0" is not a JSON array, so when nothing has been stored the parse below
        // fails and the caller's default is returned.
        String json = sharedPref.getString(KEY_USERINFO_PRODUCTS, "0");
        if(json != null){
            try {
                return new JSONArray(json);
            }
            catch(Exception e){
                // Any parse failure, including stored text that is not an array, is logged and
                // falls through to defaultValue.
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    /**
     * Returns true as soon as any stored product's integer "OID" equals any argument. With
     * products [{"OID":5},{"OID":9}], a call with (3, 9) matches at the second product. A call
     * with no arguments, or with no stored products, returns false. An element without an OID
     * throws, which ends the whole scan, so products after it are never checked and the result is
     * false.
     */
    public boolean checkUserInfoProductsAccess(int... OIDs){
        try {
            JSONArray products = getUserInfoProducts(new JSONArray());
            for (int i = 0; i < products.length(); i++) {
                int oid = products.getJSONObject(i).getInt("OID");
                for(int j=0; j<OIDs.length; j++){
                    if(OIDs[j] == oid)
                            return true;
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
