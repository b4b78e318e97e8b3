package pl.briravex.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.zendelio.chart.AFreeChart;
import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.PlotRenderingInfo;

/**
 * A View that draws an AFreeChart over its whole area. A horizontal drag pans the domain axis
 * (the chart follows the finger, within the axis limits); a tap without a drag goes to the
 * plot's handleClick. Draws nothing until setChart is called.
 */
public class ViewChartOHLCBase extends View {
    private AFreeChart chart;
    private final PlotRenderingInfo info = new PlotRenderingInfo();
    private final RectF area = new RectF();
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging = false;

    public ViewChartOHLCBase(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces the chart and redraws.
     */
    public void setChart(AFreeChart chart) {
        this.chart = chart;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart != null) {
            area.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            chart.draw(canvas, area, info);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chart == null || chart.getPlot() == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    lastX = x;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    pan(x - lastX);
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    chart.getPlot().handleClick((int) x, (int) event.getY(), info);
                    performClick();
                    invalidate();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Moves the domain range so the content follows a drag of dx pixels (right shows older items).
     */
    private void pan(float dx) {
        float width = info.getDataArea().width();
        if (width <= 0 || dx == 0) {
            return;
        }
        ValueAxis axis = chart.getPlot().getDomainAxis();
        axis.pan(-dx * axis.getLength() / width);
        invalidate();
    }
}
