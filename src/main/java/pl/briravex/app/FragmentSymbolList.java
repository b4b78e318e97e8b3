/*
 * Shows the activity's symbol list with ads appended and forwards item taps, long-press choices
 * and swipe-to-refresh to the host. onAttach casts the host to both communicator interfaces and
 * stores this fragment in ActivitySymbolList, so the activity can push a new list, scroll to the
 * top or stop the refresh spinner. The symbols field and the adapter are built once in
 * onActivityCreated. The context menu offers add or remove depending on whether the symbol is
 * already in the radar, plus an alert item for logged-in users.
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

public class FragmentSymbolList extends ListFragment implements CommunicatorFragmentSymbolList, CommunicatorFragmentSwipeRefresh {
    private CommunicatorActivitySymbolList communicatorActivity;
    private CommunicatorActivitySwipeRefresh communicatorActivitySwipeRefreshed;

    private List<ModelDOSymbol> symbols;

    private QuotesListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        communicatorActivity = (CommunicatorActivitySymbolList) activity;
        communicatorActivitySwipeRefreshed = (CommunicatorActivitySwipeRefresh) activity;
        ((ActivitySymbolList) activity).communicatorFragment = this;
        ((ActivitySymbolList) activity).communicatorFragmentSwipeRefresh = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle args) {
        return inflater.inflate(R.layout.symbol_list, null);
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);

        // A null list from the activity is replaced by an empty one, so neither the ad appending
        // nor the adapter gets null here.
        symbols = communicatorActivity.communicatorGetSymbols();
        if(symbols == null){
            symbols = new ArrayList<ModelDOSymbol>();
        }

        // ADD ADS
        symbols = ActivityController.symbolsListAppendAds(symbols, getActivity());

        adapter = new QuotesListAdapter(getActivity(), R.layout.symbol_list_item, symbols, false);
        setListAdapter(adapter);
        getListView().setFastScrollEnabled(true);

        // Long presses on rows now reach onCreateContextMenu.
        registerForContextMenu(getListView());

        // SWIPE
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView()
                .findViewById(R.id.swiperefresh);
        // With no swiperefresh view in the layout, pulling down does nothing and
        // communicatorSwipeRefreshed does nothing either.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            communicatorActivitySwipeRefreshed.communicatorSwipeRefresh();
                        }
                    }
            );
        }
    }

    @Override
    public void communicatorRefreshList(List<ModelDOSymbol> list){
        // Ads are appended to each incoming list, as in onActivityCreated, before the adapter is
        // refilled.
        list = ActivityController.symbolsListAppendAds(list, getActivity());

        adapter.clear();
        for (int i = 0; i < list.size(); i++) {
            adapter.add(list.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void communicatorScrollToTop(){
        ListView listView = getListView();
        // Selects the first row after any header views, which scrolls the list to its top.
        listView.setSelectionAfterHeaderView();
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Only positions below the size of the symbols field are forwarded; for example, with 5
        // entries, position 5 is ignored.
        if (symbols.size() > position) {
            communicatorActivity.communicatorOnSymbolItemSelected(symbols.get(position));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The long-pressed row's position indexes the symbols field directly.
        ModelDOSymbol itemSymbol = symbols.get(info.position);
        if(itemSymbol != null && itemSymbol.isNotEmpty()){
            int menuOption = 0;
            int menuOrder = 0;
            // The IDs are fixed: 1 removes from the radar, 2 adds to the radar, 3 adds an alert.
            // Only one of 1 or 2 appears for a given symbol.
            if (communicatorActivity.communicatorIsInRadar(itemSymbol)) {
                menu.add(menuOption, 1, menuOrder, R.string.app_context_radar_remove);
            } else {
                menu.add(menuOption, 2, menuOrder, R.string.app_context_radar_add);
            }

            // ADD ALERT
            if(communicatorActivity.communicatorIsLoggedIn()) {
                // Shown only to a logged-in user.
                menu.add(menuOption, 3, menuOrder, R.string.app_context_alert_add);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ModelDOSymbol itemSymbol = symbols.get(info.position);
        // Dispatches on the fixed IDs set in onCreateContextMenu; any other ID just goes to the
        // superclass.
        switch (item.getItemId()) {
            case 1:
                communicatorActivity.communicatorRemoveFromRadar(itemSymbol);
                break;
            case 2:
                communicatorActivity.communicatorAddToRadar(itemSymbol);
                break;
            case 3: // ADD ALERT
                communicatorActivity.communicatorAddAlert(itemSymbol);
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void communicatorSwipeRefreshed() {
        // Stops the spinner once the activity reports that the refresh is done.
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
