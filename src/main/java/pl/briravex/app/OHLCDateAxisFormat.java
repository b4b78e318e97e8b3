/*
 * Formats axis tick values, which are item indexes, as dates. Each index is mapped to its stored
 * timestamp, which is then printed with a pattern chosen by the aggregation code.
 */
package pl.briravex.app;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;

public class OHLCDateAxisFormat extends DecimalFormat {
	final OHLCHighLowDataset xlateDS;
	String aggregate;
	
	public OHLCDateAxisFormat(OHLCHighLowDataset xlateDS, String aggr) {
		this.xlateDS = xlateDS;
		aggregate = aggr;
	}
	
	@Override
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		SimpleDateFormat sdf = null;
		if (Double.isNaN(number)) { return toAppendTo; }
		
		// The cast truncates, so a tick of 3.7 reads item 3. Indexes outside the dataset yield
		// NaN, and then nothing is appended.
		double xlflo = xlateDS.getDisplayXValue(0, (int)number);
		
		if (Double.isNaN(xlflo)) { return toAppendTo; }

		sdf = new SimpleDateFormat();

		// aggregate must not be null. Any unknown code falls through to the day-and-month pattern.
		if (aggregate.equals("1m") || aggregate.equals("5m")) {
			sdf = new SimpleDateFormat("HH:mm");
		} else if (aggregate.equals("10m")) {
			sdf = new SimpleDateFormat("HH:mm");
		} else if (aggregate.equals("20m") || aggregate.equals("30m")
				|| aggregate.equals("1h") || aggregate.equals("2h")) {
			sdf = new SimpleDateFormat("d MMM HH:mm");
		} else if (aggregate.equals("1d") || aggregate.equals("1w")) {
			sdf = new SimpleDateFormat("d MMM");
		} else if (aggregate.equals("1mo")) {
			sdf = new SimpleDateFormat("MMM ''yy");
		} else {
			sdf = new SimpleDateFormat("d MMM");
		}
		
		String value = sdf.format(new Date((long)xlflo));
		toAppendTo.append(value);
		return toAppendTo;
	}

}
