/*
 * Holds one market symbol's names, classification and latest quote values, and records the name of
 * each field its setters write so callers can ask which fields have been set since the object was
 * created. Getters return the stored values as they are, while each setter assigns its value and
 * then appends the field name to a shared list. A symbol counts as present only when its OID is
 * positive. Three derived methods choose display values from Source, Type, volume and market cap,
 * reading those fields directly, so the fields they touch must be set before they are called.
 */
package pl.briravex.app;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelDOSymbol implements Serializable {

    /**
     * Numeric identifier; isNotEmpty treats any value above zero as a present symbol, and the
     * default of 0 as an empty one.
     */
    private long OID;
    private String ShortName;
    private String DisplayName;
    private Float QuoteClose; // Bieżąca cena zamknięcia
    private Float QuoteMin; // Minimum za ostatnia sesję
    private Float QuoteMax; // Maksimum za ostatnia sesję
    private Float QuoteOpen; // Bieżąca cena otwarcia
    private Float QuotePrevClose; // Poprzednia cena zamknięcia
    private Float QuoteVolume; // Wolumen
    private Float QuoteMarketCap; // Kapitalizacja
    private Float QuoteChange; // Zmiana
    private int QuoteTransactions; // Liczba transakcji
    private int QuoteLop;
    private Float QuoteBid; // Cena kupna
    private Float QuoteAsk; // Cena sprzedaży
    private int QuoteDateTimestamp; // Czas kwotowania
    private int QuotePrevDateTimestamp; // Czas kwotowania za poprzednia sesjię
    private Float TKO;
    private int TKODateTimestamp; // Czas aktualizacji TKO
    private String Currency; // Waluta
    private int QuotePrecision; // Miejsca po przecinku
    private String Timezone; // Strefa czasowa
    private int Fundstype_OID;
    private String Type;
    private String Sector;
    private String Source;
    /**
     * Starts at 0 explicitly, but is not recorded in the updated list until setPopularity is
     * called.
     */
    private int Popularity = 0;
    
    /**
     * Field names in the order their setters were called; a setter called twice adds its name
     * twice, and nothing removes entries, so the list grows by one per setter call and is
     * serialized together with the values.
     */
    private ArrayList<String> _updatedFields = new ArrayList<>();

    /**
     * Returns true only for OID > 0, so both a freshly created object (OID 0) and a negative OID
     * read as empty.
     */
    public Boolean isNotEmpty() {
        if (OID > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches the key by exact, case-sensitive string equality against the names appended by the
     * setters, so "QuoteClose" is found after setQuoteClose while "quoteclose" is not.
     */
    public Boolean isUpdated(String key) {
        if (_updatedFields.indexOf(key) < 0) {
            return false;
        } else {
            return true;
        }
    }

    public long getOID() {
        return OID;
    }

    /**
     * The name is recorded even when the new value equals the old one, so isUpdated reports calls
     * made, not values changed.
     */
    public void setOID(long value) {
        this.OID = value;
        this._updatedFields.add("OID");
    }
    
    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String value) {
        this.ShortName = value;
        this._updatedFields.add("ShortName");
    }
    
    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String value) {
        this.DisplayName = value;
        this._updatedFields.add("DisplayName");
    }
    
    public Float getQuoteClose() {
        return QuoteClose;
    }

    public void setQuoteClose(Float value) {
        this.QuoteClose = value;
        this._updatedFields.add("QuoteClose");
    }
    
    public Float getQuoteMin() {
        return QuoteMin;
    }

    public void setQuoteMin(Float value) {
        this.QuoteMin = value;
        this._updatedFields.add("QuoteMin");
    }
    
    public Float getQuoteMax() {
        return QuoteMax;
    }

    public void setQuoteMax(Float value) {
        this.QuoteMax = value;
        this._updatedFields.add("QuoteMax");
    }
    
    public Float getQuoteOpen() {
        return QuoteOpen;
    }

    public void setQuoteOpen(Float value) {
        this.QuoteOpen = value;
        this._updatedFields.add("QuoteOpen");
    }
    
    public Float getQuotePrevClose() {
        return QuotePrevClose;
    }

    public void setQuotePrevClose(Float value) {
        this.QuotePrevClose = value;
        this._updatedFields.add("QuotePrevClose");
    }

    public Float getQuoteVolume() {
        return QuoteVolume;
    }

    public void setQuoteVolume(Float value) {
        this.QuoteVolume = value;
        this._updatedFields.add("QuoteVolume");
    }

    public Float getQuoteMarketCap() {
        return QuoteMarketCap;
    }

    public void setQuoteMarketCap(Float value) {
        this.QuoteMarketCap = value;
        this._updatedFields.add("QuoteMarketCap");
    }

    public Float getQuoteChange() {
        return QuoteChange;
    }

    public void setQuoteChange(Float value) {
        this.QuoteChange = value;
        this._updatedFields.add("QuoteChange");
    }
    
    public int getQuoteTransactions() {
        return QuoteTransactions;
    }

    public void setQuoteTransactions(int value) {
        this.QuoteTransactions = value;
        this._updatedFields.add("QuoteTransactions");
    }

    public int getQuoteLop() {
        return QuoteLop;
    }

    public void setQuoteLop(int value) {
        this.QuoteLop = value;
        this._updatedFields.add("QuoteLop");
    }

    public Float getQuoteBid() {
        return QuoteBid;
    }

    public void setQuoteBid(Float value) {
        this.QuoteBid = value;
        this._updatedFields.add("QuoteBid");
    }

    public Float getQuoteAsk() {
        return QuoteAsk;
    }

    public void setQuoteAsk(Float value) {
        this.QuoteAsk = value;
        this._updatedFields.add("QuoteAsk");
    }

    public int getQuoteDateTimestamp() {
        return QuoteDateTimestamp;
    }

    public void setQuoteDateTimestamp(int value) {
        this.QuoteDateTimestamp = value;
        this._updatedFields.add("QuoteDateTimestamp");
    }

    public int getQuotePrevDateTimestamp() {
        return QuotePrevDateTimestamp;
    }

    public void setQuotePrevDateTimestamp(int value) {
        this.QuotePrevDateTimestamp = value;
        this._updatedFields.add("QuotePrevDateTimestamp");
    }

    public Float getTKO() {
        return TKO;
    }

    public void setTKO(Float value) {
        this.TKO = value;
        this._updatedFields.add("TKO");
    }

    public int getTKODateTimestamp() {
        return TKODateTimestamp;
    }

    public void setTKODateTimestamp(int value) {
        this.TKODateTimestamp = value;
        this._updatedFields.add("TKODateTimestamp");
    }
    
    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String value) {
        this.Currency = value;
        this._updatedFields.add("Currency");
    }
    
    public int getQuotePrecision() {
        return QuotePrecision;
    }

    public void setQuotePrecision(int value) {
        this.QuotePrecision = value;
        this._updatedFields.add("QuotePrecision");
    }
    
    public String getTimezone() {
        return Timezone;
    }

    public void setTimezone(String value) {
        this.Timezone = value;
        this._updatedFields.add("Timezone");
    }
    
    public int getFundstype_OID() {
        return Fundstype_OID;
    }

    public void setFundstype_OID(int value) {
        this.Fundstype_OID = value;
        this._updatedFields.add("Fundstype_OID");
    }
    
    public String getType() {
        return Type;
    }

    public void setType(String value) {
        this.Type = value;
        this._updatedFields.add("Type");
    }
    
    public String getSector() {
        return Sector;
    }

    public void setSector(String value) {
        this.Sector = value;
        this._updatedFields.add("Sector");
    }
    
    public String getSource() {
        return Source;
    }

    public void setSource(String value) {
        this.Source = value;
        this._updatedFields.add("Source");
    }
    
    public int getPopularity() {
        return Popularity;
    }

    public void setPopularity(int value) {
        this.Popularity = value;
        this._updatedFields.add("Popularity");
    }
    
    /**
     * Source must be non-null here, and volume and market cap are unboxed, so each one the method
     * reaches must also be non-null.
     */
    public Float getQuoteVolumeListDisplay() {
        
        // Index symbols always show 0, whatever their volume or market cap hold.
        if (this.Source.equals("INDICES")) {
            return Float.valueOf(0.0f);
        }
        
        // Scaling by 10000 before rounding treats anything from 0.00005 upward as a real volume:
        // 0.00004 gives round(0.4) = 0 and falls through to market cap, while 1234.6 is returned
        // as 1235; values beyond Integer.MAX_VALUE come back as 2147483647.
        if (Math.round(getQuoteVolume() * 10000) > 0) {
            return (float) Math.round(getQuoteVolume());
        }
        // Used only when volume rounds to zero, with the same 0.00005 threshold applied to market
        // cap.
        if (Math.round(getQuoteMarketCap() * 10000) > 0) {
            return (float) Math.round(getQuoteMarketCap());
        }
        return Float.valueOf(0.0f);
    }
    
    /**
     * Only symbols whose Source is exactly "BDM" show a market cap, rounded to the nearest whole
     * number (1500.5 gives 1501); all others get 0, and Source must be non-null.
     */
    public Float getQuoteMarketCapListDisplay() {

        if (this.Source.equals("BDM")) {
            return (float) Math.round(getQuoteMarketCap());
        } else {
            return Float.valueOf(0.0f);
        }
    }
    
    /**
     * True only when Type equals "akcje_gpw" exactly, case included; Type must be non-null.
     */
    public Boolean hasFinreports() {
        if (this.Type.equals("akcje_gpw")) {
            return true;
        } else {
            return false;
        }
    }
}
