// Stand-in for the org.zendelio (AFreeChart-style) DefaultHighLowDataset: one OHLC series in arrays.
package org.zendelio.data.xy;

import java.util.Date;

/**
 * A single series; the x value of an item is its date in milliseconds. All arrays must have the
 * length of the date array.
 */
public class DefaultHighLowDataset implements OHLCDataset {
    private final Comparable<?> seriesKey;
    private final Date[] date;
    private final double[] high;
    private final double[] low;
    private final double[] open;
    private final double[] close;
    private final double[] volume;

    public DefaultHighLowDataset(Comparable<?> seriesKey, Date[] date, double[] high, double[] low,
            double[] open, double[] close, double[] volume) {
        this.seriesKey = seriesKey;
        this.date = date;
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
        this.volume = volume;
    }

    @Override
    public int getSeriesCount() {
        return 1;
    }

    @Override
    public int getItemCount(int series) {
        return date.length;
    }

    @Override
    public double getXValue(int series, int item) {
        return date[item].getTime();
    }

    @Override
    public double getOpenValue(int series, int item) {
        return open[item];
    }

    @Override
    public double getHighValue(int series, int item) {
        return high[item];
    }

    @Override
    public double getLowValue(int series, int item) {
        return low[item];
    }

    @Override
    public double getCloseValue(int series, int item) {
        return close[item];
    }

    @Override
    public double getVolumeValue(int series, int item) {
        return volume[item];
    }
}
