// Stand-in for AChartEngine's PointStyle: the point marker style of a series (only POINT is used).
package org.achartengine.chart;

/**
 * Marker drawn at each data point. POINT draws no marker beyond the line itself.
 */
public enum PointStyle {
    POINT
}
