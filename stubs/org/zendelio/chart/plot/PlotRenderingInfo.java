// Stand-in for the org.zendelio (AFreeChart-style) PlotRenderingInfo: where the plot was last drawn.
package org.zendelio.chart.plot;

import android.graphics.RectF;

/**
 * Filled by a draw: the whole plot area and the data area (inside the axes), in pixels.
 */
public class PlotRenderingInfo {
    private final RectF plotArea = new RectF();
    private final RectF dataArea = new RectF();

    public RectF getPlotArea() {
        return plotArea;
    }

    public RectF getDataArea() {
        return dataArea;
    }
}
