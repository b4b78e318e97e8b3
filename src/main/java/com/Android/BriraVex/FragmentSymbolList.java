/*
 * Shows the list of symbols supplied by the host activity and sends taps and context-menu choices
 * back to it. onAttach stores the activity as a CommunicatorActivitySymbolList and registers this
 * fragment on the ActivitySymbolList so the activity can push refreshes and scroll requests back.
 * onActivityCreated fetches the symbols, passes them through
 * ActivityController.symbolsListAppendAds and binds them to a QuotesListAdapter. Later refreshes
 * replace the adapter's contents rather than building a new adapter.
 */
package com.Android.BriraVex;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentSymbolList extends ListFragment implements CommunicatorFragmentSymbolList {
	private CommunicatorActivitySymbolList communicatorActivity;
	private QuotesListAdapter adapter;
	private List<ModelDOSymbol> symbols;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Both casts throw ClassCastException unless the host is an ActivitySymbolList that
		// implements the communicator interface.
		this.communicatorActivity = (CommunicatorActivitySymbolList) activity;
		((ActivitySymbolList) activity).communicatorFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.symbol_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		symbols = this.communicatorActivity.communicatorGetSymbols();
		// A null result becomes an empty list, so the adapter and the size check in
		// onListItemClick never see null.
		if (symbols == null) symbols = new ArrayList<ModelDOSymbol>();
		symbols = ActivityController.symbolsListAppendAds(symbols, getActivity());
		adapter = new QuotesListAdapter(getActivity(), R.layout.symbol_list_item, symbols, false);
		
		setListAdapter(adapter);
		getListView().setFastScrollEnabled(true);
		registerForContextMenu(getListView());
	}
	
	/**
	 * The incoming list goes through the same append step as the first load, and the adapter is
	 * emptied and refilled item by item.
	 */
	public void communicatorRefreshList(List<ModelDOSymbol> _symbols) {
		List<ModelDOSymbol> symbols = ActivityController.symbolsListAppendAds(_symbols, getActivity());
		adapter.clear();
		for (int i = 0; i < symbols.size(); i++) {
			adapter.add(symbols.get(i));
		}
		adapter.notifyDataSetChanged();
	}
	
	public void communicatorScrollToTop() {
		getListView().setSelectionAfterHeaderView();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions at or past the list's size are ignored.
		if (symbols.size() > position) {
			communicatorActivity.communicatorOnSymbolItemSelected(symbols.get(position));
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ModelDOSymbol symbol = this.symbols.get(info.position);
		
		// Only one radar entry is offered, remove or add, depending on the symbol's current state.
		if (this.communicatorActivity.communicatorIsInRadar(symbol)) {
			menu.add(Menu.NONE, 1, 0, R.string.app_context_radar_remove);
		} else {
        	menu.add(Menu.NONE, 2, 0, R.string.app_context_radar_add);
		}
		
		if (this.communicatorActivity.communicatorIsLoggedIn()) {
			menu.add(Menu.NONE, 3, 0, R.string.app_context_alert_add);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ModelDOSymbol symbol = this.symbols.get(info.position);
		
		// The ids 1, 2 and 3 must match those added in onCreateContextMenu; any other id does
		// nothing here.
		switch (item.getItemId()) {
		case 1:
			this.communicatorActivity.communicatorRemoveFromRadar(symbol);
			break;
		case 2:
			this.communicatorActivity.communicatorAddToRadar(symbol);
			break;
		case 3:
			this.communicatorActivity.communicatorAddAlert(symbol);
			break;
		}
		
		return super.onContextItemSelected(item);
	}
}
