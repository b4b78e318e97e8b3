/*
 * Draws the user's radar quotes into home-screen widgets of three sizes and keeps them current
 * through a WorkManager job, tap broadcasts and app broadcasts. A refresh runs in a fixed order:
 * widgetSyncRadarItems syncs the radar list, widgetRefreshData fetches quotes for its symbols, and
 * the refresh callback either redraws through widgetUpdateView or only hides the spinner. All
 * helpers are static and act on every active widget at once, listing the widgets again on each
 * call through getActiveWidgetsIds, which takes per-size settings from the Widget4x1, Widget4x2
 * and Widget4x4 static fields. The last refresh time is kept in a static field, mirrored in
 * Preferences and reloaded in onUpdate.
 */
package pl.briravex.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The size subclasses act as the providers; static fields are hidden, not overridden, so
 * getActiveWidgetsIds names each subclass's fields explicitly instead of reading these base
 * values.
 */
public class Widget extends AppWidgetProvider {
    /**
     * Sent when a widget is tapped; the handler shows the spinner and forces a quote refresh for
     * the tapped size class.
     */
    public static final String WIDGET_REFRESH_INDENT_ACTION = "pl.briravex.app.WIDGET_REFRESH_INDENT_ACTION";
    /**
     * Handled by redrawing from the data already stored, with no sync or quote fetch.
     */
    public static final String WIDGET_APP_REFRESH_INDENT_ACTION = "pl.briravex.app.WIDGET_APP_REFRESH_INDENT_ACTION";

    public static final String BROADCAST_INDENT_EXTRA_REFRESHED = "dataRefreshed";
    /**
     * Also used as the unique work name, so there is only ever one periodic job under this tag.
     */
    private final static String WORKMANAGER_WORKER_TAG = "BRIRAVEX_WORKMANAGER_WORKER_TAG";

    static List<WidgetInfo> widgetsIds = new ArrayList<>();
    static String widgetClassName = null;
    static int widgetItems = 0;
    static int widgetItemResource = R.layout.widget_item4x1;
    static int widgetItemResourceConst = R.layout.widget_item4x1_const;

    /**
     * Zero means no refresh has been recorded, and widgetUpdateView then shows the status label
     * without a time.
     */
    private static int widgetLastUpdateTimestamp = 0;

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        W3Tools.log2("WIDGET: "+"onUpdate: getActiveWidgetsIds: "+getActiveWidgetsIds(context.getApplicationContext()).size());

        Preferences preferences = new Preferences(context);
        // Loaded before drawing so that the status line shows the stored time even after the
        // process has restarted and the static field has been reset to zero.
        widgetLastUpdateTimestamp = preferences.getWidgetLastRefreshTime();

        // Cached data is drawn first so the widget fills at once; the sync that follows redraws it
        // again when new quotes arrive.
        widgetUpdateView(context.getApplicationContext());

        widgetSyncRadarItems(context.getApplicationContext());
    }

    @Override
    public void onDeleted(final Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        W3Tools.log2("WIDGET: "+"onDeleted: getActiveWidgetsIds: "+getActiveWidgetsIds(context.getApplicationContext()).size());
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        W3Tools.log2("WIDGET: onEnabled");
        // Called when the first instance of a provider class is placed; with the REPLACE policy, a
        // second size class being enabled restarts the schedule instead of adding a second job.
        startUpdateTimer(context);
    }

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
        W3Tools.log2("WIDGET: onDisabled");
        // onDisabled fires for each provider class separately, so stopUpdateTimer checks all three
        // sizes before it cancels the job.
        stopUpdateTimer(context);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        W3Tools.log2("WIDGET: onReceive: "+getClass().getSimpleName());
        if (intent.getAction().equals(WIDGET_APP_REFRESH_INDENT_ACTION)) {
            W3Tools.log2("WIDGET: onReceive: pl.briravex.app.WIDGET_APP_REFRESH_INDENT_ACTION");
            widgetUpdateView(context.getApplicationContext());
        }
        if (intent.getAction().equals(WIDGET_REFRESH_INDENT_ACTION)) {
            String className = intent.getStringExtra("ClassName");
            // The tap extra carries the size class name; a provider acts only when that name
            // equals its own simple class name, so a Widget4x2 receiver ignores a tap from a 4x1
            // widget.
            if (className.equals(getClass().getSimpleName())) {
                W3Tools.log2("WIDGET: onReceive: pl.briravex.app.WIDGET_REFRESH_INDENT_ACTION:" + className);
                // The spinner stays up until the refresh callback redraws the widget or calls
                // progressBarHideDelayed.
                progressBarShow(context);
                widgetRefreshData(context.getApplicationContext(), true);
            }
        }
        // The base class turns the standard widget broadcasts into the onUpdate, onDeleted,
        // onEnabled and onDisabled calls.
        super.onReceive(context, intent);
    }

    protected static boolean isOnline(Context context)  {
        // Always returns true; in this code the value only feeds log messages.
        return true;
    }

    protected static boolean isScreenOn(Context context)  {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }


    /**
     * A widget id together with the settings of its size class, copied at the moment
     * getActiveWidgetsIds is called.
     */
    public static class WidgetInfo {
        int id;
        int items;
        int item_resource;
        int item_resource_const;
        String class_name;
        private WidgetInfo(int id, int items, int item_resource, int item_resource_const, String class_name) {
            this.id = id;
            this.items = items;
            this.item_resource = item_resource;
            this.item_resource_const = item_resource_const;
            this.class_name = class_name;
        }
    }

    /**
     * Asks AppWidgetManager for the placed instances of each size class, in the order 4x1, 4x2,
     * 4x4, so the result is empty when no widget is on screen. Callers use the list size to decide
     * whether any work is needed.
     */
    static List<WidgetInfo> getActiveWidgetsIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        List<WidgetInfo> infos = new ArrayList<>();

        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x1.class));
        for (int id: ids) {
            infos.add(new WidgetInfo(id, Widget4x1.widgetItems, Widget4x1.widgetItemResource, Widget4x1.widgetItemResourceConst, Widget4x1.widgetClassName));
        }

        ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x2.class));
        for (int id: ids) {
            infos.add(new WidgetInfo(id, Widget4x2.widgetItems, Widget4x2.widgetItemResource, Widget4x2.widgetItemResourceConst, Widget4x2.widgetClassName));
        }

        ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x4.class));
        for (int id: ids) {
            infos.add(new WidgetInfo(id, Widget4x4.widgetItems, Widget4x4.widgetItemResource, Widget4x4.widgetItemResourceConst, Widget4x4.widgetClassName));
        }

        return infos;
    }

    static void startUpdateTimer(Context context) {
        W3Tools.log2("WIDGET: startUpdateTimer");
        // The 15-minute period is the WorkManager minimum, and the first run comes 5 minutes after
        // the job is scheduled.
        PeriodicWorkRequest.Builder periodicWorkerRequestBuilder = new PeriodicWorkRequest.Builder(WidgetWorker.class, 60 * 15, TimeUnit.SECONDS);
        periodicWorkerRequestBuilder.addTag(WORKMANAGER_WORKER_TAG);
        periodicWorkerRequestBuilder.setInitialDelay(60 * 5, TimeUnit.SECONDS);
        final PeriodicWorkRequest request = periodicWorkerRequestBuilder.build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORKMANAGER_WORKER_TAG, ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    static void stopUpdateTimer(Context context) {
        if (getActiveWidgetsIds(context).size() == 0) {
            W3Tools.log2("WIDGET: "+"stopUpdateTimer");
            WorkManager.getInstance(context).cancelAllWorkByTag(WORKMANAGER_WORKER_TAG);
        }
    }


    /**
     * Loads the radar items of the logged-in user id, which is 0 after a logout; callers treat a
     * null result as having no data to show.
     */
    protected static List<ModelDOSymbol> getSymbols(Context context) {
        Preferences preferences = new Preferences(context);
        int logged_oid = preferences.getUserLoggedOID();
        return new Model(context).getRadarItems(logged_oid);
    }

    protected static int getUserOID(Context context) {
        Preferences preferences = new Preferences(context);
        return preferences.getUserLoggedOID();
    }

    /**
     * Rebuilds the whole layout of each widget. Every widget gets a tap target that sends the
     * refresh broadcast, up to its item count of quote rows, and the status line, and its spinner
     * is hidden.
     */
    protected static void widgetUpdateView(Context context) {
        W3Tools.log2("WIDGET: "+"widgetUpdateView: "+getActiveWidgetsIds(context).size());

        boolean is_const_items_height = false;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        List<WidgetInfo> widgetIds = getActiveWidgetsIds(context);

        List<ModelDOSymbol> symbols = getSymbols(context);

        int count = widgetIds.size();
        for (int i=0; i<count; i++) {
            RemoteViews contentsView = new RemoteViews(context.getPackageName(), R.layout.widget);
            Intent intent = new Intent(Widget.WIDGET_REFRESH_INDENT_ACTION);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds.get(i).id);
            intent.putExtra("ClassName", widgetIds.get(i).class_name);
            intent.setPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 112233, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            contentsView.setOnClickPendingIntent(R.id.contentContainer, pendingIntent);


            // Few symbols for the widget size: use the fixed-height item layout
            is_const_items_height = symbols != null && ((widgetIds.get(i).items > 15 && symbols.size() < 14) || (widgetIds.get(i).items > 7 && symbols.size() < 7) || (symbols.size() < 3));

            // Example of the height choice above: a 4x2 widget (9 items) with 5 symbols meets
            // items > 7 and size < 7, so it gets fixed-height rows, while a 4x1 widget (4 items)
            // with 5 symbols meets none of the conditions. When symbols is null the layout is used
            // as inflated, apart from the status line and the spinner.
            if (symbols != null)  {
                contentsView.removeAllViews(R.id.contentContainer);
                // Shows the first items of the radar order only; a 4x4 widget (19 items) with 25
                // symbols shows rows 0 to 18.
                for (int s=0; s<Math.min(symbols.size(), widgetIds.get(i).items); s++) {
                    ModelDOSymbol symbol = symbols.get(s);
                    RemoteViews view;
                    if (is_const_items_height) {
                        view = new RemoteViews(context.getPackageName(), widgetIds.get(i).item_resource_const);
                    } else {
                        view = new RemoteViews(context.getPackageName(), widgetIds.get(i).item_resource);
                    }

                    String name = symbol.getDisplayName();
                    // For these sources the short name is shown in place of the display name.
                    if (symbol.getSource().equals("BDM") || symbol.getSource().equals("MAKRO") || symbol.getSource().equals("FUNDS") || symbol.getSource().equals("IRATES") || symbol.getSource().equals("COMMODITIES")) {
                        name = symbol.getShortName();
                    }
                    view.setTextViewText(R.id.name, name);
                    view.setTextViewText(R.id.date, W3Tools.dateQuotesWidget(symbol.getQuoteDateTimestamp()));
                    // The precision is inserted into the format pattern, so precision 2 with close
                    // 3.14159 gives "%.2f" and the text "3.14"; Locale.US keeps the decimal point
                    // independent of the device locale.
                    view.setTextViewText(R.id.value, String .valueOf(String.format(Locale.US, "%."+symbol.getQuotePrecision()+"f", symbol.getQuoteClose())) );
                    view.setTextViewText(R.id.change, W3Tools.quoteChange(symbol.getQuoteChange()));

                    // The change is scaled and rounded before the sign test, so 0.00004 rounds to
                    // 0 and keeps the layout's default color, while 0.0002 gives 2 and is shown
                    // green.
                    if (Math.round(symbol.getQuoteChange() * 10000) > 0) {
                        view.setTextColor(R.id.change, Color.GREEN);
                    } else if (Math.round(symbol.getQuoteChange() * 10000) < 0) {
                        view.setTextColor(R.id.change, 0xFFFF5500); //RED+
                    }

                    Intent intentClick = new Intent(context, ActivityRadar.class);
                    intentClick.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
                    // Every row uses request code 0 with the same target, so all rows share one
                    // PendingIntent that opens the radar screen, and only the name view reacts to
                    // a tap.
                    PendingIntent pendingIntentClick = PendingIntent.getActivity(context, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    view.setOnClickPendingIntent(R.id.name, pendingIntentClick);

                    contentsView.addView(R.id.contentContainer, view);
                }
            }

            if (widgetLastUpdateTimestamp > 0) {
                contentsView.setTextViewText(R.id.updateStatus, context.getString(R.string.app_widget_status_update)+": "+W3Tools.dateQuotes(widgetLastUpdateTimestamp));
            } else {
                contentsView.setTextViewText(R.id.updateStatus, context.getString(R.string.app_widget_status_update));
            }

            contentsView.setViewVisibility(R.id.progress, View.INVISIBLE);
            // A full update replaces whatever the progress helpers had set, because the new views
            // come from a freshly built layout.
            appWidgetManager.updateAppWidget(widgetIds.get(i).id, contentsView);
        }


    }

    /**
     * Runs the radar sync only when at least one widget exists and a user is logged in (oid > 0);
     * a logged-out user goes straight to the quote refresh. With no widgets it falls back to
     * widgetUpdateView, whose loop then has nothing to draw.
     */
    protected static void widgetSyncRadarItems(Context context) {
        W3Tools.log2("WIDGET: "+"widgetSyncRadarItems: isOnline: " + isOnline(context) +"; isScreenOn: " + isScreenOn(context));
        if (getActiveWidgetsIds(context).size() > 0) {
            int user_oid = getUserOID(context);
            Preferences preferences = new Preferences(context);
            if (user_oid > 0) {
                W3Tools.log2("WIDGET: "+"widgetSyncRadarItems, expires: " + 60*5);
                new Model(context).syncRadar(true, new ModelCallbackSyncRadar() {
                    @Override
                    public void callback(int errorCode, String nick) {
                        Preferences preferences = new Preferences(context);
                        // Error code 99 clears the stored login, so later runs take the logged-out
                        // branch; either way the quote refresh still runs.
                        if (errorCode == 99) {
                            W3Tools.log2("WIDGET: "+"widgetSyncRadarItems: User logout");
                            preferences.setUserLoggedOID(0);
                            preferences.setUserAPIToken("");
                            preferences.setUserNick("");
                        } else if (nick != null && nick.length() > 0) {
                            preferences.setUserNick(nick);
                        }
                        W3Tools.log2("WIDGET: "+"widgetSyncRadarItems: sync radar finished");
                        widgetRefreshData(context, false);
                    }
                }, 60 * 5, user_oid, preferences.getUserAPIToken(), preferences.getLastRadarChange());
            } else {
                widgetRefreshData(context, false);
            }
        } else {
            widgetUpdateView(context);
        }
    }

    /**
     * The tap path passes true, which sets a shorter expiry (30 instead of 300) for
     * refreshSymbolsList. The ids are gathered in radar order, and the returned timestamp is
     * stored in the static field and in Preferences whatever the error code.
     */
    protected static void widgetRefreshData(Context context, boolean manual_refresh) {
        List<WidgetInfo> widgetsIds = getActiveWidgetsIds(context);

        W3Tools.log2("WIDGET: "+"widgetRefreshData: isOnline: " + isOnline(context) +"; isScreenOn: " + isScreenOn(context)+"; widgets: " + widgetsIds.size());
        if (widgetsIds.size() > 0) {
                int expires = manual_refresh ? 30 : 60*5;

                List<ModelDOSymbol> symbols = getSymbols(context);
                if (symbols != null) {
                    Long symbols_oids[] = new Long[symbols.size()];
                    for (int i=0; i< symbols.size(); i++) {
                        symbols_oids[i] = symbols.get(i).getOID();
                    }
                    new Model(context).refreshSymbolsList(true, new ModelCallbackSymbolsRefresh() {
                        @Override
                        public void callback(int error, int timestamp) {
                            widgetLastUpdateTimestamp = timestamp;
                            Preferences preferences = new Preferences(context);
                            preferences.setWidgetLastRefreshTime(widgetLastUpdateTimestamp);

                            // -1 and 0 redraw at once; a positive error code only hides the spinner
                            // after 500 ms.
                            switch(error) {
                                case -1:
                                    widgetUpdateView(context);
                                    break;
                                case 0:
                                    widgetUpdateView(context);
                                    break;
                                default:
                                    progressBarHideDelayed(context);
                                    break;
                            }
                        }
                    }, expires, symbols_oids);
                } else {
                    // With no symbol list there is nothing to fetch, so the only step left is
                    // removing a spinner that a tap may have shown.
                    progressBarHideDelayed(context);
                }
        }
    }

    /**
     * A partial update changes only the spinner's visibility and leaves the quote rows as drawn.
     */
    protected static void progressBarShow(Context context) {
        W3Tools.log2("WIDGET: "+"progressBarShow");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        List<WidgetInfo> widgetIds = getActiveWidgetsIds(context);
        for (int i=0; i<widgetIds.size(); i++) {
            RemoteViews contentsView = new RemoteViews(context.getPackageName(), R.layout.widget);
            contentsView.setViewVisibility(R.id.progress, View.VISIBLE);
            appWidgetManager.partiallyUpdateAppWidget(widgetIds.get(i).id, contentsView);
        }
    }

    protected static void progressBarHide(Context context) {
        W3Tools.log2("WIDGET: "+"progressBarHide");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        List<WidgetInfo> widgetIds = getActiveWidgetsIds(context);
        for (int i=0; i<widgetIds.size(); i++) {
            RemoteViews contentsView = new RemoteViews(context.getPackageName(), R.layout.widget);
            contentsView.setViewVisibility(R.id.progress, View.INVISIBLE);
            appWidgetManager.partiallyUpdateAppWidget(widgetIds.get(i).id, contentsView);
        }
    }

    /**
     * Posting to the main looper runs the hide on the UI thread 500 ms later, whichever thread the
     * refresh callback ran on.
     */
    protected static void progressBarHideDelayed(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                W3Tools.log2("WIDGET: "+"progressBarHide: DELAYED");
                progressBarHide(context);
            }
        },500);
    }

}
