// Stand-in for the org.zendelio (AFreeChart-style) XYPlot: one OHLC dataset with its range axis.
package org.zendelio.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.zendelio.chart.axis.AxisLocation;
import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.renderer.xy.CandlestickRenderer;
import org.zendelio.data.xy.OHLCDataset;
import org.zendelio.graphics.SolidColor;
import org.zendelio.ui.RectangleInsets;

/**
 * Draws background, gridlines, the renderer's items, the outline and the range axis. Inside a
 * CombinedDomainXYPlot the domain axis is the combined plot's; the own one may be null.
 */
public class XYPlot {
    private final OHLCDataset dataset;
    private final ValueAxis domainAxis;
    private final ValueAxis rangeAxis;
    private final CandlestickRenderer renderer;
    private SolidColor backgroundPaintType = new SolidColor(Color.WHITE);
    private SolidColor domainGridlinePaintType = new SolidColor(Color.LTGRAY);
    private SolidColor rangeGridlinePaintType = new SolidColor(Color.LTGRAY);
    private AxisLocation rangeAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
    private boolean outlineVisible = true;
    private SolidColor outlinePaintType = new SolidColor(Color.GRAY);
    private float outlineStroke = 1f;
    private List<Double> rangeTicks = new ArrayList<>();

    /**
     * This stub accepts only an OHLC dataset and a candlestick renderer, whereas the library's
     * XYPlot takes any XY dataset and any XY item renderer.
     */
    public XYPlot(OHLCDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, CandlestickRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
    }

    public OHLCDataset getDataset() {
        return dataset;
    }

    public void setBackgroundPaintType(SolidColor paint) {
        backgroundPaintType = paint;
    }

    public void setDomainGridlinePaintType(SolidColor paint) {
        domainGridlinePaintType = paint;
    }

    public void setRangeGridlinePaintType(SolidColor paint) {
        rangeGridlinePaintType = paint;
    }

    public void setRangeAxisLocation(AxisLocation location) {
        rangeAxisLocation = location;
    }

    public AxisLocation getRangeAxisLocation() {
        return rangeAxisLocation;
    }

    public void setOutlineVisible(boolean visible) {
        outlineVisible = visible;
    }

    public void setOutlinePaintType(SolidColor paint) {
        outlinePaintType = paint;
    }

    public void setOutlineStroke(float width) {
        outlineStroke = width;
    }

    /**
     * Fits the range axis to the lows and highs of the items inside the domain range (when it
     * is auto range or was never set), picks its ticks for a data area of the given height, and
     * returns the width the range axis needs beside the data area.
     */
    public float prepare(ValueAxis domain, float height) {
        if (dataset != null && (rangeAxis.isAutoRange() || !rangeAxis.isRangeSet())) {
            double min = Double.NaN;
            double max = Double.NaN;
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                for (int i = 0; i < dataset.getItemCount(s); i++) {
                    double x = dataset.getXValue(s, i);
                    if (x >= domain.getLowerBound() && x <= domain.getUpperBound()) {
                        double lo = dataset.getLowValue(s, i);
                        double hi = dataset.getHighValue(s, i);
                        min = Double.isNaN(min) ? lo : Math.min(min, lo);
                        max = Double.isNaN(max) ? hi : Math.max(max, hi);
                    }
                }
            }
            rangeAxis.fitRange(min, max);
        }
        rangeTicks = rangeAxis.refreshTicks(height, true);
        Paint p = rangeAxis.createTickLabelPaint();
        float widest = 0;
        for (double v : rangeTicks) {
            widest = Math.max(widest, p.measureText(rangeAxis.tickLabel(v)));
        }
        RectangleInsets in = rangeAxis.getTickLabelInsets();
        return rangeAxis.getTickMarkOutsideLength() + (float) (in.getLeft() + in.getRight()) + widest;
    }

    /** Draws into dataArea, with vertical gridlines at the domain ticks; call prepare first. */
    public void draw(Canvas canvas, RectF dataArea, ValueAxis domain, List<Double> domainTicks) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (backgroundPaintType != null) {
            paint.setColor(backgroundPaintType.getColor());
            canvas.drawRect(dataArea, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        if (domainGridlinePaintType != null) {
            paint.setColor(domainGridlinePaintType.getColor());
            for (double v : domainTicks) {
                float x = domain.valueToPixel(v, dataArea.left, dataArea.right);
                canvas.drawLine(x, dataArea.top, x, dataArea.bottom, paint);
            }
        }
        if (rangeGridlinePaintType != null) {
            paint.setColor(rangeGridlinePaintType.getColor());
            for (double v : rangeTicks) {
                float y = rangeAxis.valueToPixel(v, dataArea.bottom, dataArea.top);
                canvas.drawLine(dataArea.left, y, dataArea.right, y, paint);
            }
        }
        if (dataset != null && renderer != null) {
            canvas.save();
            canvas.clipRect(dataArea);
            renderer.drawItems(canvas, dataArea, dataset, domain, rangeAxis);
            canvas.restore();
        }
        if (outlineVisible && outlinePaintType != null) {
            paint.setColor(outlinePaintType.getColor());
            paint.setStrokeWidth(outlineStroke);
            canvas.drawRect(dataArea, paint);
        }
        drawRangeAxis(canvas, dataArea);
    }

    private void drawRangeAxis(Canvas canvas, RectF dataArea) {
        boolean right = rangeAxisLocation == AxisLocation.TOP_OR_RIGHT;
        float axisX = right ? dataArea.right : dataArea.left;
        float dir = right ? 1 : -1;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(rangeAxis.getAxisLinePaintType().getColor());
        line.setStrokeWidth(rangeAxis.getAxisLineStroke());
        canvas.drawLine(axisX, dataArea.top, axisX, dataArea.bottom, line);
        line.setColor(rangeAxis.getTickMarkPaintType().getColor());
        line.setStrokeWidth(rangeAxis.getTickMarkStroke());
        Paint text = rangeAxis.createTickLabelPaint();
        text.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
        Paint.FontMetrics fm = text.getFontMetrics();
        RectangleInsets in = rangeAxis.getTickLabelInsets();
        float tick = rangeAxis.getTickMarkOutsideLength();
        float labelX = axisX + dir * (tick + (float) (right ? in.getLeft() : in.getRight()));
        for (double v : rangeTicks) {
            float y = rangeAxis.valueToPixel(v, dataArea.bottom, dataArea.top);
            canvas.drawLine(axisX, y, axisX + dir * tick, y, line);
            canvas.drawText(rangeAxis.tickLabel(v), labelX, y - (fm.ascent + fm.descent) / 2, text);
        }
    }
}
