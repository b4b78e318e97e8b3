/*
 * Shows a one-level list picked by the inherited MENU_ID and opens ActivitySymbolList for the
 * tapped entry. communicatorGetItems builds the entries in one of two ways. For the index menu it
 * reads symbols from the database. For the sector and fund menus it pairs fixed labels with
 * ObjMenuItem constants. communicatorOnItemClick passes the current menu ID and the tapped item's
 * ID on as intent extras. The single fragment sits in a PagerAdapter over the pager view.
 */
package com.Android.BriraVex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for simple lists
 */
public class ActivityListSimple extends ActivityController implements FragmentListSimple.CommunicatorActivityListSimple {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This class never calls setContentView, so the pager view looked up below must come from
		// a layout the parent's onCreate sets up.
		super.onCreate(savedInstanceState);
		// The fragment gets no arguments Bundle, so nothing from the launching intent reaches it
		// here.
		FragmentListSimple fragment = new FragmentListSimple();
		/* Adapter for view swipe */
		PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager),	getSupportActionBar());
		pagerAdapter.addFragment(fragment);
	}
	
	/**
	 * Interface from Activity to Fragment (run activity symbols list)
	 */
	public void communicatorOnItemClick(int itemID) {
		W3Tools.log("WYBRANA POZYCJA: " + itemID);
		/* Open next list */
		Intent symbolList = new Intent(ActivityListSimple.this, ActivitySymbolList.class);
		/* Put param to activity - current list ID and position no on list */
		symbolList.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", this.MENU_ID);
		symbolList.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_PARAM", itemID);
		startActivity(symbolList);
	}
	
	/**
	 * Interface from Activity to Fragment (list items)
	 */
	public List<ObjListSimpleItem> communicatorGetItems() {
		// The switch has no default, so an unmatched MENU_ID returns this empty list.
		List<ObjListSimpleItem> items = new ArrayList<ObjListSimpleItem>();
		/* Get items for list ID */
		switch (MENU_ID) {
		/* Indexes list */
		case ObjMenuItem.MENU_WG_INDEKS: {
			try {
				// Selects symbols whose Type equals "indeksy" and sorts them by DisplayName, so
				// the list follows display-name order.
				List<ModelDOSymbol> result = this.model.DAOSymbol.getAllWhere("Type = ?", new String[]{"indeksy"}, "DisplayName");
				for (int i=0;i<result.size();i++) {
					// The OID needs an explicit int cast to become the item ID, which is later
					// sent as the menu param.
					items.add(new ObjListSimpleItem((int)result.get(i).getOID(), result.get((i)).getDisplayName()));
				}				
			}catch (Exception e) {
				// If the query throws, the entries already added are kept, so a partial or empty
				// list is returned instead of an error.
				e.printStackTrace();
			}
			break;
		}
		/* Branches list */
		case ObjMenuItem.MENU_WG_SEKTOR: {
			// These entries are fixed and shown in insertion order. Each ID is an ObjMenuItem
			// constant that becomes the next screen's menu param.
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_BAN, "Banki"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_BUD, "Budownictwo"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_DEW, "Deweloperzy"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_ENE, "Energetyka"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_FIN, "Finanse inne"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_HAD, "Handel detaliczny"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_HAH, "Handel hurtowy"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_HIR, "Hotele i restauracje"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_INF, "Informatyka"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_MED, "Media"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_SPO, "Przemysł spożywczy"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_LEK, "Przemysł lekki"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_DRZ, "Przemysł drzewny"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_CHE, "Przemysł chemiczny"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_FAR, "Przemysł farmaceutyczny"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_TWS, "Przemysł tworzyw sztucznych"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_PAL, "Przemysł paliwowy"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_MBU, "Przemysł materiałów budowlanych"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_ELE, "Przemysł elektromaszynowy"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_MET, "Przemysł metalowy"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_MOT, "Przemysł motoryzacyjny"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_SUR, "Przemysł surowcowy"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_PIN, "Przemysł inne"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_KAP, "Rynek kapitałowy"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_TEL, "Telekomunikacja"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_UBE, "Ubezpieczenia"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_WG_SEKTOR_UIN, "Usługi inne"));
			break;
		}
		/* Profil lokat */
		case ObjMenuItem.MENU_FUNDS_TFI: {
			// Same pattern as the sector list, using this menu's own sub-menu constants.
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_AKCJI, "Akcji"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_DLUZNE, "Dłużne"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_PIENIEZNE, "Rynku pieniężnego"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_ZROWNOWAZONE, "Zrównoważone"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_STABILNEGO_WZROSTU, "Stabilnego wzrostu"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_OCHRONY_KAPITALU, "Ochrony kapitału"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_INNE, "Inne"));
			break;
		}
		/* Strategie inwestycyjne */
		case ObjMenuItem.MENU_FUNDS_FFU: {
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_AKCJI, "Akcji"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_DLUZNE, "Dłużne"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_PIENIEZNE, "Rynku pieniężnego"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_MIESZANE, "Mieszane"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_OCHRONY_KAPITALU, "Ochrony kapitału"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_INNE, "Inne"));
			break;
		}
		}
		return items;
	}
}
