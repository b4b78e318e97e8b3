/*
 * Shows the user's radar list of symbols in a FragmentRadar and keeps its data fresh. A
 * Handler-based timer calls autoRefreshData again and again. Each call runs syncRadar and then
 * refreshData, which sends the cached symbols' OIDs to Model.refreshSymbolsList and pushes the
 * reloaded list to the fragment. The expires value passed down picks the mode: 0 is a manual
 * refresh with progress and dialogs, while a positive value is a background refresh that reports
 * missing data as a toast. onResume, onConnected and onSyncDBDone start the timer and onPause
 * clears it; an empty radar switches to ActivityRadarEmpty.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityRadar extends ActivityController
implements CommunicatorActivityRadar, CommunicatorActivitySwipeRefresh {

    /**
     * Cache of the last getSymbols result, read by the fragment through communicatorGetSymbols; it
     * stays null until getSymbols first runs.
     */
    private List<ModelDOSymbol> symbols;

    /**
     * A static class with a WeakReference holds no strong link to the Activity, so queued messages
     * do not keep a finished Activity alive; a message that arrives after it is gone does nothing.
     */
    private static class refresherHandler extends Handler {

        private final WeakReference<ActivityRadar> mActivity;

        public refresherHandler(ActivityRadar activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {

            ActivityRadar activity = mActivity.get();

            if (activity != null) {
                activity.autoRefreshData();
            }
        }

        /**
         * Removes any pending message 0 before queueing a new one, so at most one tick is waiting;
         * for example, sleep(60000) makes handleMessage run a minute later.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

    }


    /**
     * Created together with the Activity and never reassigned, so removeCallbacksAndMessages in
     * onPause and onConnected always acts on the same queue.
     */
    private refresherHandler refresherHandler = new refresherHandler(this);

    public ActivityRadar() {
        super();
    }

    /**
     * A swipe goes straight to a manual refreshData(0) and skips the syncRadar step that
     * refreshDataInit runs first.
     */
    public void communicatorSwipeRefresh() {
        refreshData(0);
    }

    /*----------------------------------------  Komunikacja z FragmentRadar    */

    public CommunicatorFragmentRadar communicatorFragment;

    /**
     * Null or empty items are ignored; otherwise ActivitySymbol gets the symbol's OID as an extra.
     */
    public void communicatorOnSymbolItemSelected(ModelDOSymbol s) { // Wybranie spółki z rynku
        if(s != null && s.isNotEmpty()) {
            Intent intent = new Intent(this, ActivitySymbol.class);
            intent.putExtra("pl.briravex.app.INTENT_EXTRA_SYMBOL_OID", s.getOID());
            startActivity(intent);
        }
    }

    public List<ModelDOSymbol> communicatorGetSymbols() { // Zwraca listę spółek do radaru
        return symbols;
    }

    /**
     * After removal the fragment gets a freshly loaded list, and loading it also updates the
     * symbols cache.
     */
    public void communicatorRemoveFromRadar(ModelDOSymbol s) { // Usuwa spółkę z radaru
        removeFromRadar(s);

        if(communicatorFragment != null) {
            communicatorFragment.communicatorRefreshList(getSymbols());
        }
    }

    public Boolean communicatorIsLoggedIn() { // Czy jest zalogowany
        return (userOID > 0);
    }

    public void communicatorAddAlert(ModelDOSymbol s) { // Dodaje alert
        addAlert(s);
    }

    /*-------------------------------------------- Komunikacja z SwipeRefresh    */

    public CommunicatorFragmentSwipeRefresh communicatorFragmentSwipeRefresh;

    /*-------------------------------------------------------------     Metody    */

    public List<ModelDOSymbol> getSymbols() {
        // Reloads the current user's radar items from the model on every call and overwrites the
        // cache.
        symbols = model.getRadarItems(userOID);

        W3Tools.log("getSymbols: size:"+ symbols.size());

        return symbols;
    }

    /**
     * One timer tick: it starts a refresh with the configured expiry and queues the next tick
     * after the same number of seconds. For example, getDataExpires() = 300 runs it again 300000
     * ms later; a value of 0 runs the refresh in manual mode and queues the next tick with no
     * delay.
     */
    private void autoRefreshData() {
        W3Tools.log("HANDLER: ACTIVITY RADAR: autoRefreshData");

        refreshDataInit(preferences.getDataExpires());
        refresherHandler.sleep(preferences.getDataExpires() * 1000);
    }

    /**
     * Runs syncRadar first and calls refreshData from its callback, so both steps use the same
     * expires. syncRadar gets 60 when expires is above 0 and 0 otherwise. When offline, only a
     * manual call (expires 0) tells the user.
     */
    public void refreshDataInit(final int expires) {
        if(isOnline(this)) {
            if(expires == 0) {
                showBarProgress();
            }

            // An exception while starting the sync is only logged, so that refresh is skipped; the
            // timer tick already queued by autoRefreshData still retries later.
            try {

                syncRadar(
                    new ModelCallbackSyncRadar() {
                        @Override
                        public void callback(int status, String nick) {
                            // The sync reply's status and nick update the user state before the
                            // symbol data is refreshed.
                            updateUserStatus(status, nick);

                            if(expires == 0) hideBarProgress();

                            refreshData(expires);
                        }
                    },
                    (expires > 0 ? 60 : 0)
                );

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(expires == 0) {
            showGetDataNoConnectionDialog();
        }
    }


    /**
     * Copies the cached symbols' OIDs into an array for Model.refreshSymbolsList; for example,
     * three symbols with OIDs 5, 9 and 12 send {5, 9, 12}. An empty radar opens ActivityRadarEmpty
     * instead of sending any request.
     */
    public void refreshData(final int expires) {
        getSymbols();

        if(symbols != null) {
            if(symbols.size() > 0) {
                Long [] symbolItems = new Long[symbols.size()];

                for(int i = 0; i < symbols.size(); i++) {
                    symbolItems[i] = symbols.get(i).getOID();
                }

                if(isOnline(this)) {
                    showBarProgress();

                    model.refreshSymbolsList(
                        true,
                        new ModelCallbackSymbolsRefresh() {
                            public void callback(int state, int autoRefreshTimestamp) {

                                hideBarProgress();

                                // State 1 is an error in both modes, and state 2 follows the two
                                // comments below. Any other state reloads the list and, only for a
                                // manual refresh, notifies the widget.
                                switch (state) {
                                    case 1:
                                        ActivityRadar.this.showGetDataErrorDialog();
                                        break;

                                    case 2:
                                        if(expires == 0) { // Refresh radar manualnie - komunikat o braku niektórych danych wyświetlamy od razu
                                            ActivityRadar.this.showGetDataErrorDialog();
                                        }
                                        else { // Auto refresh danych radaru - komunikat o braku niektórych danych wyświetlamy jako Toast
                                            ActivityRadar.this.showGetDataErrorToast();
                                        }
                                        break;

                                    default:
                                        ActivityRadar.this.refreshList();
                                        if(expires == 0) {
                                            ActivityController.sendChangeRadarToWidget(ActivityRadar.this.MyActivity, true);
                                        }
                                }

                                // Stops the swipe spinner whatever the state, including the error
                                // states.
                                ActivityRadar.this.swipeRefreshOff();
                            }
                        },
                        expires,
                        symbolItems
                    );
                }
                else {
                    if(expires == 0) {
                        showGetDataNoConnectionDialog();
                    }

                    // The spinner is stopped even when offline, so a swipe never leaves it
                    // running.
                    ActivityRadar.this.swipeRefreshOff();
                }
            }
            else {
                runEmptyActivity();
            }
        }
    }

    public void refreshList() {
        getSymbols(); // also when the fragment comes after the answer: it takes these symbols
        if(communicatorFragment != null) {
            communicatorFragment.communicatorRefreshList(symbols);
        }
    }

    /**
     * Sets interstitialAdDisable before starting ActivityRadarEmpty, then finishes so the empty
     * radar is not left on the back stack.
     */
    public void runEmptyActivity() {

        interstitialAdDisable = true;

        Intent intent = new Intent(MyActivity, ActivityRadarEmpty.class);

        intent.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
        startActivity(intent);
        finish();
    }

    public void swipeRefreshOff() { // Wyłączenie SwipeRefresh
        if(communicatorFragmentSwipeRefresh != null) {
            communicatorFragmentSwipeRefresh.communicatorSwipeRefreshed();
        }
    }

    /*---------------------------------------------------  Inicjalizacja metody    */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentExtras = getBundle();

        FragmentRadar fragRadar = new FragmentRadar();
        // The fragment receives the same extras the Activity got through getBundle.
        fragRadar.setArguments(intentExtras);

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar());

        adapter.addFragment(fragRadar);

        actionBar.setTitle("Radar");
    }

    @Override
    protected void onSyncDBDone() {
        // Starts the timer once the base class finishes its database sync; this covers the case
        // where onResume skipped it because syncDBMustSync() returned true.
        super.onSyncDBDone();
        autoRefreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fills the cache before the fragment asks for it through communicatorGetSymbols.
        getSymbols();

        try {
            // The timer starts here only when no database sync is pending; otherwise onSyncDBDone
            // starts it.
            if(!syncDBMustSync()) {
                autoRefreshData();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every queued tick so that no refresh runs while paused; onResume starts the
        // cycle again.
        refresherHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConnected() {
        super.onConnected();

        // Clears queued ticks before autoRefreshData queues a new one, so a reconnect does not add
        // a second pending refresh.
        if(refresherHandler != null) {
            refresherHandler.removeCallbacksAndMessages(null);
        }

        if(!syncDBMustSync()) {
            autoRefreshData();
        }
    }

    /*-------------------------------------------  Aktywacja listy sortującej spółki    */

    private final int MENU_REFRESH = 100;

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // An always-visible action that opens ActivityRadarSortable. Its own click listener
        // returns true, so this item never reaches onOptionsItemSelected.
        MenuItem splNames = menu.add("SORTABLE");
            splNames.setIcon(R.drawable.ic_menu_sortable);
            splNames.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            splNames.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(MyActivity, ActivityRadarSortable.class);
                    startActivity(intent);

                    return true;
                }
            });

        menu.add(1, MENU_REFRESH, Menu.NONE, R.string.app_menu_refresh);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case MENU_REFRESH:
                // A manual refresh goes through refreshDataInit, so it syncs the radar before
                // reloading symbol data.
                refreshDataInit(0);
                break;

            default:
        }

        return super.onOptionsItemSelected(item);
    }
}
