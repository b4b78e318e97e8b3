// Stand-in for the org.zendelio (AFreeChart-style) OHLCDataset: series of open/high/low/close items.
package org.zendelio.data.xy;

/**
 * Items of each series, with an x value and open, high, low, close and volume values.
 */
public interface OHLCDataset {

    int getSeriesCount();

    int getItemCount(int series);

    double getXValue(int series, int item);

    double getOpenValue(int series, int item);

    double getHighValue(int series, int item);

    double getLowValue(int series, int item);

    double getCloseValue(int series, int item);

    double getVolumeValue(int series, int item);
}
