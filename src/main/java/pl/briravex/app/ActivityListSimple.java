/*
 * Shows a simple list of choices and opens ActivitySymbolList for the chosen one. The items depend
 * on MENU_ID. For the index menu they are symbols of type "indeksy" read from the model. For the
 * sector menu and the two fund menus they are fixed labels paired with menu constants. A click
 * forwards the same MENU_ID together with the chosen item's ID as the menu parameter.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityListSimple extends ActivityController implements FragmentListSimple.CommunicatorActivityListSimple
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Unlike the other screens, this fragment gets no arguments bundle.
		FragmentListSimple fragment = new FragmentListSimple();
				
	    // Instantiate a PagerAdapter.
	    PagerAdapter pagerAdapter = new PagerAdapter(
	    		this.getSupportFragmentManager(),		// Dependency: FragmentManager
				(ViewPager) findViewById(R.id.pager),	// Dependency: ViewPager
				this.getSupportActionBar()				// Dependency: ActionBar
		);
	    
			pagerAdapter.addFragment(fragment);
	}
	
	@Override
	public void communicatorOnItemClick(int item_OID) {
		
		W3Tools.log("WYBRANA POZYCJA: "+item_OID);

		Intent intent = new Intent(this, ActivitySymbolList.class);
		// The receiver gets both values. For the index menu the parameter is a symbol OID; for the
		// sector and fund menus it is one of the ObjMenuItem constants below.
		intent.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", MENU_ID);
		intent.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_PARAM", item_OID);
		startActivity(intent);
	}
	
	@Override
	public List<ObjListSimpleItem> communicatorGetItems() {
		// A new list is built on every call, so the fragment gets the current model data each
		// time.
		List<ObjListSimpleItem> items = new ArrayList<ObjListSimpleItem>();
		List<ModelDOSymbol> data;
		// A MENU_ID that matches no case returns an empty list.
		switch (MENU_ID) {
		case ObjMenuItem.MENU_WG_INDEKS:
			try {
				// Symbols whose Type equals "indeksy" are listed, ordered by DisplayName, and each
				// OID is cast to int. If the query or the loop throws, the items added so far are
				// kept and the rest are skipped.
				data = model.DAOSymbol.getAllWhere("Type = ?", new String[]{"indeksy"}, "DisplayName");
				for(int i=0; i<data.size(); i++) {
					items.add(new ObjListSimpleItem((int) data.get(i).getOID(), data.get(i).getDisplayName()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case ObjMenuItem.MENU_WG_SEKTOR:
			// Fixed list of 27 sectors in display order. Each label is paired with its own
			// ObjMenuItem constant, which becomes the menu parameter on click.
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
		case ObjMenuItem.MENU_FUNDS_TFI:
			// Nine fixed fund categories. Labels such as "Akcji" also appear in the list below,
			// but every entry carries its own constant, so the chosen list can be told apart.
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_AKCJI, "Akcji"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_DLUZNE, "Długie"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_PIENIEZNE, "Rynku pieniężnego"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_ZROWNOWAZONE, "Zrównoważone"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_STABILNEGO_WZROSTU, "Stabilnego wzrostu"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_OCHRONY_KAPITALU, "Ochrony kapitału"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_INNE, "Inne"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_AKCJI_ZAGRANICZNE, "Akcji rynków zagranicznych"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_TFI_PPK, "PPK zdefiniowanej daty"));
			
			break;
		case ObjMenuItem.MENU_FUNDS_FFU:
			// Six fixed fund categories with their own constants. This list has "Mieszane" where
			// the list above has its balanced and stable-growth entries.
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_AKCJI, "Akcji"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_DLUZNE, "Długie"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_PIENIEZNE, "Rynku pieniężnego"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_MIESZANE, "Mieszane"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_OCHRONY_KAPITALU, "Ochrony kapitału"));
			items.add(new ObjListSimpleItem(ObjMenuItem.MENU_FUNDS_FFU_INNE, "Inne"));
			
			break;
		}
		return items;
	}
}
