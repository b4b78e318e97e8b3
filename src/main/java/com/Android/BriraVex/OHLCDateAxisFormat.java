/*
 * Turns chart axis tick values into date labels. Ticks are item indexes, because
 * OHLCHighLowDataset reports indexes as X values, so format maps each index back to its real time
 * through getDisplayXValue. The aggregate string chosen at construction then selects the date
 * pattern.
 */
package com.Android.BriraVex;

import java.sql.Date;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;

public class OHLCDateAxisFormat extends DecimalFormat {

	final OHLCHighLowDataset xlateDS;
	String aggregate;
	
	public OHLCDateAxisFormat (OHLCHighLowDataset ds, String _aggregate) {
		this.xlateDS = ds;
		this.aggregate = _aggregate;
	}

	public StringBuffer format (double number, StringBuffer toAppendTo, FieldPosition pos) {
		
		if (!Double.isNaN(number)) {
			// The tick value is truncated to an int index and always looked up in series 0; a
			// fractional tick such as 3.7 reads item 3.
			double timeval = this.xlateDS.getDisplayXValue(0, (int)number);

			// An index outside the dataset gives NaN, and nothing is appended for that tick.
			if (!Double.isNaN(timeval))
			{
				new SimpleDateFormat ();
				DateFormat fmt;
				// aggregate must be non-null. Intraday aggregates show time; 20m to 2h add day and
				// month; "1mo" shows month plus an apostrophe and two-digit year, where '' escapes
				// a literal quote. Any other value falls back to "d MMM".
				if ( aggregate.equals("1m") || aggregate.equals("5m") )
					fmt = new SimpleDateFormat("HH:mm");
				else if ( aggregate.equals("10m") )
					fmt = new SimpleDateFormat("HH:mm");
				else if ( aggregate.equals("20m") || aggregate.equals("30m") || aggregate.equals("1h") || aggregate.equals("2h") )
					fmt = new SimpleDateFormat("d MMM HH:mm");
				else if ( aggregate.equals("1d") || aggregate.equals("1w") )
					fmt = new SimpleDateFormat("d MMM");
				else if ( aggregate.equals("1mo") )
					fmt = new SimpleDateFormat ("MMM ''yy");
				else
					fmt = new SimpleDateFormat("d MMM");

				// The time value is epoch milliseconds, formatted in the default time zone and
				// locale.
				toAppendTo = toAppendTo.append (fmt.format (new Date ((long)timeval)));
			}
		}
		return toAppendTo;
	}

}
