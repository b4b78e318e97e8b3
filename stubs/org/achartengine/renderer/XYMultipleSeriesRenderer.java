// Stand-in for AChartEngine's XYMultipleSeriesRenderer: the chart-wide drawing settings.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Colours, margins, axis bounds and labels of a line chart, plus one XYSeriesRenderer per series.
 * An axis bound left unset is NaN and is then taken from the data. Zoom, pan, legend, axis
 * titles, rounded labels and point size are stored only.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.TRANSPARENT;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private float axisTitleTextSize = 12f;
    private float labelsTextSize = 10f;
    private float pointSize = 3f;
    private int[] margins = { 20, 30, 10, 20 };
    private boolean showLegend = true;
    private boolean showGrid = false;
    private boolean xRoundedLabels = true;
    private int xLabels = 5;
    private int yLabels = 5;
    private boolean zoomX = true, zoomY = true, panX = true, panY = true;
    private Paint.Align yAxisAlign = Paint.Align.LEFT;
    private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
    private boolean inScroll = false;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private double[] panLimits;
    private double[] zoomLimits;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Colour of the area outside the plot (the margins). */
    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setXRoundedLabels(boolean rounded) {
        xRoundedLabels = rounded;
    }

    /** Number of numeric X labels; 0 leaves only the text labels. */
    public void setXLabels(int count) {
        xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    /** Approximate number of Y labels. */
    public void setYLabels(int count) {
        yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    /** Side of the plot the Y axis is drawn on (LEFT or RIGHT); the scale index is ignored. */
    public void setYAxisAlign(Paint.Align align, int scale) {
        yAxisAlign = align;
    }

    public Paint.Align getYAxisAlign() {
        return yAxisAlign;
    }

    /** Text alignment of the Y labels against the Y axis; the scale index is ignored. */
    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public double getXAxisMin() {
        return xMin;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public double getXAxisMax() {
        return xMax;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public double getYAxisMin() {
        return yMin;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public double getYAxisMax() {
        return yMax;
    }

    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    public void setZoomLimits(double[] limits) {
        zoomLimits = limits;
    }

    /** A text label drawn under the X axis at x. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }
}
