/*
 * Lets the user reorder the radar symbols in a FragmentRadarSortable while an action mode is open.
 * The list is loaded from the model each time the fragment asks, with no cache. When the action
 * mode is destroyed, the fragment's current order is passed to sortableRadar and the Activity
 * finishes. onDestroyActionMode is the only caller of saveSortableSymbols.
 */
package pl.briravex.app;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityRadarSortable extends ActivityController implements CommunicatorActivityRadarSortable {
    public ActivityRadarSortable() {
        super();
    }

    /**
     * Action mode started at the end of onCreate; its title replaces the usual header while
     * sorting.
     */
    ActionMode mMode;

    /*-------------------------------------------- Komunikacja z FragmentRadarSortable    */

    public CommunicatorFragmentRadarSortable communicatorFragment;

    /*-------------------------------------------------------------     Metody    */

    public List<ModelDOSymbol> communicatorGetSymbols() { // Zwraca listę spółek do radaru
        return getSymbols();
    }

    public List<ModelDOSymbol> getSymbols() {
        // Returns a fresh list from the model on every call, so each request sees the current
        // stored order.
        return model.getRadarItems(userOID);
    }

    public void saveSortableSymbols() {
        W3Tools.log("ActivityRadarSortable: saveSortableSymbols!!!");
        // Relies on communicatorFragment being set by the fragment; this method runs only from
        // onDestroyActionMode.
        ArrayList<ModelDOSymbol> symbols = communicatorFragment.communicatorGetSortableSymbols();
        sortableRadar(symbols);
    }

    /*---------------------------------------------------------------   Inicjalizacja    */

    @Override
    public void onCreate(Bundle savedInstanceState){

        // Set before super.onCreate, so the base class already sees the flag during its setup.
        interstitialAdDisable = true;

        super.onCreate(savedInstanceState);

        W3Tools.log("ActivityRadarSortable: onCreate");

        Bundle intentExtras = getBundle();

        FragmentRadarSortable fragRadarSortable = new FragmentRadarSortable();
        fragRadarSortable.setArguments(intentExtras);

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar());

        adapter.addFragment(fragRadarSortable);

        // Started after the fragment is added; closing the mode triggers onDestroyActionMode,
        // which passes the new order on and finishes the screen.
        mMode = startActionMode(new actionModeSortable());
        mMode.setTitle(R.string.app_radar_sortable_header);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        W3Tools.log("ActivityRadarSortable: onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        W3Tools.log("ActivityRadarSortable: onPause");
    }

    @Override
    public void onConnected() {
        super.onConnected();
    }

    /*---------------------------------------------------    OPTIONS MENU    */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /*-------------------------------------------------------    ACTION BAR    */

    private final class actionModeSortable implements ActionMode.Callback {
        @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
        /**
         * Saving and finishing here means that every way of leaving the mode ends the screen with
         * the fragment's order handed to sortableRadar.
         */
        @Override public void onDestroyActionMode(ActionMode mode) {
            saveSortableSymbols();
            finish();
        }
        /**
         * Returns false because the empty menu never needs updating.
         */
        @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
        @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return true; }
    }
}
