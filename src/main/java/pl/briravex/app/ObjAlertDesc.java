/*
 * Holds a fixed catalogue of alert kinds and looks them up by identifier. getTypesList builds the
 * whole catalogue afresh on each call, so each caller gets its own list and can change it without
 * affecting others. getAlertDesc searches that list and returns a placeholder instead of null when
 * nothing matches. Each entry pairs a numeric Type of 1, -1 or 0 with a string identifier, a
 * Polish display label and a Polish description.
 */
package pl.briravex.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder whose package-private fields are set only by the constructor, with no setters.
 */
public class ObjAlertDesc {
	/**
	 * Takes 1, -1 or 0 in the catalogue. The placeholder from getAlertDesc also uses 0, so a Type
	 * of 0 alone does not show that a lookup failed.
	 */
	int Type;
	/**
	 * Key matched by getAlertDesc with case-sensitive equals. It is null only in the placeholder.
	 */
	String NameID;
	/**
	 * Display label whose text before the colon groups the entries into price, indicator,
	 * candlestick or information alerts.
	 */
	String Name;
	/**
	 * Longer description, left empty for every candlestick entry and for both information entries.
	 */
	String Desc;
	
	/**
	 * Stores each argument as given, with no check for null and no check on the range of type.
	 */
	public ObjAlertDesc(int type,String nameID,String name,String desc) {
		Type = type;
		NameID = nameID;
		Name = name;
		Desc = desc;
	}
	
	/**
	 * Returns 63 entries in a fixed order: 26 price and indicator alerts, then 35 candlestick
	 * patterns, then 2 information alerts.
	 */
	public static List<ObjAlertDesc> getTypesList() {
		// A new ArrayList is built on each call, so the list is mutable and belongs to the caller
		// alone. Every lookup pays the cost of building all 63 objects.
		List<ObjAlertDesc> result = new ArrayList<ObjAlertDesc>();
		// The order of these calls is the order of the returned list. Identifiers must stay
		// distinct, because getAlertDesc stops at the first match.
		result.add(new ObjAlertDesc(1,"UP","Kurs: gdy wzrośnie powyżej","Wzrost kursu powyżej zadanej wartości."));
		result.add(new ObjAlertDesc(-1,"DOWN","Kurs: gdy spadnie poniżej","Spadek kursu poniżdej zadanej wartości."));
		result.add(new ObjAlertDesc(1,"SIGNAL_MAX55","Kurs: > MAX 55 (EOD)","Przekroczenie maksymalnego kursu z ostatnich 55 interwałów czasowych."));
		result.add(new ObjAlertDesc(1, "SIGNAL_MAX55_CON10", "Kurs: > MAX 55 + konsolidacja (EOD)", "Przekroczenie maksymalnego kursu z ostatnich 55 interwałów czasowych."));
		result.add(new ObjAlertDesc(-1,"SIGNAL_MIN55","Kurs: < MIN 55 (EOD)","Przekroczenie minimalnego kursu z ostatnich 55 interwałów czasowych."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_MIN55_CON10", "Kurs: < MIN 55 + konsolidacja (EOD)", "Przekroczenie minimalnego kursu z ostatnich 55 interwałów czasowych."));
		result.add(new ObjAlertDesc(1, "SIGNAL_BOLL_DOWN", "Wskaźniki AT: < Bollinger (EOD)", "Przekroczenie dolnej granicy Wstęgi Bollingera."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_BOLL_UP", "Wskaźniki AT: > Bollinger (EOD)", "Przekroczenie górnej granicy Wstęgi Bollingera."));
		result.add(new ObjAlertDesc(1, "SIGNAL_SMA15_SMA30", "Wskaźniki AT: SMA15 > SMA30 (EOD)", "Przecięcie od dołu średniej kroczącej SMA15 ze średnią kroczącą SMA30."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_SMA30_SMA15", "Wskaźniki AT: SMA30 > SMA15 (EOD)", "Przecięcie od dołu średniej kroczącej SMA30 ze średnią kroczącą SMA15."));
		result.add(new ObjAlertDesc(1, "SIGNAL_MACD_UP", "Wskaźniki AT: MACD > SIGNAL (EOD)", "Krzywa MACD przecina krzywą SIGNAL od dołu."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_MACD_DOWN", "Wskaźniki AT: MACD < SIGNAL (EOD)", "Krzywa MACD przecina krzywą SIGNAL od góry."));
		result.add(new ObjAlertDesc(1, "SIGNAL_RSI_UP", "Wskaźniki AT: RSI > 30 (EOD)", "Krzywa RSI przekracza od dołu poziom 30."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_RSI_DOWN", "Wskaźniki AT: RSI < 70 (EOD)", "Krzywa RSI przekracza od góry poziom 70."));
		result.add(new ObjAlertDesc(1, "SIGNAL_ROC15_UP", "Wskaźniki AT: ROC > 0 (EOD)", "Krzywa ROC przekracza od dołu poziom 0."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_ROC15_DOWN", "Wskaźniki AT: ROC < 0 (EOD)", "Krzywa ROC przekracza od góry poziom 0."));
		result.add(new ObjAlertDesc(1, "SIGNAL_PERCENTR_UP", "Wskaźniki AT: Williams %R > -80 (EOD)", "Krzywa %R przekracza od dołu poziom -80."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_PERCENTR_DOWN", "Wskaźniki AT: Williams %R < -20 (EOD)", "Krzywa %R przekracza od góry poziom -20."));
		result.add(new ObjAlertDesc(1, "SIGNAL_ULT_UP", "Wskaźniki AT: Ultimate > 30 (EOD)", "Krzywa Ultimate przekracza od dołu poziom 30."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_ULT_DOWN", "Wskaźniki AT: Ultimate < 70 (EOD)", "Krzywa Ultimate przekracza od góry poziom 70."));
		result.add(new ObjAlertDesc(1, "SIGNAL_FI_UP", "Wskaźniki AT: Force Index (FI) > 0 (EOD)", "Krzywa Force Index (FI) przekracza od dołu poziom 0."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_FI_DOWN", "Wskaźniki AT: Force Index (FI) < 0 (EOD)", "Krzywa Force Index (FI) przekracza od góry poziom 0."));
		result.add(new ObjAlertDesc(1, "SIGNAL_MFI_UP", "Wskaźniki AT: MFI > 20 (EOD)", "Krzywa MFI przekracza od dołu poziom 20."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_MFI_DOWN", "Wskaźniki AT: MFI < 80 (EOD)", "Krzywa MFI przekracza od góry poziom 80."));
		result.add(new ObjAlertDesc(1, "SIGNAL_TRIX_UP", "Wskaźniki AT: TRIX > SIGNAL (EOD)", "Krzywa TRIX przecina krzywą SIGNAL od dołu."));
		result.add(new ObjAlertDesc(-1, "SIGNAL_TRIX_DOWN", "Wskaźniki AT: TRIX < SIGNAL (EOD)", "Krzywa TRIX przecina krzywą SIGNAL od góry."));
		// Candlestick entries start here, each with an empty description.
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_BLOK", "Formacje świecowe: Blok", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_ZASLONA_CIEMNEJ_CHMURY", "Formacje świecowe: Zasłona Ciemnej Chmury", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_DWA_KRUKI", "Formacje świecowe: Dwa Kruki", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADKOWY_KRZYZ_HARAMI", "Formacje świecowe: Spadkowy Krzyż Harami", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_WZROSTOWY_KRZYZ_HARAMI", "Formacje świecowe: Wzrostowy Krzyż Harami", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADKOWE_PORZUCONE_DZIECKO", "Formacje świecowe: Spadkowe Porzucone Dziecko", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_WZROSTOWE_PORZUCONE_DZIECKO", "Formacje świecowe: Wzrostowe Porzucone Dziecko", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADKOWA_WAZKA_DOJI", "Formacje świecowe: Spadkowa Ważka Doji", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADKOWY_NAGROBEK_DOJI", "Formacje świecowe: Spadkowy Nagrobek Doji", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_WZROSTOWY_NAGROBEK_DOJI", "Formacje świecowe: Wzrostowy Nagrobek Doji", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_WZROSTOWA_WAZKA_DOJI", "Formacje świecowe: Wzrostowa Ważka Doji", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_DOWNWARD_GAP_TASUKI", "Formacje świecowe: Downward Gap Tasuki", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_UPWARD_GAP_TASUKI", "Formacje świecowe: Upward Gap Tasuki", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_TWEZEER_TOP", "Formacje świecowe: Twezeer Top", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_TWEZEER_BOTTOM", "Formacje świecowe: Twezeer Bottom", ""));	
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_TRZY_CZARNE_KRUKI", "Formacje świecowe: Trzy Czarne Kruki", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_TRZECH_BIALYCH_ZOLNIERZY", "Formacje świecowe: Trzech Białych Żołnierzy", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_TROJKAT_BESSY", "Formacje świecowe: Trójkąt Bessy", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_TROJKAT_HOSSY", "Formacje świecowe: Trójkąt Hossy", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_ROWNE_DNO", "Formacje świecowe: Równe Dno", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_PRZENIKANIE_HOSSY", "Formacje świecowe: Przenikanie Hossy", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_OBJECIA_BESSY", "Formacje świecowe: Objęcia Bessy", ""));	
		result.add(new ObjAlertDesc(1, "CANDLESTICK_OBJECIA_HOSSY", "Formacje świecowe: Objęcia Hossy", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_HARAMI_SPADKOWE", "Formacje świecowe: Harami Spadkowe", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_HARAMI_WZROSTOWE", "Formacje świecowe: Harami Wzrostowe", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_GWIAZDA_PORANNA", "Formacje świecowe: Gwiazda Poranna", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_GWIAZDA_WIECZORNA", "Formacje świecowe: Gwiazda Wieczorna", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_GWIAZDA_DOJI_WZROSTU", "Formacje świecowe: Gwiazda Doji Wzrostu", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_GWIAZDA_DOJI_SPADKU", "Formacje świecowe: Gwiazda Doji Spadku", ""));
		result.add(new ObjAlertDesc(1, "CANDLESTICK_MARUBOZU_BIALA", "Formacje świecowe: Biała Marubozu", ""));
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_MARUBOZU_CZARNA", "Formacje świecowe: Czarna Marubozu", ""));	
		result.add(new ObjAlertDesc(1, "CANDLESTICK_MLOT", "Formacje świecowe: Młot", ""));		
		result.add(new ObjAlertDesc(1, "CANDLESTICK_MLOT_ODWROCONY", "Formacje świecowe: Odwrócony Młot", ""));		
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_WISIELEC", "Formacje świecowe: Wisielec", ""));	
		result.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADAJACA_GWIAZDA", "Formacje świecowe: Spadająca Gwiazda", ""));
		
		// These last two entries use Type 0 and are the only ones in the catalogue that do.
		result.add(new ObjAlertDesc(0, "EBI_ESPI", "Informacje: [BR+] Komunikat EBI/ESPI", ""));
		result.add(new ObjAlertDesc(0, "BLOCKTRADE_SYMBOL", "Informacje:  [BR+] pakietówki", ""));
		// The list is never empty, since all 63 entries are added without any condition.
		return result;
	}


	/**
	 * Linear search over a freshly built catalogue. For example, "SIGNAL_RSI_UP" is found as the
	 * 13th entry and returned with Type 1.
	 */
	public static ObjAlertDesc getAlertDesc(String nameID) {
		List<ObjAlertDesc> list = getTypesList();
		for(int i = 0; i < list.size(); i++) {
			// equals is called on the stored identifier, so a null nameID never matches and
			// reaches the fallback instead of throwing.
			if (list.get(i).NameID.equals(nameID)) {
				return list.get(i);
			}
		}
		// Unknown or null identifiers get a placeholder with Type 0 and null strings rather than
		// null itself, so callers reading Name or Desc receive null from those fields.
		return new ObjAlertDesc(0, null, null, null);
	}
	
}
