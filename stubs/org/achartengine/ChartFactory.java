// Stand-in for AChartEngine's ChartFactory: builds the line-chart view.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Factory of chart views.
 */
public final class ChartFactory {

    private ChartFactory() {
    }

    /**
     * A view drawing every series of the dataset as a line.
     *
     * @throws IllegalArgumentException when an argument is null or the series and series
     *         renderer counts differ
     */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null
                || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("Dataset and renderer must be non-null and have the same number of series");
        }
        return new GraphicalView(context, dataset, renderer);
    }
}
