// Stand-in for the org.zendelio (AFreeChart-style) ValueAxis: a numeric axis with a range and looks.
package org.zendelio.chart.axis;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.Font;
import org.zendelio.ui.RectangleInsets;

/**
 * The range shown (lower..upper), how it is found, the optional limit range that panning stays
 * in, and the paints, strokes and font of the axis line, tick marks and tick labels. An axis with
 * auto range, or whose range was never set, is fitted to the data by the plot.
 */
public abstract class ValueAxis {
    private double lower = 0.0;
    private double upper = 1.0;
    private boolean rangeSet = false;
    private boolean autoRange = true;
    private boolean limitAble = false;
    private double limitLower = Double.NaN;
    private double limitUpper = Double.NaN;
    private SolidColor axisLinePaintType = new SolidColor(Color.GRAY);
    private float axisLineStroke = 1f;
    private SolidColor tickMarkPaintType = new SolidColor(Color.GRAY);
    private float tickMarkStroke = 1f;
    private float tickMarkOutsideLength = 2f;
    private SolidColor labelPaintType = new SolidColor(Color.DKGRAY);
    private SolidColor tickLabelPaintType = new SolidColor(Color.DKGRAY);
    private Font tickLabelFont = new Font("SansSerif", 0, 10);
    private RectangleInsets tickLabelInsets = new RectangleInsets(2, 4, 2, 4);

    /** Sets a fixed range and turns auto range off. */
    public void setRange(double lower, double upper) {
        if (!(upper > lower)) {
            throw new IllegalArgumentException("upper must be above lower");
        }
        this.lower = lower;
        this.upper = upper;
        rangeSet = true;
        autoRange = false;
    }

    public double getLowerBound() {
        return lower;
    }

    public double getUpperBound() {
        return upper;
    }

    public double getLength() {
        return upper - lower;
    }

    public boolean isRangeSet() {
        return rangeSet;
    }

    public void setAutoRange(boolean auto) {
        autoRange = auto;
    }

    public boolean isAutoRange() {
        return autoRange;
    }

    /** Whether panning (and fitting) stays inside the limit range. */
    public void setLimitAble(boolean limitAble) {
        this.limitAble = limitAble;
    }

    public void setLimitRange(double lower, double upper) {
        limitLower = lower;
        limitUpper = upper;
    }

    /**
     * Moves the range by delta data units, keeping its length. With limits on, it stops at the
     * limit range (the lower limit wins when the range is longer than the limits).
     */
    public void pan(double delta) {
        double lo = lower + delta;
        double hi = upper + delta;
        if (limitAble && !Double.isNaN(limitLower) && !Double.isNaN(limitUpper)) {
            if (hi > limitUpper) {
                lo -= hi - limitUpper;
                hi = limitUpper;
            }
            if (lo < limitLower) {
                hi += limitLower - lo;
                lo = limitLower;
            }
        }
        lower = lo;
        upper = hi;
    }

    /**
     * Sets the range to min..max (a flat span is widened), inside the limit range when limits
     * are on, without marking the range as set.
     */
    public void fitRange(double min, double max) {
        if (Double.isNaN(min) || Double.isNaN(max)) {
            return;
        }
        if (max <= min) {
            double pad = Math.max(Math.abs(min) * 0.01, 0.5);
            min -= pad;
            max += pad;
        }
        if (limitAble && !Double.isNaN(limitLower) && !Double.isNaN(limitUpper)) {
            double lo = Math.max(min, limitLower);
            double hi = Math.min(max, limitUpper);
            if (hi > lo) {
                min = lo;
                max = hi;
            }
        }
        lower = min;
        upper = max;
    }

    /** Pixel position of value between start (at lower) and end (at upper). */
    public float valueToPixel(double value, float start, float end) {
        return (float) (start + (value - lower) / (upper - lower) * (end - start));
    }

    /** Picks the tick unit for an axis of lengthPx pixels and returns the tick values in range. */
    public abstract List<Double> refreshTicks(float lengthPx, boolean vertical);

    /** The label of a tick value; empty when it cannot be formatted. */
    public abstract String tickLabel(double value);

    /** A paint with the tick label colour and font. */
    public Paint createTickLabelPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(tickLabelPaintType.getColor());
        tickLabelFont.applyTo(p);
        return p;
    }

    public void setAxisLinePaintType(SolidColor paint) {
        axisLinePaintType = paint;
    }

    public SolidColor getAxisLinePaintType() {
        return axisLinePaintType;
    }

    public void setAxisLineStroke(float width) {
        axisLineStroke = width;
    }

    public float getAxisLineStroke() {
        return axisLineStroke;
    }

    public void setTickMarkPaintType(SolidColor paint) {
        tickMarkPaintType = paint;
    }

    public SolidColor getTickMarkPaintType() {
        return tickMarkPaintType;
    }

    public void setTickMarkStroke(float width) {
        tickMarkStroke = width;
    }

    public float getTickMarkStroke() {
        return tickMarkStroke;
    }

    public void setTickMarkOutsideLength(float length) {
        tickMarkOutsideLength = length;
    }

    public float getTickMarkOutsideLength() {
        return tickMarkOutsideLength;
    }

    /** Paint of the axis title; this axis draws no title, so it is stored only. */
    public void setLabelPaintType(SolidColor paint) {
        labelPaintType = paint;
    }

    public void setTickLabelPaintType(SolidColor paint) {
        tickLabelPaintType = paint;
    }

    public void setTickLabelFont(Font font) {
        tickLabelFont = font;
    }

    public void setTickLabelInsets(RectangleInsets insets) {
        tickLabelInsets = insets;
    }

    public RectangleInsets getTickLabelInsets() {
        return tickLabelInsets;
    }
}
