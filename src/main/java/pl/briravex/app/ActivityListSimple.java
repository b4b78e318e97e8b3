package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a simple list chosen by MENU_ID. A click opens ActivitySymbolList with the item's OID as
 * the menu parameter.
 */
public class ActivityListSimple extends ActivityController implements FragmentListSimple.CommunicatorActivityListSimple
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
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
		// MENU_ID is forwarded with the OID, so the target receives both which list was used and
		// which entry was picked.
		intent.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", MENU_ID);
		intent.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_PARAM", item_OID);
		startActivity(intent);
	}
	
	@Override
	public List<ObjListSimpleItem> communicatorGetItems() {
		List<ObjListSimpleItem> items = new ArrayList<ObjListSimpleItem>();
		List<ModelDOSymbol> data;
		// An unknown MENU_ID returns an empty list. Only 13 reads the database. The other cases
		// use fixed ids that are sent as MENU_PARAM, so changing an id changes what opens.
		switch (MENU_ID) {
		case 13:
			try {
				// Symbols of Type "indeksy", sorted by DisplayName. A failure part-way leaves
				// whatever items were already added.
				data = model.DAOSymbol.getAllWhere("Type = ?", new String[]{"indeksy"}, "DisplayName");
				for(int i=0; i<data.size(); i++) {
					// The OID is narrowed to int, so values beyond int range would wrap.
					items.add(new ObjListSimpleItem((int) data.get(i).getOID(), data.get(i).getDisplayName()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 14:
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
		case 23:
			items.add(new ObjListSimpleItem(60, "Akcji"));
			items.add(new ObjListSimpleItem(61, "Długie"));
			items.add(new ObjListSimpleItem(62, "Rynku pieniężnego"));
			items.add(new ObjListSimpleItem(63, "Zrównoważone"));
			items.add(new ObjListSimpleItem(64, "Stabilnego wzrostu"));
			items.add(new ObjListSimpleItem(65, "Ochrony kapitału"));
			items.add(new ObjListSimpleItem(66, "Inne"));
			// Order here is display order, and ids need not be consecutive: 84 and 85 follow 66.
			items.add(new ObjListSimpleItem(84, "Akcji rynków zagranicznych"));
			items.add(new ObjListSimpleItem(85, "PPK zdefiniowanej daty"));
			
			break;
		case 24:
			// Same labels as case 23 in part, but with their own ids 67 to 72.
			items.add(new ObjListSimpleItem(67, "Akcji"));
			items.add(new ObjListSimpleItem(68, "Długie"));
			items.add(new ObjListSimpleItem(69, "Rynku pieniężnego"));
			items.add(new ObjListSimpleItem(70, "Mieszane"));
			items.add(new ObjListSimpleItem(71, "Ochrony kapitału"));
			items.add(new ObjListSimpleItem(72, "Inne"));
			
			break;
		}
		return items;
	}
}
