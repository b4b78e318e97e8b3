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
	
	/**
	 * Shows one list chosen by MENU_ID. Picking an item opens ActivitySymbolList with that list ID
	 * and the item's ID.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// This is the item's ID, not its row: picking "Energetyka" from list 14 passes 36.
		symbolList.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_PARAM", itemID);
		startActivity(symbolList);
	}
	
	/**
	 * Interface from Activity to Fragment (list items)
	 */
	public List<ObjListSimpleItem> communicatorGetItems() {
		// An unknown MENU_ID returns an empty list, and the fragment shows no rows.
		List<ObjListSimpleItem> items = new ArrayList<ObjListSimpleItem>();
		/* Get items for list ID */
		switch (MENU_ID) {
		/* Indexes list */
		case 13: {
			try {
				// Index items come from local symbols of type "indeksy", sorted by DisplayName,
				// with each OID cast to int as the item ID. If the query fails, the list is left
				// as built so far.
				List<ModelDOSymbol> result = this.model.DAOSymbol.getAllWhere("Type = ?", new String[]{"indeksy"}, "DisplayName");
				for (int i=0;i<result.size();i++) {
					items.add(new ObjListSimpleItem((int)result.get(i).getOID(), result.get((i)).getDisplayName()));
				}				
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		/* Branches list */
		case 14: {
			// Branch IDs run 33–59 and lists 23 and 24 continue with 60–66 and 67–72, so no ID
			// appears in two lists.
			items.add(new ObjListSimpleItem(33, "Banki"));
			items.add(new ObjListSimpleItem(34, "Budownictwo"));
			items.add(new ObjListSimpleItem(35, "Deweloperzy"));
			items.add(new ObjListSimpleItem(36, "Energetyka"));
			items.add(new ObjListSimpleItem(37, "Finanse inne"));
			items.add(new ObjListSimpleItem(38, "Handel detaliczny"));
			items.add(new ObjListSimpleItem(39, "Handel hurtowy"));
			items.add(new ObjListSimpleItem(40, "Hotele i restauracje"));
			items.add(new ObjListSimpleItem(41, "Informatyka"));
			items.add(new ObjListSimpleItem(42, "Media"));
			items.add(new ObjListSimpleItem(43, "Przemysł spożywczy"));
			items.add(new ObjListSimpleItem(44, "Przemysł lekki"));
			items.add(new ObjListSimpleItem(45, "Przemysł drzewny"));
			items.add(new ObjListSimpleItem(46, "Przemysł chemiczny"));
			items.add(new ObjListSimpleItem(47, "Przemysł farmaceutyczny"));
			items.add(new ObjListSimpleItem(48, "Przemysł tworzyw sztucznych"));
			items.add(new ObjListSimpleItem(49, "Przemysł paliwowy"));
			items.add(new ObjListSimpleItem(50, "Przemysł materiałów budowlanych"));
			items.add(new ObjListSimpleItem(51, "Przemysł elektromaszynowy"));
			items.add(new ObjListSimpleItem(52, "Przemysł metalowy"));
			items.add(new ObjListSimpleItem(53, "Przemysł motoryzacyjny"));
			items.add(new ObjListSimpleItem(54, "Przemysł surowcowy"));
			items.add(new ObjListSimpleItem(55, "Przemysł inne"));
			items.add(new ObjListSimpleItem(56, "Rynek kapitałowy"));
			items.add(new ObjListSimpleItem(57, "Telekomunikacja"));
			items.add(new ObjListSimpleItem(58, "Ubezpieczenia"));
			items.add(new ObjListSimpleItem(59, "Usługi inne"));
			break;
		}
		/* Profil lokat */
		case 23: {
			// Labels repeat across lists ("Akcji" is 60 here and 67 in list 24), so only the ID
			// tells them apart.
			items.add(new ObjListSimpleItem(60, "Akcji"));
			items.add(new ObjListSimpleItem(61, "Dłużne"));
			items.add(new ObjListSimpleItem(62, "Rynku pieniężnego"));
			items.add(new ObjListSimpleItem(63, "Zrównoważone"));
			items.add(new ObjListSimpleItem(64, "Stabilnego wzrostu"));
			items.add(new ObjListSimpleItem(65, "Ochrony kapitału"));
			items.add(new ObjListSimpleItem(66, "Inne"));
			break;
		}
		/* Strategie inwestycyjne */
		case 24: {
			items.add(new ObjListSimpleItem(67, "Akcji"));
			items.add(new ObjListSimpleItem(68, "Dłużne"));
			items.add(new ObjListSimpleItem(69, "Rynku pieniężnego"));
			items.add(new ObjListSimpleItem(70, "Mieszane"));
			items.add(new ObjListSimpleItem(71, "Ochrony kapitału"));
			items.add(new ObjListSimpleItem(72, "Inne"));
			break;
		}
		}
		return items;
	}
}
