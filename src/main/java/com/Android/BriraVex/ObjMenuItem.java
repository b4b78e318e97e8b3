/*
 * Defines the numeric IDs of navigation menu entries and the row kinds used to draw them, and
 * builds the menu itself. getMenu creates a new array of new items on each call, in display order,
 * with header rows marking sections. getMenuName rebuilds that array to map an ID back to its
 * label. IDs are not assigned in declaration order, so a new one has to be checked against all
 * existing values.
 */
package com.Android.BriraVex;

public class ObjMenuItem {
	/**
	 * Row kinds are stored in Type and are separate from menu IDs. They run from 0 to 4 with no
	 * gaps.
	 */
	public static final int MENU_TYPE_ACCOUNT = 0;	
	public static final int MENU_TYPE_HEADER = 1;	
	public static final int MENU_TYPE_ITEM = 2;	
	public static final int MENU_TYPE_ITEM_SELECTED = 3;	
	public static final int MENU_TYPE_ITEM_SEPERATOR = 4;
	
	/**
	 * A count, not a kind. Keep it one more than the highest MENU_TYPE_ value.
	 */
	public static final int MENU_TYPES_COUNT = 5;
	
	/**
	 * Menu IDs start at 1. No constant here uses 0, which getMenu gives to every header row.
	 */
	public static final int MENU_ACCOUNT = 1;	
	
	public static final int MENU_RADAR = 2;
	public static final int MENU_WALLET = 3;	
	
	/* AKCJE I INDEKSY */
	public static final int MENU_AKCJE_GPW = 4;
	public static final int MENU_AKCJE_NC = 5;
	public static final int MENU_INDEKSY = 6;
	public static final int MENU_OBLIGACJE_SKARBOWE = 7;
	public static final int MENU_OBLIGACJE_KORPORACYJNE = 8;
	public static final int MENU_KONTRAKTY = 9;
	public static final int MENU_OPCJE = 10;
	public static final int MENU_STRUKTURYZOWANE = 11;
	public static final int MENU_CERTYFIKATY = 12;
	
	public static final int MENU_WG_INDEKS = 13;

	public static final int MENU_KOM_WIG20 = 15;
	public static final int MENU_KOM_MWIG40 = 16;
	public static final int MENU_KOM_SWIG80 = 17;	
	public static final int MENU_INDICES = 18;
	public static final int MENU_COMMODITIES = 19;
	
	/* INNE */
	public static final int MENU_FOREX = 20;
	public static final int MENU_NBP = 21;
	
	public static final int MENU_PREFERENCES = 25;
	public static final int MENU_WIDGET = 26;
	/**
	 * 32 sits out of numeric order. Values such as 14 and 22 to 24 are declared further down, so a
	 * new ID has to be checked against all of them to stay unique for getMenuName.
	 */
	public static final int MENU_FULL_SYNC = 32;
	public static final int MENU_FULL_VERSION = 27;
	
	public static final int MENU_FANPAGE = 30;
	
	public static final int MENU_ALERTS = 78;
	
	public static final int MENU_ETF = 76;
	
	/* WARRANTY */
	public static final int MENU_WARRANTY = 77;

	public static final int MENU_KOM_WIG30 = 79;
	
	/* KRYPTOWALUTY */
	public static final int MENU_BTC = 80;
	
	/* FUNDUSZE INWESTYCYJNE, OFE */
	public static final int MENU_FUNDS_OFE = 22;
	public static final int MENU_FUNDS_TFI = 23;
	public static final int MENU_FUNDS_FFU = 24;
	
	public static final int MENU_OBLIGACJE = 75;
	
	public static final int MENU_PRAWA_POBORU = 74;
	
	public static final int MENU_CLOSE = 73;
	
	/* TYPY FUNDUSZY INWESTYCYJNYCH */
	public static final int MENU_FUNDS_TFI_AKCJI = 60;
	/**
	 * Fund subtype IDs 60 to 72 and the sector IDs 33 to 59 below have no row in getMenu, so
	 * getMenuName returns an empty string for them.
	 */
	public static final int MENU_FUNDS_TFI_DLUZNE = 61;
	public static final int MENU_FUNDS_TFI_PIENIEZNE = 62;
	public static final int MENU_FUNDS_TFI_ZROWNOWAZONE = 63;
	public static final int MENU_FUNDS_TFI_STABILNEGO_WZROSTU = 64;
	public static final int MENU_FUNDS_TFI_OCHRONY_KAPITALU = 65;
	public static final int MENU_FUNDS_TFI_INNE = 66;
	
	public static final int MENU_FUNDS_FFU_AKCJI = 67;
	public static final int MENU_FUNDS_FFU_DLUZNE = 68;
	public static final int MENU_FUNDS_FFU_PIENIEZNE = 69;
	public static final int MENU_FUNDS_FFU_MIESZANE = 70;
	public static final int MENU_FUNDS_FFU_OCHRONY_KAPITALU = 71;
	public static final int MENU_FUNDS_FFU_INNE = 72;
	
	
	/* SEKTORY */
	public static final int MENU_WG_SEKTOR = 14;
	public static final int MENU_WG_SEKTOR_BAN = 33;
	public static final int MENU_WG_SEKTOR_BUD = 34;
	public static final int MENU_WG_SEKTOR_DEW = 35;
	public static final int MENU_WG_SEKTOR_ENE = 36;
	public static final int MENU_WG_SEKTOR_FIN = 37;
	public static final int MENU_WG_SEKTOR_HAD = 38;
	public static final int MENU_WG_SEKTOR_HAH = 39;
	public static final int MENU_WG_SEKTOR_HIR = 40;
	public static final int MENU_WG_SEKTOR_INF = 41;
	public static final int MENU_WG_SEKTOR_MED = 42;
	public static final int MENU_WG_SEKTOR_SPO = 43;
	public static final int MENU_WG_SEKTOR_LEK = 44;
	public static final int MENU_WG_SEKTOR_DRZ = 45;
	public static final int MENU_WG_SEKTOR_CHE = 46;
	public static final int MENU_WG_SEKTOR_FAR = 47;
	public static final int MENU_WG_SEKTOR_TWS = 48;
	public static final int MENU_WG_SEKTOR_PAL = 49;
	public static final int MENU_WG_SEKTOR_MBU = 50;
	public static final int MENU_WG_SEKTOR_ELE = 51;
	public static final int MENU_WG_SEKTOR_MET = 52;
	public static final int MENU_WG_SEKTOR_MOT = 53;
	public static final int MENU_WG_SEKTOR_SUR = 54;
	public static final int MENU_WG_SEKTOR_PIN = 55;
	public static final int MENU_WG_SEKTOR_KAP = 56;
	public static final int MENU_WG_SEKTOR_TEL = 57;
	public static final int MENU_WG_SEKTOR_UBE = 58;
	public static final int MENU_WG_SEKTOR_UIN = 59;
	
	public static final int MENU_RATE = 28;
	public static final int MENU_SHARE = 29;
	public static final int MENU_ABOUT = 31;
	
	
	/**
	 * Header rows carry 0 here, so an ID identifies an entry only for non-header rows.
	 */
	public int ID;
	public String Name;
	/**
	 * Holds one of the MENU_TYPE_ values, not a menu ID.
	 */
	public int Type;
	
	/**
	 * The constructor leaves this boxed Boolean at false, so every item from getMenu starts
	 * unselected. getMenu builds new objects each time, so a selection set on one array does not
	 * carry into the next.
	 */
	public Boolean Selected = false;
	
	public ObjMenuItem(int _ID, String _Name, int _Type) {		
		ID = _ID;
		Name = _Name;
		Type = _Type;
	}
	
	/**
	 * Rebuilds the full menu and returns the Name of the first row whose ID matches. All headers
	 * share ID 0, so getMenuName(0) returns "GPW", the first header's label. The MENU_WG_INDEKS
	 * row is typed as a separator but still has a label, so getMenuName(13) gives "Według
	 * indeksu".
	 */
	public static String getMenuName(int _ID) {
		ObjMenuItem [] menuData = ObjMenuItem.getMenu();
		for (int i = 0; i < menuData.length; i++) {
			if (menuData[i].ID == _ID) return menuData[i].Name;
		}
		// An unmatched ID gives an empty string rather than null. For example, MENU_ABOUT (31) has
		// no row in getMenu and yields "".
		return "";
	}
	
	/**
	 * Array order is display order. Each call allocates fresh items, so a caller can change
	 * Selected on the result without affecting arrays held by other callers.
	 */
	public static ObjMenuItem [] getMenu() {
		// The last header has a null Name, so code that shows header labels must accept null.
		// getMenuName(0) never reaches that header because the first header matches first.
		ObjMenuItem [] menuData = new ObjMenuItem[] {
				new ObjMenuItem(MENU_ACCOUNT, "Moje konto", MENU_TYPE_ACCOUNT),
				new ObjMenuItem(MENU_RADAR, "Radar", MENU_TYPE_ITEM),		
				new ObjMenuItem(MENU_WALLET, "Portfel", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_ALERTS, "Alerty", MENU_TYPE_ITEM),
				
				new ObjMenuItem(0, "GPW", MENU_TYPE_HEADER),
				new ObjMenuItem(MENU_AKCJE_GPW, "Akcje GPW", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_AKCJE_NC, "Akcje NewConnect", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_INDEKSY, "Indeksy", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_OBLIGACJE, "Obligacje", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_KONTRAKTY, "Kontrakty terminowe", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_OPCJE, "Opcje", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_ETF, "ETF", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_STRUKTURYZOWANE, "Strukturyzowane", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_CERTYFIKATY, "Certyfikaty inwestycyjne", MENU_TYPE_ITEM),
				
				new ObjMenuItem(MENU_WARRANTY, "Warranty", MENU_TYPE_ITEM),
				
				new ObjMenuItem(MENU_WG_INDEKS, "Według indeksu", MENU_TYPE_ITEM_SEPERATOR),
				new ObjMenuItem(MENU_WG_SEKTOR, "Według sektora", MENU_TYPE_ITEM),
				
				new ObjMenuItem(MENU_KOM_WIG20, "Komponenty: WIG20", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_KOM_WIG30, "Komponenty: WIG30", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_KOM_MWIG40, "Komponenty: mWIG40", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_KOM_SWIG80, "Komponenty: sWIG80", MENU_TYPE_ITEM),
				
				new ObjMenuItem(0, "ŚWIAT", MENU_TYPE_HEADER),
				new ObjMenuItem(MENU_INDICES, "Indeksy światowe", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_COMMODITIES, "Towary", MENU_TYPE_ITEM),
				
				new ObjMenuItem(0, "WALUTY", MENU_TYPE_HEADER),
				new ObjMenuItem(MENU_FOREX, "FOREX", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_NBP, "NBP", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_BTC, "Bitcoin", MENU_TYPE_ITEM),
				
				new ObjMenuItem(0, "FUNDUSZE", MENU_TYPE_HEADER),
				new ObjMenuItem(MENU_FUNDS_TFI, "TFI", MENU_TYPE_ITEM),				
				new ObjMenuItem(MENU_FUNDS_FFU, "Zagraniczne", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_FUNDS_OFE, "OFE", MENU_TYPE_ITEM),
				
				new ObjMenuItem(0, null, MENU_TYPE_HEADER),
				new ObjMenuItem(MENU_PREFERENCES, "Ustawienia", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_FULL_SYNC, "Synchronizuj profile", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_WIDGET, "Widget", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_RATE, "Oceń aplikacje", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_SHARE, "Udostepnij aplikacje", MENU_TYPE_ITEM),
				new ObjMenuItem(MENU_FANPAGE, "Facebook", MENU_TYPE_ITEM)
		};
		return menuData;
	}
}
