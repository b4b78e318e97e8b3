/*
 * Holds a fixed catalogue of alert kinds and lets callers look one up by its key. Each kind
 * carries a direction number, a string key, a display label and a description. getTypesList builds
 * the whole catalogue as a new list on every call. getAlertDesc rebuilds that list and scans it
 * for the first entry whose key matches. A lookup that finds nothing returns a placeholder object
 * rather than null.
 */
package com.Android.BriraVex;

import java.util.ArrayList;
import java.util.List;

/**
 * One catalogue row. The four fields are package-private and have no accessors, so other classes
 * in this package read them directly.
 */
public class ObjAlertDesc {
	/**
	 * Catalogue rows use 1 or -1. The value 0 appears only in the not-found placeholder from
	 * getAlertDesc, so a 0 tells the caller the key was unknown.
	 */
	int Type = 0;
	/**
	 * getAlertDesc matches this key with equals, so matching is case-sensitive. Each key must stay
	 * unique within getTypesList for a lookup to reach the intended row.
	 */
	String NameID = null;
	String Name = null;
	/**
	 * Every CANDLESTICK_ row passes an empty string here, so a caller showing it may display blank
	 * text.
	 */
	String Desc = null;
	
	/**
	 * Stores the arguments as given without any checks, so null or empty strings are accepted.
	 */
	public ObjAlertDesc(int Type, String NameID, String Name, String Desc) {
		this.Type = Type;
		this.NameID = NameID;
		this.Name = Name;
		this.Desc = Desc;
	}
	
	/**
	 * Builds a new ArrayList on each call and fills it in a fixed order: the UP and DOWN rows
	 * first, then the SIGNAL_ rows, then the CANDLESTICK_ rows. Any position a caller keeps into
	 * this list stays valid only while rows are not inserted or reordered before it.
	 */
	public static List<ObjAlertDesc> getTypesList() {
		List<ObjAlertDesc> Types = new ArrayList<ObjAlertDesc>();
		/* ALERTY ZWYKLE */
		Types.add(new ObjAlertDesc(1, "UP", "Kurs: gdy wzrośnie powyżej", "Wzrost kursu powyżej zadanej wartości."));
		Types.add(new ObjAlertDesc(-1, "DOWN", "Kurs: gdy spadnie poniżej", "Spadek kursu poniżdej zadanej wartości."));		
		/* ALERTY SYGNALOWE */
		Types.add(new ObjAlertDesc(1, "SIGNAL_MAX55", "Sygnał: > MAX 55 (EOD)", "Przekroczenie maksymalnego kursu z ostatnich 55 interwałów czasowych."));
		// Each _CON10 row repeats the description of the plain row above it, so only NameID and
		// Name tell the two apart.
		Types.add(new ObjAlertDesc(1, "SIGNAL_MAX55_CON10", "Sygnał: > MAX 55 + konsolidacja (EOD)", "Przekroczenie maksymalnego kursu z ostatnich 55 interwałów czasowych."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_MIN55", "Sygnał: < MIN 55 (EOD)", "Przekroczenie minimalnego kursu z ostatnich 55 interwałów czasowych."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_MIN55_CON10", "Sygnał: < MIN 55 + konsolidacja (EOD)", "Przekroczenie minimalnego kursu z ostatnich 55 interwałów czasowych."));	
		Types.add(new ObjAlertDesc(1, "SIGNAL_BOLL_DOWN", "Sygnał: < Bollinger (EOD)", "Przekroczenie dolnej granicy Wstęgi Bollingera."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_BOLL_UP", "Sygnał: > Bollinger (EOD)", "Przekroczenie górnej granicy Wstęgi Bollingera."));	
		Types.add(new ObjAlertDesc(1, "SIGNAL_SMA15_SMA30", "Sygnał: SMA15 > SMA30 (EOD)", "Przecięcie od dołu średniej kroczącej SMA15 ze średnią kroczącą SMA30."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_SMA30_SMA15", "Sygnał: SMA30 > SMA15 (EOD)", "Przecięcie od dołu średniej kroczącej SMA30 ze średnią kroczącą SMA15."));
		Types.add(new ObjAlertDesc(1, "SIGNAL_MACD_UP", "Sygnał: MACD > SIGNAL (EOD)", "Krzywa MACD przecina krzywą SIGNAL od dołu."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_MACD_DOWN", "Sygnał: MACD < SIGNAL (EOD)", "Krzywa MACD przecina krzywą SIGNAL od góry."));
		Types.add(new ObjAlertDesc(1, "SIGNAL_RSI_UP", "Sygnał: RSI > 30 (EOD)", "Krzywa RSI przekracza od dołu poziom 30."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_RSI_DOWN", "Sygnał: RSI < 70 (EOD)", "Krzywa RSI przekracza od góry poziom 70."));
		Types.add(new ObjAlertDesc(1, "SIGNAL_ROC15_UP", "Sygnał: ROC > 0 (EOD)", "Krzywa ROC przekracza od dołu poziom 0."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_ROC15_DOWN", "Sygnał: ROC < 0 (EOD)", "Krzywa ROC przekracza od góry poziom 0."));		
		Types.add(new ObjAlertDesc(1, "SIGNAL_PERCENTR_UP", "Sygnał: Williams %R > -80 (EOD)", "Krzywa %R przekracza od dołu poziom -80."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_PERCENTR_DOWN", "Sygnał: Williams %R < -20 (EOD)", "Krzywa %R przekracza od góry poziom -20."));
		Types.add(new ObjAlertDesc(1, "SIGNAL_ULT_UP", "Sygnał: Ultimate > 30 (EOD)", "Krzywa Ultimate przekracza od dołu poziom 30."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_ULT_DOWN", "Sygnał: Ultimate < 70 (EOD)", "Krzywa Ultimate przekracza od góry poziom 70."));
		Types.add(new ObjAlertDesc(1, "SIGNAL_FI_UP", "Sygnał: Force Index (FI) > 0 (EOD)", "Krzywa Force Index (FI) przekracza od dołu poziom 0."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_FI_DOWN", "Sygnał: Force Index (FI) < 0 (EOD)", "Krzywa Force Index (FI) przekracza od góry poziom 0."));
		Types.add(new ObjAlertDesc(1, "SIGNAL_MFI_UP", "Sygnał: MFI > 20 (EOD)", "Krzywa MFI przekracza od dołu poziom 20."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_MFI_DOWN", "Sygnał: MFI < 80 (EOD)", "Krzywa MFI przekracza od góry poziom 80."));
		Types.add(new ObjAlertDesc(1, "SIGNAL_TRIX_UP", "Sygnał: TRIX > SIGNAL (EOD)", "Krzywa TRIX przecina krzywą SIGNAL od dołu."));
		Types.add(new ObjAlertDesc(-1, "SIGNAL_TRIX_DOWN", "Sygnał: TRIX < SIGNAL (EOD)", "Krzywa TRIX przecina krzywą SIGNAL od góry."));	
		
		// From here on every row is a candlestick pattern with an empty description. Type is still
		// set per pattern to 1 or -1.
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_BLOK", "Formacja: Blok", "")); 
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_ZASLONA_CIEMNEJ_CHMURY", "Formacja: Zasłona Ciemnej Chmury", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_DWA_KRUKI", "Formacja: Dwa Kruki", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADKOWY_KRZYZ_HARAMI", "Formacja: Spadkowy Krzyż Harami", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_WZROSTOWY_KRZYZ_HARAMI", "Formacja: Wzrostowy Krzyż Harami", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADKOWE_PORZUCONE_DZIECKO", "Formacja: Spadkowe Porzucone Dziecko", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_WZROSTOWE_PORZUCONE_DZIECKO", "Formacja: Wzrostowe Porzucone Dziecko", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADKOWA_WAZKA_DOJI", "Formacja: Spadkowa Ważka Doji", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADKOWY_NAGROBEK_DOJI", "Formacja: Spadkowy Nagrobek Doji", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_WZROSTOWY_NAGROBEK_DOJI", "Formacja: Wzrostowy Nagrobek Doji", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_WZROSTOWA_WAZKA_DOJI", "Formacja: Wzrostowa Ważka Doji", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_DOWNWARD_GAP_TASUKI", "Formacja: Downward Gap Tasuki", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_UPWARD_GAP_TASUKI", "Formacja: Upward Gap Tasuki", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_TWEZEER_TOP", "Formacja: Twezeer Top", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_TWEZEER_BOTTOM", "Formacja: Twezeer Bottom", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_TRZY_CZARNE_KRUKI", "Formacja: Trzy Czarne Kruki", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_TRZECH_BIALYCH_ZOLNIERZY", "Formacja: Trzech Białych Żołnierzy", ""));	
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_TROJKAT_BESSY", "Formacja: Trójkąt Bessy", ""));	
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_TROJKAT_HOSSY", "Formacja: Trójkąt Hossy", ""));	
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_ROWNE_DNO", "Formacja: Równe Dno", ""));	
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_PRZENIKANIE_HOSSY", "Formacja: Przenikanie Hossy", ""));	
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_OBJECIA_BESSY", "Formacja: Objęcia Bessy", ""));	
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_OBJECIA_HOSSY", "Formacja: Objęcia Hossy", ""));		
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_HARAMI_SPADKOWE", "Formacja: Harami Spadkowe", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_HARAMI_WZROSTOWE", "Formacja: Harami Wzrostowe", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_GWIAZDA_PORANNA", "Formacja: Gwiazda Poranna", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_GWIAZDA_WIECZORNA", "Formacja: Gwiazda Wieczorna", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_GWIAZDA_DOJI_WZROSTU", "Formacja: Gwiazda Doji Wzrostu", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_GWIAZDA_DOJI_SPADKU", "Formacja: Gwiazda Doji Spadku", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_MARUBOZU_BIALA", "Formacja: Biała Marubozu", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_MARUBOZU_CZARNA", "Formacja: Czarna Marubozu", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_MLOT", "Formacja: Młot", ""));
		Types.add(new ObjAlertDesc(1, "CANDLESTICK_MLOT_ODWROCONY", "Formacja: Odwrócony Młot", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_WISIELEC", "Formacja: Wisielec", ""));
		Types.add(new ObjAlertDesc(-1, "CANDLESTICK_SPADAJACA_GWIAZDA", "Formacja: Spadająca Gwiazda", ""));
	
		// The list is a plain mutable ArrayList that nothing else holds. Changes a caller makes to
		// it are gone on the next call.
		return Types;
	}
	
	/**
	 * Runs a linear search over a freshly built catalogue and returns the first row whose NameID
	 * equals the argument. For example, getAlertDesc("SIGNAL_RSI_UP") walks past the earlier rows
	 * and returns that row, with Type 1. The row's NameID is the receiver of equals, so a null
	 * argument fails every comparison instead of throwing.
	 */
	public static ObjAlertDesc getAlertDesc(String NameID) {
		List<ObjAlertDesc> Types = getTypesList();
		for (int i = 0; i < Types.size(); i++) {
			if (Types.get(i).NameID.equals(NameID)) return Types.get(i); 
		}
		// No match, including a null argument, yields Type 0 with null NameID, Name and Desc
		// rather than null. Callers can read Type directly but must check the strings before using
		// them.
		return new ObjAlertDesc(0, null, null, null);
	}
}
