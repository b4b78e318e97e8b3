/*
 * Lists market symbols from the local model for the category picked by the inherited MENU_ID and
 * MENU_PARAM, hosting one FragmentSymbolList in the controller's pager and serving it through the
 * CommunicatorActivitySymbolList callbacks. getSymbols turns the menu choice and current sort into
 * a where clause, bind values and an order by, and stores the rows in symbols; refreshList pushes
 * a fresh query to the fragment. refreshData asks the model to update the OIDs held in symbols and
 * calls refreshList on success. While resumed, a Handler loop reruns refreshData every data-expiry
 * interval until onPause cancels it.
 */
package com.Android.BriraVex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

public class ActivitySymbolList extends ActivityController implements CommunicatorActivitySymbolList {
	
	//menu ---------------------------------------------------------------------------------------------------------------
	private final int MENU_REFRESH		= 100;
	/**
	 * Sort ids double as the item ids of the sort submenu, so a selected item's id goes straight
	 * into changeSort and compares against SORT_CURRENT.
	 */
	private final int SORT_NAME			= 1;
	private final int SORT_CHANGE		= 2;
	private final int SORT_MARKETCAP	= 3;
	/**
	 * Current sort column; with SORT_DESC it is saved in the instance state bundle and read by
	 * getSymbols when it builds the order by.
	 */
	private int SORT_CURRENT			= SORT_NAME;	
	private Boolean SORT_DESC			= false;	//default ascending
	
	//callbacks ----------------------------------------------------------------------------------------------------------
	public CommunicatorFragmentSymbolList communicatorFragment;
	
	//data ---------------------------------------------------------------------------------------------------------------
	private List<ModelDOSymbol> symbols;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeping column and direction across recreation lets onRestoreInstanceState rebuild the
		// list in the order the user last chose.
		outState.putInt("SORT_CURRENT", SORT_CURRENT);
		outState.putBoolean("SORT_DESC", SORT_DESC);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SORT_CURRENT	= savedInstanceState.getInt("SORT_CURRENT");
		SORT_DESC		= savedInstanceState.getBoolean("SORT_DESC");
		// Re-queries with the restored sort; refreshList does nothing while communicatorFragment
		// is still null.
		refreshList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//pager adapter
		Bundle bundle = getBundle();
		FragmentSymbolList fragmentList = new FragmentSymbolList();
		// The activity's own bundle becomes the fragment's arguments, so both see the same extras.
		fragmentList.setArguments(bundle);
		// The adapter ties the fragment to the layout's pager and to the action bar.
		ActivityController.PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager), getSupportActionBar());
		mPagerAdapter.addFragment(fragmentList);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//dynamic data
		getSymbols();
		autoRefreshData();
	}
	
	@Override
	protected void onPause() {
		// Removing every pending message and callback ends the loop started by autoRefreshData;
		// without it refreshes would keep firing for a paused screen.
		super.onPause();
		//dynamic data
		refresherHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onConnected() {
		super.onConnected();
		//dynamic data
		refreshData(preferences.getDataExpires());
	}
	
	@Override
	public void onDisconnected() {
		super.onDisconnected();
	}
	
	//menu ---------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The three sort choices share group 0 and sit under one submenu whose icon is always
		// shown in the action bar.
		SubMenu subMenuSort = menu.addSubMenu("SORT");
		subMenuSort.add(0, SORT_NAME,		0, R.string.app_listsort_name);
		subMenuSort.add(0, SORT_CHANGE,		0, R.string.app_listsort_change);
		subMenuSort.add(0, SORT_MARKETCAP,	0, R.string.app_listsort_marketcap);
		MenuItem subMenuSortItem = subMenuSort.getItem();
		subMenuSortItem.setIcon(R.drawable.ic_menu_sort);
		subMenuSortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// Group 1 and id 100 keep the refresh item apart from sort ids 1 to 3.
		menu.add(1, MENU_REFRESH, 0, R.string.app_menu_refresh);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case SORT_NAME:
			case SORT_CHANGE:
			case SORT_MARKETCAP:
				// After the sort changes the list is re-queried and the fragment scrolled to the
				// top, so the first row of the new order is in view.
				changeSort(item.getItemId());
				refreshList();
				communicatorFragment.communicatorScrollToTop();
				break;
			case MENU_REFRESH:
				// An expires value of 0 marks a manual refresh, which refreshData answers with
				// dialogs on failure or no connection instead of a toast or silence.
				refreshData(0);
				break;
		}
		// Handled items are still passed on to the base class.
		return super.onOptionsItemSelected(item);
	}
	
	//callbacks ----------------------------------------------------------------------------------------------------------
	@Override
	public void communicatorOnSymbolItemSelected(ModelDOSymbol symbol) {
		Intent intent = new Intent(this, ActivitySymbol.class);
		// Only the symbol's OID travels to ActivitySymbol, as an intent extra.
		intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_SYMBOL_OID", symbol.getOID());
		startActivity(intent);
	}

	@Override
	public List<ModelDOSymbol> communicatorGetSymbols() {
		return symbols;
	}

	@Override
	public Boolean communicatorIsInRadar(ModelDOSymbol symbol) {
		// Radar membership is checked against the current userOID, so the answer depends on who is
		// logged in.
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
		// Any positive userOID counts as logged in; 0 or a negative value does not.
		return userOID>0?true:false;
	}

	@Override
	public void communicatorAddAlert(ModelDOSymbol symbol) {
		addAlert(symbol);
	}
	
	//functions ----------------------------------------------------------------------------------------------------------
	//data get--------------------------------------------------------------------------------------------------------------
	public List<ModelDOSymbol> getSymbols() {
		W3Tools.log("getSymbols!!!");
		// The default "1 = 0" matches no row, so an unknown MENU_ID, an unknown sector or fund
		// parameter, or a failed component lookup yields an empty list rather than every symbol.
		String where			= "1 = 0";
		String[] cVals			= new String[0];
		String orderby			= "";
		// Each plain category binds one value against the Type, Source, Sector or Fundstype_OID
		// column; component-based categories instead build an OID IN list from symbol components.
		switch(MENU_ID) {
			//defined
			case ObjMenuItem.MENU_AKCJE_GPW:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "akcje_gpw";
				break;
			case ObjMenuItem.MENU_AKCJE_NC:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "newconnect";
				break;
			case ObjMenuItem.MENU_INDEKSY:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "indeksy";
				break;
			case ObjMenuItem.MENU_KONTRAKTY:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "pochodne_kontrakty";
				break;
			case ObjMenuItem.MENU_OPCJE:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "pochodne_opcje";
				break;
			case ObjMenuItem.MENU_STRUKTURYZOWANE:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "strukturyzowane";
				break;
			case ObjMenuItem.MENU_CERTYFIKATY:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "certyfikaty_inwestycyjne";
				break;
			//custom
			case ObjMenuItem.MENU_WG_INDEKS:
				// MENU_PARAM holds the OID of an index symbol: its display name becomes the title,
				// and the list is the symbols whose component rows have that OID as OwnerOID.
				try {
					//INDEX
					ModelDOSymbol indexSymbol = model.DAOSymbol.getByOID(MENU_PARAM);
					if (indexSymbol.isNotEmpty()) {
						//change title
						actionBar.setTitle(indexSymbol.getDisplayName());
						
						//symbols
						List<ModelDOSymbolcomponent> symbolscomponent = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{String.valueOf(MENU_PARAM)}, "");
						Long[] symbolsOIDs = new Long[symbolscomponent.size()];
						for(int i=0; i<symbolscomponent.size(); i++) {
							symbolsOIDs[i] = symbolscomponent.get(i).getSymbol_OID();
						}
						// With no components, where stays "1 = 0", so an empty index shows nothing
						// and no "OID IN ()" clause is built.
						if (symbolsOIDs.length > 0) {
							where		= "OID IN (" + W3Tools.implodeLongArray(symbolsOIDs, ",") + ")";
						}
					}
				} catch (Exception e) {
					// A lookup failure is only logged; where keeps its earlier value and the back
					// flag below is still set.
					e.printStackTrace();
				}
				//header back
				activityCanBack		= true;
				break;
			case ObjMenuItem.MENU_WG_SEKTOR:
				//sector
				switch (MENU_PARAM) {
					// Each sector parameter maps to a short code bound against Sector and to a
					// fixed title.
					case ObjMenuItem.MENU_WG_SEKTOR_BAN:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "ban";
						actionBar.setTitle("Sektor: Banki");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_BUD:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "bud";
						actionBar.setTitle("Sektor: Budownictwo");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_DEW:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "dew";
						actionBar.setTitle("Sektor: Deweloperzy");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_ENE:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "ene";
						actionBar.setTitle("Sektor: Energetyka");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_FIN:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "fin";
						actionBar.setTitle("Sektor: Finanse inne");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_HAD:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "had";
						actionBar.setTitle("Sektor: Handel detaliczny");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_HAH:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "hah";
						actionBar.setTitle("Sektor: Handel hurtowy");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_HIR:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "hir";
						actionBar.setTitle("Sektor: Hotele i restauracje");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_INF:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "inf";
						actionBar.setTitle("Sektor: Informatyka");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_MED:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "med";
						actionBar.setTitle("Sektor: Media");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_SPO:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "spo";
						actionBar.setTitle("Sektor: Przemysł spożywczy");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_LEK:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "lek";
						actionBar.setTitle("Sektor: Przemysł lekki");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_DRZ:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "drz";
						actionBar.setTitle("Sektor: Przemysł drzewny");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_CHE:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "che";
						actionBar.setTitle("Sektor: Przemysł chemiczny");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_FAR:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "far";
						actionBar.setTitle("Sektor: Przemysł farmaceutyczny");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_TWS:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "tws";
						actionBar.setTitle("Sektor: Przemysł tworzyw sztucznych");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_PAL:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "pal";
						actionBar.setTitle("Sektor: Przemysł paliwowy");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_MBU:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "mbu";
						actionBar.setTitle("Sektor: Przemysł materiałów budowlanych");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_ELE:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "ele";
						actionBar.setTitle("Sektor: Przemysł elektromaszynowy");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_MET:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "met";
						actionBar.setTitle("Sektor: Przemysł metalowy");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_MOT:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "mot";
						actionBar.setTitle("Sektor: Przemysł motoryzacyjny");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_SUR:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "sur";
						actionBar.setTitle("Sektor: Przemysł surowcowy");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_PIN:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "pin";
						actionBar.setTitle("Sektor: Przemysł inne");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_KAP:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "kap";
						actionBar.setTitle("Sektor: Rynek kapitałowy");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_TEL:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "tel";
						actionBar.setTitle("Sektor: Telekomunikacja");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_UBE:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "ube";
						actionBar.setTitle("Sektor: Ubezpieczenia");
						break;
					case ObjMenuItem.MENU_WG_SEKTOR_UIN:
						where			= "Sector = ?";
						cVals			= new String[1];
						cVals[0]		= "uin";
						actionBar.setTitle("Sektor: Usługi inne");
						break;
					// An unknown sector leaves where as "1 = 0", giving an empty list with the
					// default title.
					default:
						break;
				}
				//header back
				activityCanBack		= true;
				break;
			case ObjMenuItem.MENU_KOM_WIG20:
				try {
					// Same component lookup as the index case, but with a fixed owner OID instead
					// of MENU_PARAM and with the title left unchanged.
					List<ModelDOSymbolcomponent> symbolscomponent = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"792"}, "");
					Long[] symbolsOIDs = new Long[symbolscomponent.size()];
					for(int i=0; i<symbolscomponent.size(); i++) {
						symbolsOIDs[i] = symbolscomponent.get(i).getSymbol_OID();
					}
					if (symbolsOIDs.length > 0) {
						where		= "OID IN (" + W3Tools.implodeLongArray(symbolsOIDs, ",") + ")";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ObjMenuItem.MENU_KOM_MWIG40:
				try {
					List<ModelDOSymbolcomponent> symbolscomponent = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"790"}, "");
					Long[] symbolsOIDs = new Long[symbolscomponent.size()];
					for(int i=0; i<symbolscomponent.size(); i++) {
						symbolsOIDs[i] = symbolscomponent.get(i).getSymbol_OID();
					}
					if (symbolsOIDs.length > 0) {
						where		= "OID IN (" + W3Tools.implodeLongArray(symbolsOIDs, ",") + ")";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ObjMenuItem.MENU_KOM_SWIG80:
				try {
					List<ModelDOSymbolcomponent> symbolscomponent = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"791"}, "");
					Long[] symbolsOIDs = new Long[symbolscomponent.size()];
					for(int i=0; i<symbolscomponent.size(); i++) {
						symbolsOIDs[i] = symbolscomponent.get(i).getSymbol_OID();
					}
					if (symbolsOIDs.length > 0) {
						where		= "OID IN (" + W3Tools.implodeLongArray(symbolsOIDs, ",") + ")";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Source-based categories filter on the Source column instead of Type.
			case ObjMenuItem.MENU_INDICES:
				where			= "Source = ?";
				cVals			= new String[1];
				cVals[0]		= "INDICES";
				break;
			case ObjMenuItem.MENU_COMMODITIES:
				where			= "Source = ?";
				cVals			= new String[1];
				cVals[0]		= "COMMODITIES";
				break;
			case ObjMenuItem.MENU_FOREX:
				where			= "Source = ?";
				cVals			= new String[1];
				cVals[0]		= "FOREX";
				break;
			case ObjMenuItem.MENU_NBP:
				where			= "Source = ?";
				cVals			= new String[1];
				cVals[0]		= "NBP";
				break;
			// Fund categories bind Fundstype_OID as a string, the same way as the other bind
			// values.
			case ObjMenuItem.MENU_FUNDS_OFE:
				where			= "Fundstype_OID = ?";
				cVals			= new String[1];
				cVals[0]		= "1";
				break;
			case ObjMenuItem.MENU_FUNDS_TFI:
				//fund type
				switch (MENU_PARAM) {
					// The TFI parameter picks Fundstype_OID values 2 to 8 and sets the matching
					// title; the FFU switch below uses 9 to 14.
					case ObjMenuItem.MENU_FUNDS_TFI_AKCJI:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "2";
						actionBar.setTitle("TFI: Akcji");
						break;
					case ObjMenuItem.MENU_FUNDS_TFI_DLUZNE:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "3";
						actionBar.setTitle("TFI: Dłużne");
						break;
					case ObjMenuItem.MENU_FUNDS_TFI_PIENIEZNE:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "4";
						actionBar.setTitle("TFI: Rynku pieniężnego");
						break;
					case ObjMenuItem.MENU_FUNDS_TFI_ZROWNOWAZONE:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "5";
						actionBar.setTitle("TFI: Zrównoważone");
						break;
					case ObjMenuItem.MENU_FUNDS_TFI_STABILNEGO_WZROSTU:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "6";
						actionBar.setTitle("TFI: Stabilnego wzrostu");
						break;
					case ObjMenuItem.MENU_FUNDS_TFI_OCHRONY_KAPITALU:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "7";
						actionBar.setTitle("TFI: Ochrony kapitału");
						break;
					case ObjMenuItem.MENU_FUNDS_TFI_INNE:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "8";
						actionBar.setTitle("TFI: Inne");
						break;
					default:
						break;
				}
				//header back
				activityCanBack		= true;
				break;
			case ObjMenuItem.MENU_FUNDS_FFU:
				//fund type
				switch (MENU_PARAM) {
					case ObjMenuItem.MENU_FUNDS_FFU_AKCJI:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "9";
						actionBar.setTitle("Zagraniczne: Akcji");
						break;
					case ObjMenuItem.MENU_FUNDS_FFU_DLUZNE:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "10";
						actionBar.setTitle("Zagraniczne: Dłużne");
						break;
					case ObjMenuItem.MENU_FUNDS_FFU_PIENIEZNE:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "11";
						actionBar.setTitle("Zagraniczne: Rynku pieniężnego");
						break;
					case ObjMenuItem.MENU_FUNDS_FFU_MIESZANE:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "12";
						actionBar.setTitle("Zagraniczne: Mieszane");
						break;
					case ObjMenuItem.MENU_FUNDS_FFU_OCHRONY_KAPITALU:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "13";
						actionBar.setTitle("Zagraniczne: Ochrony kapitału");
						break;
					case ObjMenuItem.MENU_FUNDS_FFU_INNE:
						where			= "Fundstype_OID = ?";
						cVals			= new String[1];
						cVals[0]		= "14";
						actionBar.setTitle("Zagraniczne: Inne");
						break;
					default:
						break;
				}
				//header back
				activityCanBack		= true;
				break;
			case ObjMenuItem.MENU_PRAWA_POBORU:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "prawa_poboru";
				break;
			case ObjMenuItem.MENU_OBLIGACJE:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "obligacje";
				break;
			case ObjMenuItem.MENU_ETF:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "etf";
				break;
			case ObjMenuItem.MENU_WARRANTY:
				where			= "Type = ?";
				cVals			= new String[1];
				cVals[0]		= "warranty";
				break;
			case ObjMenuItem.MENU_KOM_WIG30:
				try {
					List<ModelDOSymbolcomponent> symbolscomponent = model.DAOSymbolcomponent.getAllWhere("OwnerOID = ?", new String[]{"8674"}, "");
					Long[] symbolsOIDs = new Long[symbolscomponent.size()];
					for(int i=0; i<symbolscomponent.size(); i++) {
						symbolsOIDs[i] = symbolscomponent.get(i).getSymbol_OID();
					}
					if (symbolsOIDs.length > 0) {
						where		= "OID IN (" + W3Tools.implodeLongArray(symbolsOIDs, ",") + ")";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ObjMenuItem.MENU_BTC:
				where			= "Source = ?";
				cVals			= new String[1];
				cVals[0]		= "BTC";
				break;
			default:
				break;
		}
		//sort
		if (SORT_CURRENT == SORT_MARKETCAP) {
			orderby += "QuoteMarketCap";
		} else if (SORT_CURRENT == SORT_CHANGE) {
		 	orderby += "QuoteChange";
		} else {
		 	orderby += "DisplayName";
		}
	 	if (SORT_DESC) {
	 		orderby += " DESC";
	 	}
	 	// DisplayName is appended as the secondary key, so rows tied on the primary column come
	 	// out in name order.
	 	if (orderby.length() > 0) {
		 	orderby	+= ", DisplayName";
	 	}
	 	//data
 		try {
			// A query failure is replaced by an empty list, so refreshList and refreshData get a
			// list even then.
			symbols = model.DAOSymbol.getAllWhere(where, cVals, orderby);
		} catch (Exception e) {
			e.printStackTrace();
			symbols = new ArrayList<ModelDOSymbol>();
		}
		return symbols;
	}
	
	public void refreshData(final int expires) {
		// OIDs are taken from the list last loaded by getSymbols, in the same order, and sent to
		// the model as the set to refresh.
		Long[] OIDs = new Long[symbols.size()];
		for(int i=0; i<symbols.size(); i++) {
			OIDs[i] = symbols.get(i).getOID();
		}
		if (isOnline(this)) {
			showBarProgress();
			// The callback runs when the model finishes, reporting a state and an auto-refresh
			// timestamp that this code does not read.
			model.refreshSymbolsList(true, new ModelCallbackSymbolsRefresh() {
											@Override
											public void callback(int state, int autoRefreshTimestamp) {
												// The progress bar is hidden before any branch, so
												// every outcome clears it.
												hideBarProgress();
												switch(state) {
													// State 1 always opens the error dialog, whether the
													// refresh was manual or automatic.
													case 1: {
														showGetDataErrorDialog();
													}
													break;
													case 2: {
														// For state 2, only a manual refresh (expires 0)
														// gets a dialog; automatic refreshes show a toast.
														if (expires==0) {
															showGetDataErrorDialog();
														} else {
															showGetDataErrorToast();
														}
													}
													break;
													default: {
														// Any other state counts as success, and refreshList
														// re-queries so the fragment shows the new quotes.
														refreshList();
													}
													break;
												}
											}
										}, expires, OIDs);
		} else {
			// Offline, only a manual refresh tells the user; automatic and reconnect refreshes
			// stay silent.
			if (expires==0) {
				showGetDataNoConnectionDialog();
			}
		}
	}
	
	public void refreshList() {
		if (communicatorFragment != null) {
			// getSymbols runs again here, so title, filter and sort all follow the current state
			// before the fragment gets the list.
			communicatorFragment.communicatorRefreshList(getSymbols());
		}
	}
	
	/**
	 * Picking the active column flips the direction; picking a new one sets name ascending and
	 * other columns descending. Example: from name ascending, change gives change descending, and
	 * a second change gives change ascending.
	 */
	public void changeSort(int type) {
		if (type == SORT_CURRENT) {
			SORT_DESC = !SORT_DESC;
		} else {
			SORT_CURRENT = type;
			if (SORT_CURRENT == SORT_NAME) {
				SORT_DESC = false;
			} else {
				SORT_DESC = true;
			}
		}
	}
	
	/**
	 * One handler per activity drives the timed refresh loop through message 0.
	 */
	private refresherHandler refresherHandler = new refresherHandler(); 
	/**
	 * Each delivered message calls autoRefreshData, which schedules the next message, so the loop
	 * runs until its messages are removed.
	 */
	class refresherHandler extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	    	autoRefreshData();
	    }
	    public void sleep(long delayMills) {
	    	// Dropping pending message 0 first keeps at most one refresh queued, even when
	    	// onResume and a timer both reach autoRefreshData.
	    	removeMessages(0);
	    	sendMessageDelayed(obtainMessage(0), delayMills);
	    }
	}
	
	/**
	 * Refreshes now, then schedules the next run after the expiry interval in milliseconds: an
	 * expiry of 60 gives 60000 ms.
	 */
	private void autoRefreshData() {
		W3Tools.log("HANDLER: ActivitySymbolList: autoRefreshData");
		refreshData(preferences.getDataExpires());
		refresherHandler.sleep(preferences.getDataExpires()*1000);
	}

}
