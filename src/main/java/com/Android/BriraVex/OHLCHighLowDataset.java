/*
 * Plots OHLC bars at their item index instead of their date, so consecutive items sit one unit
 * apart whatever the time gap between them. getDisplayXValue still exposes the real date in
 * milliseconds, which OHLCDateAxisFormat uses for axis labels.
 */
package com.Android.BriraVex;

import java.util.Date;

import org.zendelio.data.xy.DefaultHighLowDataset;

public class OHLCHighLowDataset extends DefaultHighLowDataset {
	
	public OHLCHighLowDataset ( final Comparable seriesKey, final Date[] dates,
			final double[] high, final double[] low,
			final double[] open, final double[] close, final double[] volume ) {
		super(seriesKey, dates, high, low, open, close, volume);
	}
	
	/**
	 * Returns the index itself, e.g. item 5 gives 5.0; out-of-range items give NaN.
	 */
	public double getXValue ( final int series, final int item ) {
		
		if ( item >= 0 && item < this.getItemCount(series) )
			return item;
		else
			return Double.NaN;
	}
	
	/**
	 * Same range check, but returns the parent's date-based X value for labelling.
	 */
	public double getDisplayXValue ( final int series, final int item ) {
		
		if ( item >= 0 && item < this.getItemCount(series) )
			return super.getXValue(series, item);
		else
			return Double.NaN;
	}
}
