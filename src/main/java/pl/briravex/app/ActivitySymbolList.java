/*
 * Shows the symbols for one menu selection in a single pager fragment, lets the user sort them,
 * and keeps their quotes refreshed. On resume, getSymbols builds a database filter from MENU_ID
 * and MENU_PARAM and an order from the sort state, then fills the shared symbols list. A
 * self-rescheduling handler then calls refreshData, which sends the OIDs of those symbols to
 * model.refreshSymbolsList. On success, refreshList requeries the list and pushes it to the
 * fragment. The fragment calls back through the communicator methods for selection, swipe refresh,
 * radar and alerts. getSymbols must fill symbols before any refreshData call, because refreshData
 * reads the list's size.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivitySymbolList extends ActivityController implements CommunicatorActivitySymbolList, CommunicatorActivitySwipeRefresh {

    /**
     * These are final fields with constant initializers, so they count as constant variables and
     * can be used as case labels in onOptionsItemSelected. The three sort values also serve as the
     * item IDs of the sort submenu. The refresh ID sits at 100 so it cannot clash with them.
     */
    private final int MENU_REFRESH = 100;
    private final int SORT_NAME = 1;
    private final int SORT_CHANGE = 2;
    private final int SORT_MARKETCAP = 3;

    /**
     * Holds the rows from the last getSymbols query. refreshData reads their OIDs, refreshList
     * pushes the list to the fragment, and communicatorGetSymbols hands it out. It is null until
     * getSymbols first runs.
     */
    private List<ModelDOSymbol> symbols;

    /**
     * Starts as name order, ascending. changeSort updates these two fields, and the saved instance
     * state carries them across recreation under the keys "SORT_CURRENT" and "SORT_DESC".
     */
    private int SORT_CURRENT = SORT_NAME;
    /**
     * Initialised to false so that unboxing it in getSymbols and changeSort never meets a null.
     */
    private Boolean SORT_DESC = false;

    /**
     * Null until some other object assigns them. refreshList and swipeRefreshOff check for null
     * before use, but the sort branch of onOptionsItemSelected calls communicatorScrollToTop
     * directly.
     */
    public CommunicatorFragmentSymbolList communicatorFragment;
    public CommunicatorFragmentSwipeRefresh communicatorFragmentSwipeRefresh;

    /**
     * Created along with the activity, so the handler's no-argument constructor binds it to the
     * Looper of the thread that builds the activity.
     */
    private refresherHandler refresherHandler = new refresherHandler(this);
    /**
     * Static nested class that holds the activity only through a WeakReference. A delayed message
     * still in the queue therefore does not keep a finished activity reachable through the
     * handler.
     */
    private static class refresherHandler extends Handler {
        private final WeakReference<ActivitySymbolList> mActivity;
        public refresherHandler(ActivitySymbolList activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg)  {
            // If the activity has already been collected, the message is dropped and the refresh
            // loop stops there.
            ActivitySymbolList activity = mActivity.get();
            if (activity != null) {
                activity.autoRefreshData();
            }
        }
        /**
         * Removes any pending message with what 0 before posting a new one. This keeps at most one
         * scheduled refresh in the queue, even when autoRefreshData runs from both onResume and a
         * handled message.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Runs one refresh, then schedules the next one. handleMessage calls back into this method, so
     * the pair forms a loop that repeats every getDataExpires seconds until onPause clears the
     * queue.
     */
    private void autoRefreshData() {
        W3Tools.log("HANDLER: ActivitySymbolList: autoRefreshData");
        // Passes the expiry value rather than 0. In refreshData, a failed automatic refresh then
        // shows a toast instead of a dialog, and nothing appears when the device is offline.
        refreshData(preferences.getDataExpires());
        // Converts seconds to milliseconds before scheduling; for example, a setting of 60 gives a
        // delay of 60000 ms.
        refresherHandler.sleep(preferences.getDataExpires() * 1000);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read in onRestoreInstanceState. If they differ, getInt and
        // getBoolean fall back to 0 and false.
        outState.putInt("SORT_CURRENT", SORT_CURRENT);
        outState.putBoolean("SORT_DESC", SORT_DESC);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The framework calls this after onStart and before onResume, so the restored sort is
        // already in place when onResume runs getSymbols.
        super.onRestoreInstanceState(savedInstanceState);
        SORT_CURRENT = savedInstanceState.getInt("SORT_CURRENT");
        SORT_DESC = savedInstanceState.getBoolean("SORT_DESC");
        // Requery so the restored order is shown. The push is skipped while no fragment is attached.
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity's own bundle becomes the fragment's arguments, so the fragment sees the
        // same extras the activity was started with.
        Bundle b = getBundle();
        FragmentSymbolList sf = new FragmentSymbolList();
        sf.setArguments(b);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets the pager view, the fragment manager and the action bar, and the single
        // list fragment is added to it.
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), viewPager, getSupportActionBar());
        pagerAdapter.addFragment(sf);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must run before autoRefreshData. refreshData sizes its OID array from symbols, which
        // stays null until this query has run once.
        getSymbols();

        // Starts an immediate refresh and the timed loop. onPause stops the loop by clearing all
        // handler messages.
        autoRefreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending message and callback. No refresh then fires while the
        // activity is paused, and the handler drops its queued references.
        refresherHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Refreshes as soon as a connection comes up. It uses the stored expiry, the same as the
        // timed loop, so errors are reported quietly.
        refreshData(preferences.getDataExpires());
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The submenu's own item gets the sort icon and always shows in the action bar. Its three
        // entries use the sort constants as item IDs in group 0, and refresh is added separately
        // in group 1.
        SubMenu sortSubMenu = menu.addSubMenu("SORT");
        sortSubMenu.add(0, SORT_NAME, 0, R.string.app_listsort_name);
        sortSubMenu.add(0, SORT_CHANGE, 0, R.string.app_listsort_change);
        sortSubMenu.add(0, SORT_MARKETCAP, 0, R.string.app_listsort_marketcap);

        MenuItem subMenuItem = sortSubMenu.getItem();
        subMenuItem.setIcon(R.drawable.ic_menu_sort);
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.add(1, MENU_REFRESH, 0, R.string.app_menu_refresh);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // A sort item first updates the sort state, then requeries and pushes the list, then
        // scrolls the fragment back to the top. Refresh forces a fetch with expires 0, which
        // reports errors with dialogs.
        switch (id) {
            case SORT_NAME:
            case SORT_CHANGE:
            case SORT_MARKETCAP:
                changeSort(item.getItemId());
                refreshList();
                communicatorFragment.communicatorScrollToTop();
                break;
            case MENU_REFRESH:
                refreshData(0);
                break;

        }
        // Every item, handled here or not, is also passed to the superclass, and its result is
        // what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void communicatorOnSymbolItemSelected(ModelDOSymbol symbol) {
        // Opens the detail screen only for a non-null, non-empty symbol. The OID travels under the
        // extra key shown, which the detail activity must read with the same key.
        if (symbol != null && symbol.isNotEmpty()) {
            Intent i = new Intent(this, ActivitySymbol.class);
            i.putExtra("pl.briravex.app.INTENT_EXTRA_SYMBOL_OID", symbol.getOID());
            startActivity(i);
        }
    }

    @Override
    public void communicatorSwipeRefresh() {
        // Same path as the menu refresh: expires 0, so failures and a missing connection are
        // reported with dialogs. swipeRefreshOff ends the spinner in every outcome.
        refreshData(0);
    }

    @Override
    public List<ModelDOSymbol> communicatorGetSymbols() {
        return symbols;
    }

    @Override
    public Boolean communicatorIsInRadar(ModelDOSymbol symbol) {
        // Radar membership is checked against the current userOID. The add and remove calls below
        // pass straight to the inherited radar methods.
        return model.isInRadar(symbol, userOID);
    }

    @Override
    public void communicatorAddToRadar(ModelDOSymbol symbol) {
        addToRadar(symbol);
    }

    @Override
    public void communicatorRemoveFromRadar(ModelDOSymbol symbol) {
        removeFromRadar(symbol);
    }

    @Override
    public Boolean communicatorIsLoggedIn() {
        // A user counts as logged in only when userOID is positive, so 0 or a negative value means
        // logged out.
        return (userOID > 0);
    }

    @Override
    public void communicatorAddAlert(ModelDOSymbol symbol) {
        addAlert(symbol);
    }


    /**
     * Builds a filter from MENU_ID and, for the nested menus, MENU_PARAM. It then runs one query
     * with the current sort and stores the result in symbols as well as returning it. Some
     * branches also set the action bar title and activityCanBack.
     */
    public List<ModelDOSymbol> getSymbols() {

        W3Tools.log("getSymbols!!!");

        // This filter matches nothing. Any MENU_ID with no case, and any component lookup that
        // finds nothing or throws, therefore gives an empty list instead of every symbol.
        String where = "1 = 0";
        String[] whereArgs = {};
        String orderBy = "";

        switch (MENU_ID) {
            case ObjMenuItem.MENU_AKCJE_GPW:     // Akcje - Warszawa
                where = "Type = ?";
                whereArgs = new String[] {"akcje_gpw"};
                break;
            case ObjMenuItem.MENU_AKCJE_NC:     // Akcje - NewConnect
                where = "Type = ?";
                whereArgs = new String[] {"newconnect"};
                break;
            case ObjMenuItem.MENU_INDEKSY:     // Indeksy
                where = "Type = ?";
                whereArgs = new String[] {"indeksy"};
                break;
            // Component lists are resolved in two steps. First the component rows for the fixed
            // owner OID are read and their Symbol_OID values collected. The string that
            // W3Tools.implodeLongArray builds from them with a "," separator then goes inside an
            // OID IN clause, and whereArgs stays empty. The following component cases work the
            // same way with other owner OIDs.
            case ObjMenuItem.MENU_KOM_WIG30:
                try {
                    List<ModelDOSymbolcomponent> symbolcomponents = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"8674"}, "");
                    Long elements[] = new Long[symbolcomponents.size()];
                    for (int i = 0; i < symbolcomponents.size(); i++) {
                        elements[i] = symbolcomponents.get(i).getSymbol_OID();
                    }
                    // With no components, the IN clause would be empty, so the filter is left at
                    // the match-nothing default.
                    if (elements.length > 0) {
                        String sWhere = W3Tools.implodeLongArray(elements, ",");
                        where = "OID IN (" + sWhere + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ObjMenuItem.MENU_BTC:
                where = "Source = ?";
                whereArgs = new String[] {"BTC"};
                break;
            case ObjMenuItem.MENU_KOM_WIG20:
                try {
                    List<ModelDOSymbolcomponent> symbolcomponents = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"792"}, "");
                    Long elements[] = new Long[symbolcomponents.size()];
                    for (int i = 0; i < symbolcomponents.size(); i++) {
                        elements[i] = symbolcomponents.get(i).getSymbol_OID();
                    }
                    if (elements.length > 0) {
                        String sWhere = W3Tools.implodeLongArray(elements, ",");
                        where = "OID IN (" + sWhere + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ObjMenuItem.MENU_KOM_MWIG40:
                try {
                    List<ModelDOSymbolcomponent> symbolcomponents = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"790"}, "");
                    Long elements[] = new Long[symbolcomponents.size()];
                    for (int i = 0; i < symbolcomponents.size(); i++) {
                        elements[i] = symbolcomponents.get(i).getSymbol_OID();
                    }
                    if (elements.length > 0) {
                        String sWhere = W3Tools.implodeLongArray(elements, ",");
                        where = "OID IN (" + sWhere + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ObjMenuItem.MENU_KOM_SWIG80:
                try {
                    List<ModelDOSymbolcomponent> symbolcomponents = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"791"}, "");
                    Long elements[] = new Long[symbolcomponents.size()];
                    for (int i = 0; i < symbolcomponents.size(); i++) {
                        elements[i] = symbolcomponents.get(i).getSymbol_OID();
                    }
                    if (elements.length > 0) {
                        String sWhere = W3Tools.implodeLongArray(elements, ",");
                        where = "OID IN (" + sWhere + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ObjMenuItem.MENU_KOM_WIG50:
                try {
                    List<ModelDOSymbolcomponent> symbolcomponents = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"9489"}, "");
                    Long elements[] = new Long[symbolcomponents.size()];
                    for (int i = 0; i < symbolcomponents.size(); i++) {
                        elements[i] = symbolcomponents.get(i).getSymbol_OID();
                    }
                    if (elements.length > 0) {
                        String sWhere = W3Tools.implodeLongArray(elements, ",");
                        where = "OID IN (" + sWhere + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ObjMenuItem.MENU_KOM_WIG250:
                try {
                    List<ModelDOSymbolcomponent> symbolcomponents = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"9490"}, "");
                    Long elements[] = new Long[symbolcomponents.size()];
                    for (int i = 0; i < symbolcomponents.size(); i++) {
                        elements[i] = symbolcomponents.get(i).getSymbol_OID();
                    }
                    if (elements.length > 0) {
                        String sWhere = W3Tools.implodeLongArray(elements, ",");
                        where = "OID IN (" + sWhere + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ObjMenuItem.MENU_OBLIGACJE:    // Obligacje
                where = "Type = ?";
                whereArgs = new String[] {"obligacje"};
                break;
            case ObjMenuItem.MENU_ETF:    // ETF
                where = "Type = ?";
                whereArgs = new String[] {"etf"};
                break;
            case ObjMenuItem.MENU_WARRANTY:    // Warranty
                where = "Type = ?";
                whereArgs = new String[] {"warranty"};
                break;
            case ObjMenuItem.MENU_KONTRAKTY:     // Kontrakty terminowe
                where = "Type = ?";
                whereArgs = new String[] {"pochodne_kontrakty"};
                break;
            case ObjMenuItem.MENU_OPCJE:    // Kontrakty opcyjne
                where = "Type = ?";
                whereArgs = new String[] {"pochodne_opcje"};
                break;
            case ObjMenuItem.MENU_STRUKTURYZOWANE:    // Certyfikaty strukturyzowane
                where = "Type = ?";
                whereArgs = new String[] {"strukturyzowane"};
                break;
            case ObjMenuItem.MENU_CERTYFIKATY:    // Certyfikaty inwestycyjne
                where = "Type = ?";
                whereArgs = new String[] {"certyfikaty_inwestycyjne"};
                break;
            // This case matches the literal menu ID 74 rather than a named constant. It filters on
            // Type like the neighbouring cases.
            case 74:    // Prawa poboru
                where = "Type = ?";
                whereArgs = new String[] {"prawa_poboru"};
                break;
            case ObjMenuItem.MENU_INDICES:    // Indices
                where = "Source = ?";
                whereArgs = new String[] {"INDICES"};
                break;
            case ObjMenuItem.MENU_COMMODITIES:    // Commodities
                where = "Source = ?";
                whereArgs = new String[] {"COMMODITIES"};
                break;
            case ObjMenuItem.MENU_FOREX:    // Forex
                where = "Source = ?";
                whereArgs = new String[] {"FOREX"};
                break;
            case ObjMenuItem.MENU_NBP:    // Kursy NBP
                where = "Source = ?";
                whereArgs = new String[] {"NBP"};
                break;
            case ObjMenuItem.MENU_FUNDS_OFE:    // Fundusze inwestycyjne Krajowe
                where = "Fundstype_OID = ?";
                whereArgs = new String[] {"1"};
                break;
            case ObjMenuItem.MENU_FUNDS_TFI:    // Fundusze inwestycyjne TFI
                // The sub-choice comes from MENU_PARAM. Each branch sets a title, a Fundstype_OID
                // value and activityCanBack. An unknown sub-choice matches no rows but still sets
                // activityCanBack.
                switch (MENU_PARAM) {
                    case ObjMenuItem.MENU_FUNDS_TFI_AKCJI:    //  "Akcji
                        actionBar.setTitle("TFI: Akcji");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"2"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_TFI_DLUZNE:    // "Dłużne
                        actionBar.setTitle("TFI: Dłużne");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"3"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_TFI_PIENIEZNE:    // "Rynku pieniężnego
                        actionBar.setTitle("TFI: Rynku pieniężnego");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"4"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_TFI_ZROWNOWAZONE:    // "Zrównoważone
                        actionBar.setTitle("TFI: Zrównoważone");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"5"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_TFI_STABILNEGO_WZROSTU:    // "Stabilnego wzrostu
                        actionBar.setTitle("TFI: Stabilnego wzrostu");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"6"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_TFI_OCHRONY_KAPITALU:    // "Ochrony kapitału
                        actionBar.setTitle("TFI: Ochrony kapitału");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"7"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_TFI_INNE:    // "Inne
                        actionBar.setTitle("TFI: Inne");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"8"};
                        activityCanBack = true;
                        break;

                    case ObjMenuItem.MENU_FUNDS_TFI_AKCJI_ZAGRANICZNE:    // Fundusze inwestycyjne - Akcji Rynków Zagranicznych
                        actionBar.setTitle("TFI: Akcji rynków zagranicznych");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"120"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_TFI_PPK:    // PPK z Data Docelowa
                        actionBar.setTitle("TFI: PPK zdefiniowanej daty");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"121"};
                        activityCanBack = true;
                        break;
                    default:
                        where = "1 = 0";
                        activityCanBack = true;
                }
                break;
            case ObjMenuItem.MENU_FUNDS_FFU:    // Fundusze inwestycyjne Zagraniczne
                // Follows the same pattern as the other fund branch, with its own titles and
                // Fundstype_OID values. The default again matches nothing and still sets
                // activityCanBack.
                switch (MENU_PARAM) {
                    case ObjMenuItem.MENU_FUNDS_FFU_AKCJI:    //  "Akcji
                        actionBar.setTitle("Zagraniczne: Akcji");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"9"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_FFU_DLUZNE:    // "Dłużne
                        actionBar.setTitle("Zagraniczne: Dłużne");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"10"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_FFU_PIENIEZNE:    // "Rynku pieniężnego
                        actionBar.setTitle("Zagraniczne: Rynku pieniężnego");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"11"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_FFU_MIESZANE:    // "Mieszane
                        actionBar.setTitle("Zagraniczne: Mieszane");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"12"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_FFU_OCHRONY_KAPITALU:    // "Ochrony kapitału
                        actionBar.setTitle("Zagraniczne: Ochrony kapitału");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"13"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_FUNDS_FFU_INNE:    // "Inne
                        actionBar.setTitle("Zagraniczne: Inne");
                        where = "Fundstype_OID = ?";
                        whereArgs = new String[] {"14"};
                        activityCanBack = true;
                        break;
                    default:
                        where = "1 = 0";
                        activityCanBack = true;
                }
                break;
            case ObjMenuItem.MENU_WG_INDEKS:    // Składniki wybranego symbolu
                try {
                    // Here MENU_PARAM is a symbol OID. That symbol's display name becomes the
                    // title, and MENU_PARAM is also the owner OID whose components are listed. If
                    // the symbol is empty, the title and filter are left unchanged.
                    ModelDOSymbol indexSymbol = model.DAOSymbol.getByOID(MENU_PARAM);
                    if (indexSymbol.isNotEmpty()) {
                        actionBar.setTitle(indexSymbol.getDisplayName());
                        List<ModelDOSymbolcomponent> symbolcomponents = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{MENU_PARAM + ""}, "");
                        Long elements[] = new Long[symbolcomponents.size()];
                        for (int i = 0; i < symbolcomponents.size(); i++) {
                            elements[i] = symbolcomponents.get(i).getSymbol_OID();
                        }
                        if (elements.length > 0) {
                            String sWhere = W3Tools.implodeLongArray(elements, ",");
                            where = "OID IN (" + sWhere + ")";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after the try block, so the back flag is on even when the lookup throws or
                // finds no components.
                activityCanBack = true;
                break;
            case ObjMenuItem.MENU_WG_SEKTOR:    // Symbole wg sektorów
                // Sector lists filter on the Sector column with the code passed as the argument.
                // Each branch sets its own title, and the default matches nothing but still sets
                // activityCanBack.
                switch (MENU_PARAM) {
                    case ObjMenuItem.MENU_WG_SEKTOR_BAN:    //  "Banki i pośrednictwo finansowe"
                        actionBar.setTitle("Sektor: Banki");
                        where = "Sector = ?";
                        whereArgs = new String[] {"ban"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_BUD:    // "Budownictwo"
                        actionBar.setTitle("Sektor: Budownictwo");
                        where = "Sector = ?";
                        whereArgs = new String[] {"bud"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_DEW:    // "Deweloperzy"
                        actionBar.setTitle("Sektor: Deweloperzy");
                        where = "Sector = ?";
                        whereArgs = new String[] {"dew"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_ENE:    // "Energetyka"
                        actionBar.setTitle("Sektor: Energetyka");
                        where = "Sector = ?";
                        whereArgs = new String[] {"ene"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_FIN:    // "Finanse inne"
                        actionBar.setTitle("Sektor: Finanse inne");
                        where = "Sector = ?";
                        whereArgs = new String[] {"fin"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_HAD:    // "Handel detaliczny"
                        actionBar.setTitle("Sektor: Handel detaliczny");
                        where = "Sector = ?";
                        whereArgs = new String[] {"had"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_HAH:    // "Handel hurtowy"
                        actionBar.setTitle("Sektor: Handel hurtowy");
                        where = "Sector = ?";
                        whereArgs = new String[] {"hah"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_HIR:    // "Hotele i restauracje"
                        actionBar.setTitle("Sektor: Hotele i restauracje");
                        where = "Sector = ?";
                        whereArgs = new String[] {"hir"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_INF:    // "Informatyka"
                        actionBar.setTitle("Sektor: Informatyka");
                        where = "Sector = ?";
                        whereArgs = new String[] {"inf"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_MED:    // "Media"
                        actionBar.setTitle("Sektor: Media");
                        where = "Sector = ?";
                        whereArgs = new String[] {"med"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_SPO:    //  "Przemysł spoży
                        actionBar.setTitle("Sektor: Przemysł spożywczy");
                        where = "Sector = ?";
                        whereArgs = new String[] {"spo"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_LEK:    //  "Przemysł lekki
                        actionBar.setTitle("Sektor: Przemysł lekki");
                        where = "Sector = ?";
                        whereArgs = new String[] {"lek"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_DRZ:    //  "Przemysł drzewn
                        actionBar.setTitle("Sektor: Przemysł drzewny");
                        where = "Sector = ?";
                        whereArgs = new String[] {"drz"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_CHE:    // "Przemysł chemic
                        actionBar.setTitle("Sektor: Przemysł chemiczny");
                        where = "Sector = ?";
                        whereArgs = new String[] {"che"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_FAR:    // "Przemysł farmaceutyczny"
                        actionBar.setTitle("Sektor: Przemysł farmaceutyczny");
                        where = "Sector = ?";
                        whereArgs = new String[] {"far"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_TWS:    // "Przemysł tworzyw sztucznych"
                        actionBar.setTitle("Sektor: Przemysł tworzyw sztucznych");
                        where = "Sector = ?";
                        whereArgs = new String[] {"tws"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_PAL:    //  "Przemysł paliwowy"
                        actionBar.setTitle("Sektor: Przemysł paliwowy");
                        where = "Sector = ?";
                        whereArgs = new String[] {"pal"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_MBU:    // "Przemysł materiałów budowlanych"
                        actionBar.setTitle("Sektor: Przemysł materiałów budowlanych");
                        where = "Sector = ?";
                        whereArgs = new String[] {"mbu"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_ELE:    // "Przemysł elektromaszynowy"
                        actionBar.setTitle("Sektor: Przemysł elektromaszynowy");
                        where = "Sector = ?";
                        whereArgs = new String[] {"ele"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_MET:    // "Przemysł metalowy"
                        actionBar.setTitle("Sektor: Przemysł metalowy");
                        where = "Sector = ?";
                        whereArgs = new String[] {"met"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_MOT:    // "Przemysł motoryzacyjny"
                        actionBar.setTitle("Sektor: Przemysł motoryzacyjny");
                        where = "Sector = ?";
                        whereArgs = new String[] {"mot"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_SUR:    // "Przemysł surowcowy"
                        actionBar.setTitle("Sektor: Przemysł surowcowy");
                        where = "Sector = ?";
                        whereArgs = new String[] {"sur"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_PIN:    // "Przemysł inne"
                        actionBar.setTitle("Sektor: Przemysł inne");
                        where = "Sector = ?";
                        whereArgs = new String[] {"pin"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_KAP:    // "Rynek kapitałowy"
                        actionBar.setTitle("Sektor: Rynek kapitałowy");
                        where = "Sector = ?";
                        whereArgs = new String[] {"kap"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_TEL:    // "Telekomunikacja"
                        actionBar.setTitle("Sektor: Telekomunikacja");
                        where = "Sector = ?";
                        whereArgs = new String[] {"tel"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_UBE:    // "Ubezpieczenia"
                        actionBar.setTitle("Sektor: Ubezpieczenia");
                        where = "Sector = ?";
                        whereArgs = new String[] {"ube"};
                        activityCanBack = true;
                        break;
                    case ObjMenuItem.MENU_WG_SEKTOR_UIN:    // "Usługi inne"
                        actionBar.setTitle("Sektor: Usługi inne");
                        where = "Sector = ?";
                        whereArgs = new String[] {"uin"};
                        activityCanBack = true;
                        break;
                    default:
                        where = "1 = 0";
                        activityCanBack = true;
                }
                break;
        }

        // orderBy is still empty at this point, so each branch leaves just the column name. For
        // example, SORT_CHANGE in descending order builds "QuoteChange", then "QuoteChange DESC",
        // and finally "QuoteChange DESC, DisplayName".
        if (SORT_CURRENT == SORT_MARKETCAP) {
            orderBy += orderBy + "QuoteMarketCap";
        } else if (SORT_CURRENT == SORT_CHANGE) {
            orderBy += orderBy + "QuoteChange";
        } else {
            orderBy += orderBy + "DisplayName";
        }

        if (SORT_DESC) {
            orderBy += " DESC";
        }

        // One of the branches above always adds a column, so this always appends DisplayName. Rows
        // that tie on the chosen column then come out in name order.
        if (orderBy.length() > 0) orderBy += ", DisplayName";

        try {
            // If the query throws, symbols becomes an empty list. The fragment and refreshData
            // then see no rows rather than the previous result.
            symbols = model.DAOSymbol.getAllWhere(where, whereArgs, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
            symbols = new ArrayList<>();
        }

        return symbols;
    }



    /**
     * Requeries before pushing, so the fragment always gets rows in the current sort. Without a
     * fragment yet, the one created later takes the requeried symbols.
     */
    public void refreshList() {
        getSymbols();
        if (communicatorFragment != null) {
            communicatorFragment.communicatorRefreshList(symbols);
        }
    }

    /**
     * The expires value picks how failures are reported. Menu and swipe refreshes pass 0, while
     * the timed loop and onConnected pass the stored expiry. It is also handed to
     * model.refreshSymbolsList together with the OIDs of the current rows.
     */
    public void refreshData(final int expires) {
        // Takes a snapshot of the OIDs now in symbols, so the refresh covers exactly the rows on
        // screen. This needs symbols to be non-null, which getSymbols ensures.
        Long tmpOIDS[] = new Long[symbols.size()];

        int i = 0;
        while (i < symbols.size()) {
            tmpOIDS[i] = symbols.get(i).getOID();
            i++;
        }

        if (isOnline(this)) {
            // The progress bar shown here is hidden at the start of the callback, whatever the
            // state turns out to be.
            showBarProgress();
            model.refreshSymbolsList(true, new ModelCallbackSymbolsRefresh() {
                @Override
                public void callback(int state, int autoRefreshTimestamp) {
                    hideBarProgress();
                    // state 1 always shows the error dialog. Any value other than 1 or 2 counts
                    // as success and reloads the list.
                    switch (state) {
                        case 1:
                            showGetDataErrorDialog();
                            break;
                        case 2:
                            // State 2 gives a dialog only for a refresh with expires 0. With any
                            // other expiry, the same failure produces just a toast.
                            if (expires == 0) {
                                showGetDataErrorDialog();
                            } else {
                                showGetDataErrorToast();
                            }
                            break;
                        default:
                            refreshList();
                    }
                    // Runs after every state, so the swipe spinner stops on success and on both
                    // error paths.
                    swipeRefreshOff();
                }
            }, expires, tmpOIDS);
        } else {
            // When offline, a dialog appears only for a refresh with expires 0. The timed loop
            // stays silent, and the spinner is stopped either way.
            if (expires == 0) {
                showGetDataNoConnectionDialog();
            }
            swipeRefreshOff();
        }
    }


    /**
     * Safe to call before any swipe-refresh fragment exists, because the null check skips the
     * call.
     */
    public void swipeRefreshOff() {
        if (communicatorFragmentSwipeRefresh != null) {
            communicatorFragmentSwipeRefresh.communicatorSwipeRefreshed();
        }
    }


    /**
     * Choosing the current sort again flips the direction. Choosing a new one sorts by name
     * ascending, but change and market cap descending. For example, from name ascending, picking
     * change gives change descending, and picking change again gives change ascending.
     */
    public void changeSort(int type) {
        if (type == SORT_CURRENT) {
            SORT_DESC = !SORT_DESC;
        } else {
            SORT_CURRENT = type;
            SORT_DESC = (type != SORT_NAME);
        }
    }
}
