// Stand-in for the org.zendelio (AFreeChart-style) AxisLocation: the side an axis is drawn on.
package org.zendelio.chart.axis;

/**
 * For a range axis: BOTTOM_OR_LEFT draws it left of the data area, TOP_OR_RIGHT right of it.
 */
public enum AxisLocation {
    BOTTOM_OR_LEFT,
    TOP_OR_RIGHT
}
