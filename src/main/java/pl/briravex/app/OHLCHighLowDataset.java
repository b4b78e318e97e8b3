package pl.briravex.app;

import java.util.Date;

import org.zendelio.data.xy.DefaultHighLowDataset;

/**
 * 
 * Ta klasa sajentyficzna służaca do opakowanie zmiennych X (timestamp) na nasze liczby całkowite czyli numer dnia
 * 
 * 0 > .... > 3 > 4
 *           TS 13 > GAP > TS 15
 *           TS 14 > GAP > TS 16
 *           
 */
public class OHLCHighLowDataset extends DefaultHighLowDataset {

	public OHLCHighLowDataset(Comparable key, Date[] date, double[] high,
			double[] low, double[] open, double[] close, double[] volume) {
		super(key, date, high, low, open, close, volume);
	}

	/**
	 * X is the item position, so bars are spaced evenly and time gaps between items take no room
	 * on the axis.
	 */
	@Override
    public double getXValue(int series, int item) {
        if (item < 0 || item >= getItemCount(series)) {
            return Double.NaN;
        }
        return item;
    }
	

	
	/**
	 * Real timestamp of the item, or NaN outside 0..count-1.
	 */
	public double getDisplayXValue(int series, int item) {
		 if (item < 0 || item >= getItemCount(series)) {
			 return Double.NaN;
		 }		
		return super.getXValue(series, item);
	}
	
}
