// Stand-in for AChartEngine's XYSeriesRenderer: colour, point style and line width of one series.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Drawing settings of one series: its line colour and width in pixels.
 */
public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private PointStyle pointStyle = PointStyle.POINT;
    private float lineWidth = 1f;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
