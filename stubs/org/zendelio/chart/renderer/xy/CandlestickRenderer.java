// Stand-in for the org.zendelio (AFreeChart-style) CandlestickRenderer: draws OHLC items as candles.
package org.zendelio.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.data.xy.OHLCDataset;
import org.zendelio.graphics.SolidColor;

/**
 * Each item is a wick from low to high and a body from open to close, in the up colour when
 * close >= open and the down colour otherwise. With outline paint on, the wick and the body
 * outline use the outline colour. Volume bars fill the lowest fifth of the data area.
 */
public class CandlestickRenderer {
    private boolean useOutlinePaint = false;
    private SolidColor baseOutlinePaintType = new SolidColor(Color.GRAY);
    private float baseOutlineStroke = 1f;
    private SolidColor upPaintType = new SolidColor(Color.GREEN);
    private SolidColor downPaintType = new SolidColor(Color.RED);
    private boolean dataBoundsIncludesVisibleSeriesOnly = true;
    private boolean drawVolume = false;
    private float candleWidth = -1f;

    public void setUseOutlinePaint(boolean use) {
        useOutlinePaint = use;
    }

    public void setBaseOutlinePaintType(SolidColor paint) {
        baseOutlinePaintType = paint;
    }

    public void setBaseOutlineStroke(float width) {
        baseOutlineStroke = width;
    }

    public void setUpPaintType(SolidColor paint) {
        upPaintType = paint;
    }

    public void setDownPaintType(SolidColor paint) {
        downPaintType = paint;
    }

    /** Stored only: the range is always fitted to the visible items of the plot's one dataset. */
    public void setDataBoundsIncludesVisibleSeriesOnly(boolean visibleOnly) {
        dataBoundsIncludesVisibleSeriesOnly = visibleOnly;
    }

    public void setDrawVolume(boolean draw) {
        drawVolume = draw;
    }

    /** Body width in pixels; at most 90% of the space of one item. Negative means 70% of it. */
    public void setCandleWidth(float width) {
        candleWidth = width;
    }

    /** Draws the items whose x lies in the domain range; the caller clips to dataArea. */
    public void drawItems(Canvas canvas, RectF dataArea, OHLCDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float itemSpace = (float) (dataArea.width() / domainAxis.getLength());
        float width = candleWidth > 0 ? Math.min(candleWidth, itemSpace * 0.9f) : itemSpace * 0.7f;
        width = Math.max(1f, width);
        double lo = domainAxis.getLowerBound() - 1;
        double hi = domainAxis.getUpperBound() + 1;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            int count = dataset.getItemCount(s);
            double maxVolume = 0;
            if (drawVolume) {
                for (int i = 0; i < count; i++) {
                    double x = dataset.getXValue(s, i);
                    if (x >= lo && x <= hi) {
                        maxVolume = Math.max(maxVolume, dataset.getVolumeValue(s, i));
                    }
                }
            }
            for (int i = 0; i < count; i++) {
                double x = dataset.getXValue(s, i);
                if (!(x >= lo && x <= hi)) {
                    continue;
                }
                float px = domainAxis.valueToPixel(x, dataArea.left, dataArea.right);
                boolean up = dataset.getCloseValue(s, i) >= dataset.getOpenValue(s, i);
                int color = (up ? upPaintType : downPaintType).getColor();
                if (maxVolume > 0) {
                    float h = (float) (dataset.getVolumeValue(s, i) / maxVolume * dataArea.height() * 0.2);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor((color & 0x00ffffff) | ((Color.alpha(color) * 96 / 255) << 24));
                    canvas.drawRect(px - width / 2, dataArea.bottom - h, px + width / 2, dataArea.bottom, paint);
                }
                float yHigh = rangeAxis.valueToPixel(dataset.getHighValue(s, i), dataArea.bottom, dataArea.top);
                float yLow = rangeAxis.valueToPixel(dataset.getLowValue(s, i), dataArea.bottom, dataArea.top);
                float yOpen = rangeAxis.valueToPixel(dataset.getOpenValue(s, i), dataArea.bottom, dataArea.top);
                float yClose = rangeAxis.valueToPixel(dataset.getCloseValue(s, i), dataArea.bottom, dataArea.top);
                int outline = useOutlinePaint ? baseOutlinePaintType.getColor() : color;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(baseOutlineStroke);
                paint.setColor(outline);
                canvas.drawLine(px, yHigh, px, yLow, paint);
                float top = Math.min(yOpen, yClose);
                float bottom = Math.max(Math.max(yOpen, yClose), top + 1);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawRect(px - width / 2, top, px + width / 2, bottom, paint);
                if (useOutlinePaint) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(outline);
                    canvas.drawRect(px - width / 2, top, px + width / 2, bottom, paint);
                }
            }
        }
    }
}
