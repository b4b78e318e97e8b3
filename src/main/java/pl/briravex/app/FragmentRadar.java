/*
 * Shows the radar symbols, with ads appended by ActivityController, and forwards taps, long-press
 * menu choices and swipe-to-refresh to the host. onAttach links the two both ways. The fragment
 * keeps the activity as its communicators and stores itself in ActivityRadar, so the activity can
 * push a list through communicatorRefreshList and stop the spinner through
 * communicatorSwipeRefreshed. onResume and communicatorRefreshList each rebuild the symbols field
 * and refill the adapter from it, so click and menu positions index the list the rows came from.
 */
package pl.briravex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentRadar extends ListFragment implements CommunicatorFragmentRadar, CommunicatorFragmentSwipeRefresh {
    private CommunicatorActivityRadar communicatorActivity;
    private CommunicatorActivitySwipeRefresh communicatorActivitySwipeRefreshed;

    private List<ModelDOSymbol> symbols;

    private QuotesListAdapter adapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is an ActivityRadar that implements both
        // activity communicator interfaces.
        communicatorActivity = (CommunicatorActivityRadar) activity;
        communicatorActivitySwipeRefreshed = (CommunicatorActivitySwipeRefresh) activity;
        ((ActivityRadar) activity).communicatorFragment = this;
        ((ActivityRadar) activity).communicatorFragmentSwipeRefresh = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle args) {
        return inflater.inflate(R.layout.symbol_list, null);
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);

        // Starts empty; onResume, which follows, fills the adapter with the activity's symbols.
        symbols = new ArrayList<ModelDOSymbol>();

        adapter = new QuotesListAdapter(getActivity(), R.layout.symbol_list_item, symbols, true);
        setListAdapter(adapter);
        getListView().setFastScrollEnabled(true);

        // Makes a long press on a row call onCreateContextMenu below.
        registerForContextMenu(getListView());

        // SWIPE
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView()
                .findViewById(R.id.swiperefresh);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Only asks the activity to reload; the spinner keeps turning until
                            // the activity calls communicatorSwipeRefreshed.
                            communicatorActivitySwipeRefreshed.communicatorSwipeRefresh();
                        }
                    }
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.clear();

        // Runs on every resume, so coming back to this screen shows the activity's current
        // symbols.
        symbols = ActivityController.symbolsListAppendAds(communicatorActivity.communicatorGetSymbols(), getActivity());

        for (int i = 0; i < symbols.size(); i++) {
            adapter.add(symbols.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void communicatorRefreshList(List<ModelDOSymbol> list){
        W3Tools.log("RADAR: REFRESH LIST ADAPTER");

        symbols = ActivityController.symbolsListAppendAds(list, getActivity());

        adapter.clear();

        for (int i = 0; i < symbols.size(); i++) {
            adapter.add(symbols.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Positions at or past the end are not forwarded; for example, with 3 symbols, position 3
        // is ignored.
        if (symbols.size() > position) {
            communicatorActivity.communicatorOnSymbolItemSelected(symbols.get(position));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        ModelDOSymbol itemSymbol = symbols.get(info.position);
        // A null entry, or one whose isNotEmpty is false, gets no menu items.
        if(itemSymbol != null && itemSymbol.isNotEmpty()){
            int menuOption = 0;
            int menuOrder = 0;

            // IDs start at 1 and rise by one per entry, giving 1 for remove and 2 for add alert,
            // the numbers onContextItemSelected switches on.
            int menuItemIndex = 1;
            // REMOVE FROM RADAR
            menu.add(menuOption, menuItemIndex, menuOrder, R.string.app_context_radar_remove);
            menuItemIndex++;

            // ADD ALERT
            if(communicatorActivity.communicatorIsLoggedIn()) {
                // Offered only to a logged-in user; the index has already moved to 2 either way.
                menu.add(menuOption, menuItemIndex, menuOrder, R.string.app_context_alert_add);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ModelDOSymbol itemSymbol = symbols.get(info.position);
        switch (item.getItemId()) {
            case 1: // REMOVE FROM RADAR
                communicatorActivity.communicatorRemoveFromRadar(itemSymbol);
                break;
            case 2: // ADD ALERT
                communicatorActivity.communicatorAddAlert(itemSymbol);
                break;
        }

        // Other IDs skip the switch, and every choice is also passed to the superclass.
        return super.onContextItemSelected(item);
    }

    /**
     * Called by the activity when a refresh ends; it does nothing when the layout has no
     * swiperefresh view.
     */
    @Override
    public void communicatorSwipeRefreshed() {
        W3Tools.log("!!! communicatorSwipeRefreshed");
        if(mSwipeRefreshLayout != null) {
            W3Tools.log("!!! setRefreshing(false");
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
