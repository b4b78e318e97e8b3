/*
 * Holds one market symbol's identity and quote figures as a serializable value object. Each setter
 * stores its value and appends the field's name to a list, so code filling the object can later
 * ask isUpdated which fields were actually set. isNotEmpty treats a positive OID as a loaded
 * record. Three display helpers derive list values or flags from the stored Source, Type, volume
 * and market cap.
 */
package com.Android.BriraVex;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelDOSymbol implements Serializable {

    /**
     * Starts at 0 without being recorded as updated; only setPopularity marks it in the update
     * list.
     */
    private int Popularity = 0;
    /**
     * Stays 0 until set, which isNotEmpty reads as an empty record.
     */
    private long OID;
    private String ShortName;
    private String DisplayName;
    private Float QuoteClose;
    private Float QuoteMin;
    private Float QuoteMax;
    private Float QuoteOpen;
    private Float QuotePrevClose;
    private Float QuoteVolume;
    private Float QuoteMarketCap;
    private Float QuoteChange;
    private int QuoteTransactions;
    private int QuoteLop;
    private Float QuoteBid;
    private Float QuoteAsk;
    private int QuoteDateTimestamp;
    private int QuotePrevDateTimestamp;
    private Float TKO;
    private int TKODateTimestamp;
    private String Currency;
    private int QuotePrecision;
    private String Timezone;
    private int Fundstype_OID;
    private String Type;
    private String Sector;
    private String Source;
    
	/**
	 * Field names in setter call order; calling a setter twice adds the name twice, which
	 * isUpdated tolerates because it only checks for presence. Not transient, so it is serialized
	 * with the object.
	 */
	private ArrayList<String> _updatedFields = new ArrayList<String>();

	/**
	 * True only when OID is greater than zero, so the default 0 and any negative id both count as
	 * empty.
	 */
	public Boolean isNotEmpty() {
		
		if ( this.OID > 0 )
			return true;
		else
			return false;
		
	}

	/**
	 * Linear, case-sensitive search for the exact name a setter wrote, e.g. "QuoteClose"; a name
	 * that no setter has added returns false.
	 */
	public Boolean isUpdated( String _field ) {
		
		if ( _updatedFields.indexOf( _field ) < 0 )
			return false;
		else
			return true;
	
	}

	public long getOID() {
		return OID;
	}

	public void setOID( long _OID ) {
		this.OID = _OID;
		_updatedFields.add("OID");
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName( String _ShortName ) {
		this.ShortName = _ShortName;
		_updatedFields.add("ShortName");
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName( String _DisplayName ) {
		this.DisplayName = _DisplayName;
		_updatedFields.add("DisplayName");
	}

	public Float getQuoteClose() {
		return QuoteClose;
	}

	public void setQuoteClose( Float _QuoteClose ) {
		this.QuoteClose = _QuoteClose;
		_updatedFields.add("QuoteClose");
	}

	public Float getQuoteMin() {
		return QuoteMin;
	}

	public void setQuoteMin( Float _QuoteMin ) {
		this.QuoteMin = _QuoteMin;
		_updatedFields.add("QuoteMin");
	}

	public Float getQuoteMax() {
		return QuoteMax;
	}

	public void setQuoteMax( Float _QuoteMax ) {
		this.QuoteMax = _QuoteMax;
		_updatedFields.add("QuoteMax");
	}
	
	public Float getQuoteOpen() {
		return QuoteOpen;
	}

	/**
	 * The parameter has the same name as the field, so the this. prefix is what makes the
	 * assignment reach the field.
	 */
	public void setQuoteOpen( Float QuoteOpen ) {
		this.QuoteOpen = QuoteOpen;
		_updatedFields.add("QuoteOpen");
	}

	public Float getQuotePrevClose() {
		return QuotePrevClose;
	}

	public void setQuotePrevClose( Float _QuotePrevClose ) {
		this.QuotePrevClose = _QuotePrevClose;
		_updatedFields.add("QuotePrevClose");
	}
	
	public Float getQuoteVolume() {
		return QuoteVolume;
	}

	public void setQuoteVolume( Float _QuoteVolume ) {
		this.QuoteVolume = _QuoteVolume;
		_updatedFields.add("QuoteVolume");
	}
	
	public Float getQuoteMarketCap() {
		return QuoteMarketCap;
	}

	public void setQuoteMarketCap( Float _QuoteMarketCap ) {
		this.QuoteMarketCap = _QuoteMarketCap;
		_updatedFields.add("QuoteMarketCap");
	}

	public Float getQuoteChange() {
		return QuoteChange;
	}

	public void setQuoteChange( Float _QuoteChange ) {
		this.QuoteChange = _QuoteChange;
		_updatedFields.add("QuoteChange");
	}

	public int getQuoteTransactions() {
		return QuoteTransactions;
	}

	public void setQuoteTransactions( int _QuoteTransactions ) {
		this.QuoteTransactions = _QuoteTransactions;
		_updatedFields.add("QuoteTransactions");
	}

	public int getQuoteLop() {
		return QuoteLop;
	}

	public void setQuoteLop( int _QuoteLop ) {
		this.QuoteLop = _QuoteLop;
		_updatedFields.add("QuoteLop");
	}
	
	public Float getQuoteBid() {
		return QuoteBid;
	}

	public void setQuoteBid( Float _QuoteBid ) {
		this.QuoteBid = _QuoteBid;
		_updatedFields.add("QuoteBid");
	}

	public Float getQuoteAsk() {
		return QuoteAsk;
	}

	public void setQuoteAsk( Float _QuoteAsk ) {
		this.QuoteAsk = _QuoteAsk;
		_updatedFields.add("QuoteAsk");
	}

	public int getQuoteDateTimestamp() {
		return QuoteDateTimestamp;
	}

	public void setQuoteDateTimestamp( int _QuoteDateTimestamp ) {
		this.QuoteDateTimestamp = _QuoteDateTimestamp;
		_updatedFields.add("QuoteDateTimestamp");
	}
	
	public int getQuotePrevDateTimestamp() {
		return QuotePrevDateTimestamp;
	}

	public void setQuotePrevDateTimestamp( int _QuotePrevDateTimestamp ) {
		this.QuotePrevDateTimestamp = _QuotePrevDateTimestamp;
		_updatedFields.add("QuotePrevDateTimestamp");
	}

	public Float getTKO() {
		return TKO;
	}

	public void setTKO( Float _TKO ) {
		this.TKO = _TKO;
		_updatedFields.add("TKO");
	}
	
	public int getTKODateTimestamp() {
		return TKODateTimestamp;
	}

	public void setTKODateTimestamp( int _TKODateTimestamp ) {
		this.TKODateTimestamp = _TKODateTimestamp;
		_updatedFields.add("TKODateTimestamp");
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency( String _Currency ) {
		this.Currency = _Currency;
		_updatedFields.add("Currency");
	}
	
	public int getQuotePrecision() {
		return QuotePrecision;
	}

	public void setQuotePrecision( int _QuotePrecision ) {
		this.QuotePrecision = _QuotePrecision;
		_updatedFields.add("QuotePrecision");
	}

	public String getTimezone() {
		return Timezone;
	}

	public void setTimezone( String _Timezone ) {
		this.Timezone = _Timezone;
		_updatedFields.add("Timezone");
	}
	
	public int getFundstype_OID() {
		return Fundstype_OID;
	}

	public void setFundstype_OID( int _Fundstype_OID ) {
		this.Fundstype_OID = _Fundstype_OID;
		_updatedFields.add("Fundstype_OID");
	}

	public String getType() {
		return Type;
	}

	public void setType( String _Type ) {
		this.Type = _Type;
		_updatedFields.add("Type");
	}
	
	public String getSector() {
		return Sector;
	}

	public void setSector( String _Sector ) {
		this.Sector = _Sector;
		_updatedFields.add("Sector");
	}
	
	public String getSource() {
		return Source;
	}
	
	public void setSource( String _Source ) {
		this.Source = _Source;
		_updatedFields.add("Source");
	}
	
    public int getPopularity() {
        return Popularity;
    }

    public void setPopularity( int popularity ) {
        this.Popularity = popularity;
        _updatedFields.add("Popularity");
    }
	
	/**
	 * Source "INDICES" always yields 0. Otherwise the test multiplies by 10000 before rounding, so
	 * any value of at least 0.00005 passes, but the returned value is rounded to a whole number: a
	 * volume of 0.3 gives 3000 > 0 and returns round(0.3) = 0, while 1234.6 returns 1235. Source
	 * and QuoteVolume must be non-null, and QuoteMarketCap too when volume fails the test, since
	 * they are dereferenced directly.
	 */
	public Float getQuoteVolumeListDisplay() {
		
		if ( getSource().equals("INDICES")  )
			return (float) 0;
		else
			// gdy brak wolumenu, wyświetlane jest QuoteMarketCap
			if ( ( Math.round( ( getQuoteVolume().floatValue() * 10000 ) ) > 0 ) )
				return Float.valueOf( Math.round( getQuoteVolume().floatValue() ) );
			else if ( Math.round( ( getQuoteMarketCap().floatValue() * 10000 ) ) > 0 )
				return Float.valueOf( Math.round( getQuoteMarketCap().floatValue() ) );
			else
				return (float) 0;
		
	}
	
	/**
	 * Only Source "BDM" yields the market cap, rounded to the nearest whole number, e.g. 98765.4
	 * gives 98765; every other source gives 0. Source must be non-null, and QuoteMarketCap as well
	 * for "BDM".
	 */
	public Float getQuoteMarketCapListDisplay() {
		
		if ( getSource().equals("BDM") )
			return Float.valueOf( Math.round( getQuoteMarketCap().floatValue() ) );
		else
			return (float) 0;
		
	}
	
	/**
	 * True only for a Type exactly equal to "akcje_gpw", case-sensitive; Type must be non-null.
	 */
	public Boolean hasFinreports() {

		if ( getType().equals( "akcje_gpw" ) )
			return true;
		else
			return false;
		
	}
	
}
