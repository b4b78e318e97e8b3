// Stand-in for AChartEngine's XYMultipleSeriesDataset: the series of one chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Series are drawn in the order added; series i uses the renderer's series renderer i.
 */
public class XYMultipleSeriesDataset {
    private final List<TimeSeries> series = new ArrayList<>();

    public void addSeries(TimeSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public TimeSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
