// Stand-in for AChartEngine's GraphicalView: a View that draws the line chart of a dataset.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * Draws the dataset's series as lines inside the renderer's margins: margins colour outside the
 * plot, background colour inside, optional grid, the X axis at the bottom, the Y axis on the
 * renderer's side with about getYLabels() rounded labels, and numeric (getXLabels()) and text X
 * labels under the plot. Axis bounds left unset come from the data. No zoom or pan.
 */
public class GraphicalView extends View {
    private static final int GRID_COLOR = Color.argb(75, 200, 200, 200);

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The chart's dataset and renderer come straight into this constructor and are drawn here,
     * whereas AChartEngine's GraphicalView is built around a chart object made by ChartFactory.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] m = renderer.getMargins();
        float textSize = renderer.getLabelsTextSize();
        boolean xLabelsShown = renderer.getXLabels() > 0 || !renderer.getXTextLabels().isEmpty();
        float bottomSpace = Math.max(m[2], xLabelsShown ? textSize * 1.6f : 0);
        RectF plot = new RectF(m[1], m[0], w - m[3], h - bottomSpace);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        // axis bounds
        double[] b = dataBounds();
        double xMin = isSet(renderer.getXAxisMin()) ? renderer.getXAxisMin() : b[0];
        double xMax = isSet(renderer.getXAxisMax()) ? renderer.getXAxisMax() : b[1];
        double yMin = isSet(renderer.getYAxisMin()) ? renderer.getYAxisMin() : b[2];
        double yMax = isSet(renderer.getYAxisMax()) ? renderer.getYAxisMax() : b[3];
        if (!isSet(xMin) || !isSet(xMax) || !isSet(yMin) || !isSet(yMax)) {
            return;
        }
        if (xMax <= xMin) {
            xMin -= 1;
            xMax += 1;
        }
        if (yMax <= yMin) {
            double pad = Math.max(Math.abs(yMin) * 0.01, 0.01);
            yMin -= pad;
            yMax += pad;
        }

        // margins and background
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(renderer.getBackgroundColor());
        canvas.drawRect(plot, paint);

        paint.setTextSize(textSize);
        paint.setStrokeWidth(1f);

        // Y labels and horizontal grid
        boolean axisRight = renderer.getYAxisAlign() == Paint.Align.RIGHT;
        float axisX = axisRight ? plot.right : plot.left;
        Paint.Align labelAlign = renderer.getYLabelsAlign();
        float labelX = axisX + (labelAlign == Paint.Align.LEFT ? 4 : labelAlign == Paint.Align.RIGHT ? -4 : 0);
        if (renderer.getYLabels() > 0) {
            double step = niceStep((yMax - yMin) / renderer.getYLabels());
            for (double v = Math.ceil(yMin / step) * step; v <= yMax + step * 1e-6; v += step) {
                float y = (float) (plot.bottom - (v - yMin) / (yMax - yMin) * plot.height());
                if (renderer.isShowGrid()) {
                    paint.setColor(GRID_COLOR);
                    canvas.drawLine(plot.left, y, plot.right, y, paint);
                }
                paint.setColor(renderer.getLabelsColor());
                paint.setTextAlign(labelAlign);
                canvas.drawText(label(v, step), labelX, y + textSize / 3, paint);
            }
        }

        // X labels and vertical grid
        float labelY = plot.bottom + textSize * 1.2f;
        paint.setTextAlign(Paint.Align.CENTER);
        if (renderer.getXLabels() > 0) {
            double step = niceStep((xMax - xMin) / renderer.getXLabels());
            for (double v = Math.ceil(xMin / step) * step; v <= xMax + step * 1e-6; v += step) {
                drawXLabel(canvas, plot, xMin, xMax, v, label(v, step), labelY, w);
            }
        }
        for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()) {
            if (e.getKey() >= xMin && e.getKey() <= xMax) {
                drawXLabel(canvas, plot, xMin, xMax, e.getKey(), e.getValue(), labelY, w);
            }
        }

        // axes
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(axisX, plot.top, axisX, plot.bottom, paint);

        // series
        canvas.save();
        canvas.clipRect(plot);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Each series is drawn only as one path of straight segments, and no legend is drawn at
        // all. AChartEngine's renderer shows a legend by default unless setShowLegend(false) is
        // called.
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = renderer.getSeriesRendererAt(s);
            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (plot.left + (series.getX(i) - xMin) / (xMax - xMin) * plot.width());
                float y = (float) (plot.bottom - (series.getY(i) - yMin) / (yMax - yMin) * plot.height());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(sr.getColor());
            paint.setStrokeWidth(sr.getLineWidth());
            canvas.drawPath(path, paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawXLabel(Canvas canvas, RectF plot, double xMin, double xMax, double v, String text, float y, int w) {
        float x = (float) (plot.left + (v - xMin) / (xMax - xMin) * plot.width());
        if (renderer.isShowGrid()) {
            paint.setColor(GRID_COLOR);
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        }
        // Keep the label inside the view.
        float half = paint.measureText(text) / 2;
        float cx = Math.max(half, Math.min(w - half, x));
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(text, cx, y, paint);
    }

    /** Min x, max x, min y, max y over all series; NaN when there are no points. */
    private double[] dataBounds() {
        double[] b = { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double x = series.getX(i);
                double y = series.getY(i);
                b[0] = isSet(b[0]) ? Math.min(b[0], x) : x;
                b[1] = isSet(b[1]) ? Math.max(b[1], x) : x;
                b[2] = isSet(b[2]) ? Math.min(b[2], y) : y;
                b[3] = isSet(b[3]) ? Math.max(b[3], y) : y;
            }
        }
        return b;
    }

    /** The value with as many decimals as the step needs. */
    private static String label(double v, double step) {
        int decimals = Math.max(0, (int) Math.ceil(-Math.log10(step) - 1e-9));
        return new BigDecimal(v).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean isSet(double v) {
        return !Double.isNaN(v) && !Double.isInfinite(v);
    }

    /** The 1, 2 or 5 times a power of ten nearest above the raw step. */
    private static double niceStep(double raw) {
        if (!(raw > 0)) {
            return 1;
        }
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / p;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p;
    }
}
