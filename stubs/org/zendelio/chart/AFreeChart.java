// Stand-in for the org.zendelio (AFreeChart-style) AFreeChart: a chart of one combined plot.
package org.zendelio.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.zendelio.chart.plot.CombinedDomainXYPlot;
import org.zendelio.chart.plot.PlotRenderingInfo;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.Font;

/**
 * Background, optional title at the top, the plot below it and an optional border. No legend.
 */
public class AFreeChart {
    public static final Font DEFAULT_TITLE_FONT = new Font("SansSerif", Typeface.BOLD, 18);
    private static final float PADDING = 4f;

    private final String title;
    private final Font titleFont;
    private final CombinedDomainXYPlot plot;
    private SolidColor backgroundPaintType = new SolidColor(Color.WHITE);
    private boolean borderVisible = false;

    /**
     * The createLegend argument is ignored in this stub, so no legend is ever drawn, unlike the
     * library's chart, which adds a legend when it is true.
     */
    public AFreeChart(String title, Font titleFont, CombinedDomainXYPlot plot, boolean createLegend) {
        this.title = title;
        this.titleFont = titleFont != null ? titleFont : DEFAULT_TITLE_FONT;
        this.plot = plot;
    }

    public CombinedDomainXYPlot getPlot() {
        return plot;
    }

    public void setBackgroundPaintType(SolidColor paint) {
        backgroundPaintType = paint;
    }

    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
    }

    public void draw(Canvas canvas, RectF area) {
        draw(canvas, area, null);
    }

    /** Draws into area; info, when given, gets the plot and data areas. */
    public void draw(Canvas canvas, RectF area, PlotRenderingInfo info) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (backgroundPaintType != null) {
            paint.setColor(backgroundPaintType.getColor());
            canvas.drawRect(area, paint);
        }
        RectF inner = new RectF(area.left + PADDING, area.top + PADDING, area.right - PADDING, area.bottom - PADDING);
        if (title != null && title.length() > 0) {
            titleFont.applyTo(paint);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(title, inner.centerX(), inner.top - fm.ascent, paint);
            inner.top += fm.descent - fm.ascent + PADDING;
        }
        if (plot != null && inner.width() > 0 && inner.height() > 0) {
            plot.draw(canvas, inner, info);
        }
        if (borderVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(Color.BLACK);
            canvas.drawRect(area, paint);
        }
    }
}
