// Stand-in for the org.zendelio (AFreeChart-style) CombinedDomainXYPlot: XY plots over one domain axis.
package org.zendelio.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.zendelio.chart.axis.AxisLocation;
import org.zendelio.chart.axis.NumberAxis;
import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.data.xy.OHLCDataset;
import org.zendelio.graphics.SolidColor;
import org.zendelio.ui.RectangleInsets;

/**
 * Subplots stacked top to bottom, with heights by weight, sharing the domain axis drawn under
 * the last one. The domain range is the visible window of items; one that was never set is
 * fitted to all x values.
 */
public class CombinedDomainXYPlot {
    private static final float GAP = 5f;

    private final ValueAxis domainAxis;
    private final List<XYPlot> subplots = new ArrayList<>();
    private final List<Integer> weights = new ArrayList<>();
    private SolidColor backgroundPaintType;

    public CombinedDomainXYPlot() {
        this(new NumberAxis());
    }

    public CombinedDomainXYPlot(ValueAxis domainAxis) {
        this.domainAxis = domainAxis;
    }

    public ValueAxis getDomainAxis() {
        return domainAxis;
    }

    public void setBackgroundPaintType(SolidColor paint) {
        backgroundPaintType = paint;
    }

    public void add(XYPlot subplot, int weight) {
        subplots.add(subplot);
        // A weight below 1 is raised to 1 in this stub, whereas the library's combined plot
        // rejects it with an IllegalArgumentException.
        weights.add(Math.max(1, weight));
    }

    /** Called by the view for a tap at (x, y) in pixels; does nothing here. */
    public void handleClick(int x, int y, PlotRenderingInfo info) {
    }

    /** Draws the subplots and the domain axis into area and records the areas in info. */
    public void draw(Canvas canvas, RectF area, PlotRenderingInfo info) {
        if (backgroundPaintType != null) {
            Paint bg = new Paint();
            bg.setColor(backgroundPaintType.getColor());
            canvas.drawRect(area, bg);
        }
        if (domainAxis.isAutoRange() || !domainAxis.isRangeSet()) {
            fitDomain();
        }
        Paint labelPaint = domainAxis.createTickLabelPaint();
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        RectangleInsets in = domainAxis.getTickLabelInsets();
        float tick = domainAxis.getTickMarkOutsideLength();
        float axisHeight = tick + (float) (in.getTop() + in.getBottom()) + (fm.descent - fm.ascent);
        float plotsBottom = area.bottom - axisHeight;
        int totalWeight = 0;
        for (int w : weights) {
            totalWeight += w;
        }
        float available = plotsBottom - area.top - GAP * Math.max(0, subplots.size() - 1);
        if (subplots.isEmpty() || available <= 0) {
            return;
        }
        float left = 0;
        float right = 0;
        float[] heights = new float[subplots.size()];
        for (int i = 0; i < subplots.size(); i++) {
            heights[i] = available * weights.get(i) / totalWeight;
            float space = subplots.get(i).prepare(domainAxis, heights[i]);
            if (subplots.get(i).getRangeAxisLocation() == AxisLocation.TOP_OR_RIGHT) {
                right = Math.max(right, space);
            } else {
                left = Math.max(left, space);
            }
        }
        RectF dataArea = new RectF(area.left + left, area.top, area.right - right, plotsBottom);
        if (dataArea.width() < 10) {
            return;
        }
        List<Double> domainTicks = domainAxis.refreshTicks(dataArea.width(), false);
        float y = area.top;
        for (int i = 0; i < subplots.size(); i++) {
            subplots.get(i).draw(canvas, new RectF(dataArea.left, y, dataArea.right, y + heights[i]), domainAxis, domainTicks);
            y += heights[i] + GAP;
        }
        drawDomainAxis(canvas, area, dataArea, domainTicks, labelPaint);
        if (info != null) {
            info.getPlotArea().set(area);
            info.getDataArea().set(dataArea);
        }
    }

    private void fitDomain() {
        double min = Double.NaN;
        double max = Double.NaN;
        for (XYPlot p : subplots) {
            OHLCDataset d = p.getDataset();
            for (int s = 0; d != null && s < d.getSeriesCount(); s++) {
                for (int i = 0; i < d.getItemCount(s); i++) {
                    double x = d.getXValue(s, i);
                    min = Double.isNaN(min) ? x : Math.min(min, x);
                    max = Double.isNaN(max) ? x : Math.max(max, x);
                }
            }
        }
        domainAxis.fitRange(min, max);
    }

    private void drawDomainAxis(Canvas canvas, RectF area, RectF dataArea, List<Double> ticks, Paint text) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(domainAxis.getAxisLinePaintType().getColor());
        line.setStrokeWidth(domainAxis.getAxisLineStroke());
        canvas.drawLine(dataArea.left, dataArea.bottom, dataArea.right, dataArea.bottom, line);
        line.setColor(domainAxis.getTickMarkPaintType().getColor());
        line.setStrokeWidth(domainAxis.getTickMarkStroke());
        float tick = domainAxis.getTickMarkOutsideLength();
        float baseline = dataArea.bottom + tick + (float) domainAxis.getTickLabelInsets().getTop() - text.getFontMetrics().ascent;
        text.setTextAlign(Paint.Align.CENTER);
        float lastRight = Float.NEGATIVE_INFINITY;
        for (double v : ticks) {
            float x = domainAxis.valueToPixel(v, dataArea.left, dataArea.right);
            canvas.drawLine(x, dataArea.bottom, x, dataArea.bottom + tick, line);
            String label = domainAxis.tickLabel(v);
            float half = text.measureText(label) / 2;
            float cx = Math.max(area.left + half, Math.min(area.right - half, x));
            // Labels that would overlap the previous one are left out.
            if (label.length() > 0 && cx - half > lastRight) {
                canvas.drawText(label, cx, baseline, text);
                lastRight = cx + half + text.getTextSize() / 2;
            }
        }
    }
}
