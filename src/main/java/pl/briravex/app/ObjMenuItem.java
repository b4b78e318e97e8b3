/*
 * Defines the integer ids of navigation menu entries and the row-type codes that say how each
 * entry is drawn, and builds the menu itself as an ordered array of items. getMenu assembles a
 * fresh array on every call, mixing section headers (id 0) with selectable items. getMenuName
 * rebuilds that array and scans it to turn an id back into its label. Ids that never appear in
 * getMenu, such as the sector and fund sub-category codes, resolve to an empty name.
 */
package pl.briravex.app;

public class ObjMenuItem {

    /**
     * Ids 1 to 24 name the main data sections. Each id must stay distinct from every other
     * constant here, because getMenuName stops at the first item whose id matches.
     */
    public static final int
            MENU_ACCOUNT = 1,
            MENU_RADAR = 2,
            MENU_WALLET = 3,
            MENU_AKCJE_GPW = 4,
            MENU_AKCJE_NC = 5,
            MENU_INDEKSY = 6,
            MENU_OBLIGACJE_SKARBOWE = 7,
            MENU_OBLIGACJE_KORPORACYJNE = 8,
            MENU_KONTRAKTY = 9,
            MENU_OPCJE = 10,
            MENU_STRUKTURYZOWANE = 11,
            MENU_CERTYFIKATY = 12,
            MENU_WG_INDEKS = 13,
            MENU_WG_SEKTOR = 14,
            MENU_KOM_WIG20 = 15,
            MENU_KOM_MWIG40 = 16,
            MENU_KOM_SWIG80 = 17,
            MENU_INDICES = 18,
            MENU_COMMODITIES = 19,
            MENU_FOREX = 20,
            MENU_NBP = 21,
            MENU_FUNDS_OFE = 22,
            MENU_FUNDS_TFI = 23,
            MENU_FUNDS_FFU = 24;

    /**
     * Ids 25 to 32 cover app actions rather than market data. getMenu lists them after its
     * untitled final header.
     */
    public static final int
            MENU_PREFERENCES = 25,
            MENU_WIDGET = 26,
            MENU_FULL_VERSION = 27,
            MENU_RATE = 28,
            MENU_SHARE = 29,
            MENU_FANPAGE = 30,
            MENU_ABOUT = 31,
            MENU_FULL_SYNC = 32;

    /**
     * Ids 33 to 59 are per-sector codes and 60 to 72 are fund sub-categories. None of them is
     * placed in getMenu, so getMenuName returns "" for any of them.
     */
    public static final int
        MENU_WG_SEKTOR_BAN = 33,
        MENU_WG_SEKTOR_BUD = 34,
        MENU_WG_SEKTOR_DEW = 35,
        MENU_WG_SEKTOR_ENE = 36,
        MENU_WG_SEKTOR_FIN = 37,
        MENU_WG_SEKTOR_HAD = 38,
        MENU_WG_SEKTOR_HAH = 39,
        MENU_WG_SEKTOR_HIR = 40,
        MENU_WG_SEKTOR_INF = 41,
        MENU_WG_SEKTOR_MED = 42,
        MENU_WG_SEKTOR_SPO = 43,
        MENU_WG_SEKTOR_LEK = 44,
        MENU_WG_SEKTOR_DRZ = 45,
        MENU_WG_SEKTOR_CHE = 46,
        MENU_WG_SEKTOR_FAR = 47,
        MENU_WG_SEKTOR_TWS = 48,
        MENU_WG_SEKTOR_PAL = 49,
        MENU_WG_SEKTOR_MBU = 50,
        MENU_WG_SEKTOR_ELE = 51,
        MENU_WG_SEKTOR_MET = 52,
        MENU_WG_SEKTOR_MOT = 53,
        MENU_WG_SEKTOR_SUR = 54,
        MENU_WG_SEKTOR_PIN = 55,
        MENU_WG_SEKTOR_KAP = 56,
        MENU_WG_SEKTOR_TEL = 57,
        MENU_WG_SEKTOR_UBE = 58,
        MENU_WG_SEKTOR_UIN = 59,
        MENU_FUNDS_TFI_AKCJI = 60,
        MENU_FUNDS_TFI_DLUZNE = 61,
        MENU_FUNDS_TFI_PIENIEZNE = 62,
        MENU_FUNDS_TFI_ZROWNOWAZONE = 63,
        MENU_FUNDS_TFI_STABILNEGO_WZROSTU = 64,
        MENU_FUNDS_TFI_OCHRONY_KAPITALU = 65,
        MENU_FUNDS_TFI_INNE = 66,
        MENU_FUNDS_FFU_AKCJI = 67,
        MENU_FUNDS_FFU_DLUZNE = 68,
        MENU_FUNDS_FFU_PIENIEZNE = 69,
        MENU_FUNDS_FFU_MIESZANE = 70,
        MENU_FUNDS_FFU_OCHRONY_KAPITALU = 71,
        MENU_FUNDS_FFU_INNE = 72;

    /**
     * MENU_CLOSE is likewise absent from getMenu, so its name lookup also yields "".
     */
    public static final int
            MENU_CLOSE = 73;

    // WIG30
    public static final int
            MENU_KOM_WIG30 = 79;

    /**
     * Values do not follow declaration order: MENU_KOM_WIG30 above is 79 while these take 75 to
     * 78. Pick a new id by checking every block, not just the last one.
     */
    public static final int
            MENU_OBLIGACJE = 75,
            MENU_ETF = 76,
            MENU_WARRANTY = 77,
            MENU_ALERTS = 78;

    // CRYPTOCURRENCIES
    public static final int
            MENU_BTC = 80;

    /**
     * Ids 81 to 86. MENU_ADS_FREE and MENU_DELETE_ACCOUNT each get their own row type below rather
     * than MENU_TYPE_ITEM.
     */
    public static final int

            MENU_ADS_FREE = 81,
            MENU_KOM_WIG50 = 82,
            MENU_KOM_WIG250 = 83,
            MENU_FUNDS_TFI_AKCJI_ZAGRANICZNE = 84,
            MENU_FUNDS_TFI_PPK = 85,
            MENU_DELETE_ACCOUNT = 86;

    /**
     * Row-type codes run from 0 to 6 and MENU_TYPES_COUNT is one past the highest, so adding a
     * type means raising the count with it.
     */
    public static final int
            MENU_TYPE_ACCOUNT = 0,
            MENU_TYPE_HEADER = 1,
            MENU_TYPE_ITEM = 2,
            MENU_TYPE_ITEM_SELECTED = 3,
            MENU_TYPE_ITEM_SEPERATOR = 4,
            MENU_TYPE_ITEM_ADS_FREE = 5,
            MENU_TYPE_ITEM_DELETE_ACCOUNT = 6,
            MENU_TYPES_COUNT = 7;

    /**
     * ID is 0 for every header row, so it only identifies non-header items.
     */
    public int ID, Type;
    public String Name;
    /**
     * Boxed Boolean that starts false; neither the constructor nor getMenu changes it.
     */
    public Boolean Selected = false;

    /**
     * Stores the label as given; header rows may pass null, as the last header in getMenu does.
     */
    public ObjMenuItem(int id, String name, int type){
        this.ID = id;
        this.Name = name;
        this.Type = type;
    }

    /**
     * Returns a new array on each call, so flipping Selected on one result leaves other callers'
     * arrays untouched. Entry order is the display order, and each group opens with an id-0
     * header.
     */
    public static ObjMenuItem[] getMenu(){
        return new ObjMenuItem[] {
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

                new ObjMenuItem(MENU_BTC, "Kryptowaluty", MENU_TYPE_ITEM),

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
                new ObjMenuItem(MENU_FANPAGE, "Facebook", MENU_TYPE_ITEM),

                new ObjMenuItem(MENU_ADS_FREE, "Wyłącz reklamy", MENU_TYPE_ITEM_ADS_FREE),

                new ObjMenuItem(MENU_DELETE_ACCOUNT, "Usuń konto", MENU_TYPE_ITEM_DELETE_ACCOUNT)



        };
    };
    /**
     * Linear scan over a freshly built menu that returns the first label whose ID matches. Passing
     * 0 hits the first header and yields "GPW"; passing MENU_RADAR (2) yields "Radar".
     */
    public static String getMenuName(int id){
        ObjMenuItem[] menu = getMenu();
        for(int i=0; i<menu.length; i++){
            if(menu[i].ID == id)
                return menu[i].Name;
        }
        // An unmatched id, for example MENU_CLOSE (73), ends here with an empty string rather than
        // null.
        return "";
    }
}
