/*
 * Shows the detail screen for one quoted symbol: header figures, a close-price line chart or an
 * OHLC chart, and a set of tabs filled from JSON. The host must be an ActivitySymbol. onAttach
 * registers the fragment with it, and the activity then pushes data in through the communicator*
 * methods, each of which resets and refills only its own part of the view. The symbol field feeds
 * the header and the price precision used by the tables, while chartData and chartDataOHLC feed
 * the two chart builders. The header and chart refreshes call getView() directly, so they need the
 * fragment's view to exist. A swipe refresh is forwarded to the activity, which ends the spinner
 * through communicatorSwipeRefreshed.
 */
package pl.briravex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both communicator interfaces so the host activity can call back into it.
 * CommunicatorFragmentSymbol carries symbol, chart and tab data in.
 * CommunicatorFragmentSwipeRefresh lets the activity stop the refresh spinner.
 */
public class FragmentSymbol extends Fragment implements CommunicatorFragmentSymbol, CommunicatorFragmentSwipeRefresh {

    /**
     * Host activity kept from onAttach. It is the Context for every view built at run time here,
     * and the source of the package name used to look up tab ids.
     */
    Activity activity;

    /**
     * The same object as activity, seen through the interface that supplies the symbol, the
     * orientation and the resume notification.
     */
    private CommunicatorActivitySymbol communicatorActivity;
    /**
     * The same object again, seen through the interface that receives swipe-to-refresh requests.
     */
    private CommunicatorActivitySwipeRefresh communicatorActivitySwipeRefreshed;
    /**
     * The symbol on display. It is first read from the activity in onActivityCreated and replaced
     * on each communicatorRefreshData. refreshData reads its figures, and the table builders read
     * its precision and type.
     */
    private ModelDOSymbol symbol;
    /**
     * Line chart payload with a "quotes" array of objects carrying "c" and "ts", plus "prevClose"
     * and "range". It is set by communicatorRefreshChart and read by every chartGet* helper.
     */
    private JSONObject chartData;
    /**
     * OHLC payload with "quotes" and "aggregate". It is set by communicatorRefreshChartOHLC and
     * handed whole to ViewChartOHLC.drawChart.
     */
    private JSONObject chartDataOHLC;
    /**
     * Line chart currently inside stockChartViewContainer. It is null when no chart was built,
     * which is how addChartView tells whether there is anything to remove.
     */
    private GraphicalView mChartView = null;
    /**
     * OHLC chart currently inside the same container. addChartViewOHLC swaps it for a fresh
     * instance on every call.
     */
    private ViewChartOHLC mChartViewOHLC = null;
    /**
     * Null when the inflated layout has no swiperefresh view. Both users of this field check for
     * that.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so all
     * state arrives later through the lifecycle and the communicator calls.
     */
    public FragmentSymbol() {
    }

    /**
     * Casts the host to both communicator interfaces and to ActivitySymbol. Any other host throws
     * ClassCastException here. The activity's two fields are pointed at this fragment so it can
     * send data back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.communicatorActivity = (CommunicatorActivitySymbol) activity;
        this.communicatorActivitySwipeRefreshed = (CommunicatorActivitySwipeRefresh) activity;

        ((ActivitySymbol) activity).communicatorFragment = this;
        ((ActivitySymbol) activity).communicatorFragmentSwipeRefresh = this;
    }


    /**
     * Picks the landscape or portrait layout by asking the activity, not by reading the
     * configuration itself. The two layouts may differ in which views they hold, which is why most
     * lookups below check for null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;

        if (communicatorActivity.communicatorIsDeviceInTheLandscapeMode()) {
            // Inflated with no parent. The fragment framework attaches the returned view to its
            // container.
            view = inflater.inflate(R.layout.symbol_landscape, null);
        } else {
            view = inflater.inflate(R.layout.symbol, null);
        }

        return view;
    }


    /**
     * Runs once the view exists. It loads the symbol, fills the header at once, and wires the
     * swipe gesture to the activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The symbol is used straight away by getSource() and by refreshData, so the activity must
        // have one ready before this point.
        symbol = communicatorActivity.communicatorGetSymbol();

        // EXT TITLE
        if (symbol.getSource().equals("FUNDS")) {
            // Only the layout that contains extTitle shows it. For other sources the view keeps
            // its layout visibility.
            LinearLayout extTitle = (LinearLayout) getView().findViewById(R.id.extTitle);
            if (extTitle != null) {
                extTitle.setVisibility(View.VISIBLE);
            }
        }

        // REFRESH DATA
        refreshData();

        // SWIPE TO REFRESH
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefresh);
        // Without a swiperefresh view in the current layout there is no gesture to wire.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The fragment does not reload anything itself. The activity fetches fresh
                    // data, pushes it back through the communicator methods, and then calls
                    // communicatorSwipeRefreshed.
                    communicatorActivitySwipeRefreshed.communicatorSwipeRefresh();
                }
            });
        }


    }

    /**
     * Tells the activity on every resume, including the first one after creation, so it can push
     * fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();

        communicatorActivity.communicatorOnFragmentResume();
    }

    /**
     * Replaces the line chart in the container. If initChartView builds nothing, the container is
     * left without a chart. getView() must be non-null here.
     */
    void addChartView() {
        // Looked up on each call, because the container belongs to whichever layout is currently
        // inflated.
        FrameLayout stockChartViewContainer = (FrameLayout) getView().findViewById(R.id.stockChartViewContainer);

        // The field is cleared so that, if initChartView builds nothing, the next call does not
        // try to remove a view that is already gone.
        if (mChartView != null) {
            stockChartViewContainer.removeView(mChartView);
            mChartView = null;
        }

        initChartView();

        if (mChartView != null) {
            stockChartViewContainer.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            W3Tools.log("addChartView()");
        }

        // ROTATE ICON
        ImageView rotateIcon = (ImageView) getView().findViewById(R.id.rotateIcon);
        rotateIcon.bringToFront();
        // The icon is hidden first. A null chartData or a missing quotes array throws into the
        // empty catch, and the icon stays hidden.
        rotateIcon.setVisibility(View.GONE);
        try {
            // Any quote at all shows the icon, even when initChartView drew nothing because there
            // was only one close.
            if (chartData.getJSONArray("quotes").length() > 0) {
                rotateIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }

        // LEGEND
        TextView chartLegend = (TextView) getView().findViewById(R.id.chartLegend);
        chartLegend.bringToFront();
        chartLegend.setVisibility(View.GONE);
        try {
            // A missing range or an unlisted code leaves the legend hidden. Here "1m" is the
            // one-month period. The OHLC aggregate map in addChartViewOHLC uses "1m" and "1mo"
            // as separate codes.
            String range = chartData.getString("range");
            if (range != null) {
                String rangeDesc = null;
                if (range.equals("1d")) rangeDesc = getResources().getString(R.string.app_chart_period_1d);
                else if (range.equals("3d")) rangeDesc = getResources().getString(R.string.app_chart_period_3d);
                else if (range.equals("5d")) rangeDesc = getResources().getString(R.string.app_chart_period_5d);
                else if (range.equals("10d")) rangeDesc = getResources().getString(R.string.app_chart_period_10d);
                else if (range.equals("1m")) rangeDesc = getResources().getString(R.string.app_chart_period_1mo);
                else if (range.equals("3m")) rangeDesc = getResources().getString(R.string.app_chart_period_3mo);
                else if (range.equals("6m")) rangeDesc = getResources().getString(R.string.app_chart_period_6mo);
                else if (range.equals("1y")) rangeDesc = getResources().getString(R.string.app_chart_period_1y);
                else if (range.equals("3y")) rangeDesc = getResources().getString(R.string.app_chart_period_3y);
                else if (range.equals("5y")) rangeDesc = getResources().getString(R.string.app_chart_period_5y);
                else if (range.equals("max")) rangeDesc = getResources().getString(R.string.app_chart_period_max);
                // An unlisted code such as "2y" leaves rangeDesc null, so the legend stays hidden.
                if (rangeDesc != null) {
                    chartLegend.setText(getResources().getString(R.string.app_chart_legend_range) + ": " + rangeDesc);
                    chartLegend.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the OHLC chart from chartDataOHLC and then sets the rotate icon and the aggregate
     * legend, in the same way addChartView does for the line chart. Only the previous OHLC view is
     * removed here; a line chart view stays in the container unless addChartView handles it.
     */
    void addChartViewOHLC() {
        FrameLayout stockChartViewContainer = (FrameLayout) getView().findViewById(R.id.stockChartViewContainer);

        // The field is not cleared because it is reassigned on the next line.
        if (mChartViewOHLC != null) {
            stockChartViewContainer.removeView(mChartViewOHLC);
        }

        mChartViewOHLC = new ViewChartOHLC(getActivity());
        // The pager is looked up in the activity's view tree, not in this fragment's view, so it
        // must be the ViewPager that hosts this fragment.
        final ViewPager pager = (ViewPager)activity.findViewById(R.id.pager);
        mChartViewOHLC.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN starts a gesture, and ACTION_UP and ACTION_CANCEL end it. Between
                // them the pager does not take over horizontal drags, so drags on the chart reach
                // the chart. Move events need no handling because the flag persists.
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        // Disallow Tabs from intercepting touch events
                        pager.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Allow Tabs intercept touch events again
                        pager.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the chart view's own touch
                // handling still receives it.
                return false;
            }
        });

        // drawChart receives the payload before the view is attached. A null chartDataOHLC is
        // passed through as is.
        mChartViewOHLC.drawChart(chartDataOHLC);
        stockChartViewContainer.addView(mChartViewOHLC, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ROTATE ICON
        ImageView rotateIcon = (ImageView) getView().findViewById(R.id.rotateIcon);
        rotateIcon.bringToFront();
        // Unlike addChartView, the icon is not hidden first. If reading quotes throws, the icon
        // keeps the visibility it had before this call.
        try {
            if (chartDataOHLC.getJSONArray("quotes").length() > 0) {
                rotateIcon.setVisibility(View.VISIBLE);
            } else {
                rotateIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        // LEGEND
        TextView chartLegend = (TextView) getView().findViewById(R.id.chartLegend);
        chartLegend.bringToFront();
        chartLegend.setVisibility(View.GONE);
        try {
            // getString throws when "aggregate" is absent. The catch then leaves the legend
            // hidden, because it was set to GONE just before.
            String aggregate = chartDataOHLC.getString("aggregate");
            if (aggregate != null) {
                String aggregateDesc = null;
                if (aggregate.equals("1m")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_1m);
                else if (aggregate.equals("5m")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_5m);
                else if (aggregate.equals("10m")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_10m);
                else if (aggregate.equals("20m")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_20m);
                else if (aggregate.equals("30m")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_30m);
                else if (aggregate.equals("1h")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_1h);
                else if (aggregate.equals("2h")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_2h);
                else if (aggregate.equals("1d")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_1d);
                else if (aggregate.equals("1w")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_1w);
                else if (aggregate.equals("1mo")) aggregateDesc = getResources().getString(R.string.app_chart_ohlc_aggregate_1mo);
                // Only the listed codes give a description. Here "1m" is looked up as an aggregate
                // code, next to the separate "1mo".
                if (aggregateDesc != null) {
                    chartLegend.setText(getResources().getString(R.string.app_chart_legend_aggregate) + ": " + aggregateDesc);
                    chartLegend.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Draws nothing unless there are at least two closes; then, and on any exception, mChartView
     * stays null, as addChartView cleared it. The flag xValuesIteration ends up true when the
     * quotes span one day or more, and false when they span less. It also stays true if the
     * timestamps cannot be read.
     */
    void initChartView() {
        // Stays false if there are too few closes, but is then never read, because the whole chart
        // branch is skipped.
        Boolean xValuesIteration = false;

        // GET DATA VALUES - CLOSE
        double[] valuesY = chartGetValuesY();
        // Two points are needed to give the X axis a nonzero span and to draw a line. Zero or one
        // close leaves mChartView null.
        if (valuesY.length > 1) {
            // getDouble throws when "prevClose" is missing, so the outer catch leaves no chart at
            // all. A prevClose of 0 or less is still accepted and only drops the reference line.
            try {
                // GET PREV CLOSE
                double prevClose = W3Tools.roundDouble(chartData.getDouble("prevClose"), 4);

                // CHECK IF IS THERE MORE THAN 1 DAY
                xValuesIteration = true;
                try {
                    // Compares the last and the first "ts" in seconds. For example, quotes from
                    // 09:00 to 17:00 of one day span 28800 s, which is under 86400, so real
                    // timestamps are used. Quotes over five sessions span well over 86400, so
                    // indices are used.
                    long period1 = chartData.getJSONArray("quotes").getJSONObject(chartData.getJSONArray("quotes").length() - 1).getInt("ts");
                    long period2 = chartData.getJSONArray("quotes").getJSONObject(0).getInt("ts");
                    if ((int)(period1 - period2) < 60*60*24) {
                        xValuesIteration = false;
                    }
                } catch (Exception e) {

                }

                // GET DATA VALUES - X
                int[] valuesX;
                // With indices 0..n-1 every quote is equally spaced, so time gaps between quotes
                // take no horizontal room. With timestamps the spacing follows real time. The
                // label positions in chartAddXTextLabels follow the same choice.
                if (xValuesIteration) {
                    valuesX = chartGetValuesXIteration();
                } else {
                    valuesX = chartGetValuesTimestamp();
                }

                // GET MIN-MAX
                double[] prevClose_minmax = chartGetMinMax(valuesY, prevClose);
                // Allows roughly one X label per 65 dp of width.
                int dpDiff = ActivityController.dpToPx(activity, 65.0f);
                // Integer division already rounds down, so Math.round changes nothing. For
                // example, with 120 px for 40 dp and 195 px for 65 dp on a 1080 px wide display,
                // (1080 - 120) / 195 = 4 labels.
                int x_labels_count = Math.round((getDisplayWidth() - ActivityController.dpToPx(activity, 40.0f)) / dpDiff);

                // RENDERER
                XYMultipleSeriesRenderer seriesRenderer = new XYMultipleSeriesRenderer();
                seriesRenderer.setBackgroundColor(Color.TRANSPARENT);
                // An alpha of 0 makes the margin area fully transparent, so the fragment
                // background shows around the plot.
                seriesRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));
                seriesRenderer.setAxisTitleTextSize(ActivityController.dpToPx(activity, 12.0f));
                seriesRenderer.setLabelsTextSize(ActivityController.dpToPx(activity, 12.0f));
                seriesRenderer.setPointSize(ActivityController.dpToPx(activity, 10.0f));
                // achartengine reads the margins as top, left, bottom, right. The 35 dp therefore
                // goes to the right edge, where the Y labels sit.
                seriesRenderer.setMargins(new int[] { 0, 0, 0, ActivityController.dpToPx(activity, 35.0f) });
                seriesRenderer.setShowLegend(false);
                seriesRenderer.setShowGrid(true);
                seriesRenderer.setXRoundedLabels(false);
                seriesRenderer.setAxesColor(Color.GRAY);
                seriesRenderer.setLabelsColor(Color.LTGRAY);
                // Asks for about ten Y labels. The library decides the exact values.
                seriesRenderer.setYLabels(10);
                seriesRenderer.setZoomEnabled(false, false);
                seriesRenderer.setPanEnabled(false, false);
                // The Y axis and its labels are placed on the right, drawn left-aligned into the
                // right margin set above.
                seriesRenderer.setYAxisAlign(Paint.Align.RIGHT, 0);
                seriesRenderer.setYLabelsAlign(Paint.Align.LEFT, 0);
                seriesRenderer.setInScroll(true);

                // RENDERER 1 - QUOTES
                XYSeriesRenderer shadowRenderer = new XYSeriesRenderer();
                // Series renderers are paired with dataset series by position. This first renderer
                // styles "Quotes", and the optional second one styles "PrevClose".
                shadowRenderer.setColor(0xFFAAAAAA);
                shadowRenderer.setPointStyle(PointStyle.POINT);
                shadowRenderer.setLineWidth(ActivityController.dpToPx(activity, 2.0f));
                seriesRenderer.addSeriesRenderer(shadowRenderer);

                // SERIES MIN-MAX
                // FIRST POINT
                float firstX = valuesX[0];
                // The X axis spans exactly the first to the last X value. That is 0 to n-1 in
                // index mode, or the first to the last timestamp.
                float lastX = valuesX[valuesX.length - 1];
                seriesRenderer.setXAxisMin(firstX);
                seriesRenderer.setXAxisMax(lastX);
                // Adds 10% of the value range above and below. For example, min 100 and max 110
                // give an axis from 99 to 111. A flat series with no usable prevClose has a range
                // of 0, so it gets no padding.
                seriesRenderer.setYAxisMin(prevClose_minmax[0] - ((prevClose_minmax[1] - prevClose_minmax[0]) * 0.1));
                seriesRenderer.setYAxisMax(prevClose_minmax[1] + ((prevClose_minmax[1] - prevClose_minmax[0]) * 0.1));
                // Pan and zoom are pinned to the data's X range. Both are already disabled
                // above.
                seriesRenderer.setPanLimits(new double[]{firstX, lastX, 0, 0});
                seriesRenderer.setZoomLimits(new double[]{firstX, lastX, 0, 0});

                // DATASET
                XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

                // SERIES A - DATA
                TimeSeries series = new TimeSeries("Quotes");
                // valuesX and valuesY come from the same quotes array, so their lengths match. If
                // reading the timestamps failed, valuesX is empty, valuesX[0] above throws, and
                // the catch leaves no chart.
                for (int i = 0; i < valuesY.length; i++) {
                    series.add(valuesX[i], valuesY[i]);
                }
                dataset.addSeries(series);

                // SERIES B - PREV CLOSE
                if (prevClose > 0) {
                    // A two-point series from the first X to the last X, drawn as a horizontal
                    // line at prevClose.
                    TimeSeries prevCloseSeries = new TimeSeries("PrevClose");
                    prevCloseSeries.add(valuesX[0], prevClose);
                    prevCloseSeries.add(valuesX[valuesX.length - 1], prevClose);
                    dataset.addSeries(prevCloseSeries);

                    // RENDERER 2 - PREV CLOSE
                    XYSeriesRenderer bottomShadowRenderer = new XYSeriesRenderer();
                    // This renderer is added only together with its series, which keeps the series
                    // and renderer counts equal.
                    bottomShadowRenderer.setColor(0xFFFF0000);
                    bottomShadowRenderer.setPointStyle(PointStyle.POINT);
                    bottomShadowRenderer.setLineWidth(ActivityController.dpToPx(activity, 1.0f));
                    seriesRenderer.addSeriesRenderer(bottomShadowRenderer);
                }

                // X LABELS
                seriesRenderer.setXLabels(0);
                // setXLabels(0) hides the numeric X labels, so only the text labels appear. Those
                // labels always come from the timestamps, while xValuesIteration decides whether
                // they are placed at indices or at timestamps.
                chartAddXTextLabels(seriesRenderer, chartGetValuesTimestamp(), xValuesIteration, x_labels_count);

                // GET CHART VIEW
                mChartView = ChartFactory.getLineChartView(getActivity(), dataset, seriesRenderer);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Replaces the header data and redraws the header only. The charts and tabs keep their current
     * content. The log line reads the old symbol before the swap.
     */
    @Override
    public void communicatorRefreshData(ModelDOSymbol symbol) {
        W3Tools.log("REFRESH DATA: " + this.symbol.getQuotePrevClose());
        // UPDATE SYMBOL INFO
        this.symbol = symbol;
        // DISPLAY DATA
        refreshData();
    }

    /**
     * Stores the new line chart payload and rebuilds the line chart, its icon and its legend.
     */
    @Override
    public void communicatorRefreshChart(JSONObject chartData) {
        W3Tools.log("REFRESH CHART: " + this.symbol.getQuotePrevClose());
        // UPDATE CHART DATA
        this.chartData = chartData;
        // DISPLAY CHART DATA
        addChartView();
    }

    /**
     * Stores the new OHLC payload and rebuilds the OHLC chart, its icon and its legend.
     */
    @Override
    public void communicatorRefreshChartOHLC(JSONObject chartData) {
        W3Tools.log("REFRESH CHART OHLC");
        // UPDATE CHART DATA
        this.chartDataOHLC = chartData;
        // DISPLAY CHART DATA
        addChartViewOHLC();
    }

    /**
     * Fills the header from symbol. Each view is looked up on every call, and any view missing
     * from the current layout is skipped.
     */
    private void refreshData() {
        AutoResizeTextView SymbolName = (AutoResizeTextView) getView().findViewById(R.id.SymbolName);
        TextView Close = (TextView) getView().findViewById(R.id.Close);
        TextView Change = (TextView) getView().findViewById(R.id.Change);
        TextView Date = (TextView) getView().findViewById(R.id.Date);
        TextView PrevClose = (TextView) getView().findViewById(R.id.PrevClose);
        LinearLayout CPrevClose = (LinearLayout) getView().findViewById(R.id.CPrevClose);
        TextView Open = (TextView) getView().findViewById(R.id.Open);
        LinearLayout COpen = (LinearLayout) getView().findViewById(R.id.COpen);
        TextView Min = (TextView) getView().findViewById(R.id.Min);
        LinearLayout CMin = (LinearLayout) getView().findViewById(R.id.CMin);
        TextView Max = (TextView) getView().findViewById(R.id.Max);
        LinearLayout CMax = (LinearLayout) getView().findViewById(R.id.CMax);
        TextView Volume = (TextView) getView().findViewById(R.id.Volume);
        LinearLayout CVolume = (LinearLayout) getView().findViewById(R.id.CVolume);
        TextView MarketCap = (TextView) getView().findViewById(R.id.MarketCap);
        LinearLayout CMarketCap = (LinearLayout) getView().findViewById(R.id.CMarketCap);
        TextView Lop = (TextView) getView().findViewById(R.id.Lop);
        LinearLayout CLop = (LinearLayout) getView().findViewById(R.id.CLop);
        TextView Bid = (TextView) getView().findViewById(R.id.Bid);
        LinearLayout CBid = (LinearLayout) getView().findViewById(R.id.CBid);
        TextView Ask = (TextView) getView().findViewById(R.id.Ask);
        LinearLayout CAsk = (LinearLayout) getView().findViewById(R.id.CAsk);

        // The display name is set even when the symbol has no usable quote.
        if (SymbolName != null) SymbolName.setText(symbol.getDisplayName());

        // Every price row is hidden first, so a refresh that lacks a value does not leave the
        // previous value on screen.
        if (Close != null) Close.setVisibility(View.GONE);
        if (Change != null) Change.setVisibility(View.GONE);
        if (Date != null) Date.setVisibility(View.GONE);
        if (CPrevClose != null) CPrevClose.setVisibility(View.GONE);
        if (COpen != null) COpen.setVisibility(View.GONE);
        if (CMin != null) CMin.setVisibility(View.GONE);
        if (CMax != null) CMax.setVisibility(View.GONE);
        if (CVolume != null) CVolume.setVisibility(View.GONE);
        if (CMarketCap != null) CMarketCap.setVisibility(View.GONE);
        if (CLop != null) CLop.setVisibility(View.GONE);
        if (CBid != null) CBid.setVisibility(View.GONE);
        if (CAsk != null) CAsk.setVisibility(View.GONE);

        // Nothing beyond the name is shown unless there is a positive close.
        if (symbol != null && symbol.isNotEmpty() && symbol.getQuoteClose() > 0) {
            // CLOSE
            if (Close != null) {
                Close.setVisibility(View.VISIBLE);
                // Locale.US keeps a dot as the decimal separator. For example, precision 2 and
                // close 12.3 give "12.30".
                Close.setText(String.valueOf(String.format(Locale.US, "%." + symbol.getQuotePrecision() + "f",symbol.getQuoteClose())));
            }
            // CHANGE
            if (Change != null) {
                Change.setVisibility(View.VISIBLE);
                // The absolute change is computed here as close minus prevClose, while the percent
                // part comes from getQuoteChange().
                Change.setText(W3Tools.quoteChangeValue(symbol.getQuoteClose() - symbol.getQuotePrevClose(), symbol.getQuotePrecision()) + " (" + W3Tools.quoteChange(symbol.getQuoteChange()) + ")");
                // The change is rounded at four decimal places before the sign test. 0.00004 *
                // 10000 = 0.4, which rounds to 0, so the layout's white is set.
                if (Math.round(symbol.getQuoteChange() * 10000) > 0) Change.setTextColor(Color.GREEN);
                if (Math.round(symbol.getQuoteChange() * 10000) < 0)  Change.setTextColor(Color.RED);
                if (Math.round(symbol.getQuoteChange() * 10000) == 0) Change.setTextColor(Color.WHITE);
            }
            // DATE
            if (Date != null) {
                Date.setVisibility(View.VISIBLE);
                Date.setText(W3Tools.dateQuotes(symbol.getQuoteDateTimestamp()));
            }
            // PREVCLOSE
            if (PrevClose != null && symbol.getQuotePrevClose() > 0) {
                // The visibility goes on the C-prefixed container and the text on the inner view.
                // A value of zero or less keeps the row hidden, so an unknown field and a zero
                // read the same way.
                CPrevClose.setVisibility(View.VISIBLE);
                PrevClose.setText(W3Tools.quoteValue(symbol.getQuotePrevClose(), symbol.getQuotePrecision()));
            }
            // OPEN
            if (Open != null && symbol.getQuoteOpen() > 0) {
                COpen.setVisibility(View.VISIBLE);
                Open.setText(W3Tools.quoteValue(symbol.getQuoteOpen(), symbol.getQuotePrecision()));
            }
            // MIN
            if (Min != null && symbol.getQuoteMin() > 0) {
                CMin.setVisibility(View.VISIBLE);
                Min.setText(W3Tools.quoteValue(symbol.getQuoteMin(), symbol.getQuotePrecision()));
            }
            // MAX
            if (Max != null && symbol.getQuoteMax() > 0) {
                CMax.setVisibility(View.VISIBLE);
                Max.setText(W3Tools.quoteValue(symbol.getQuoteMax(), symbol.getQuotePrecision()));
            }
            // VOLUME
            if (Volume != null && symbol.getQuoteVolume() > 0) {
                CVolume.setVisibility(View.VISIBLE);
                // Volume, market cap and Lop use formatValues. The price fields use quoteValue
                // with the symbol's precision.
                Volume.setText(W3Tools.formatValues(symbol.getQuoteVolume()));
            }
            // MARKETCAP
            if (MarketCap != null && symbol.getQuoteMarketCapListDisplay() > 0) {
                CMarketCap.setVisibility(View.VISIBLE);
                MarketCap.setText(W3Tools.formatValues(symbol.getQuoteMarketCapListDisplay()));
            }
            // LOP
            if (Lop != null && symbol.getQuoteLop() > 0) {
                CLop.setVisibility(View.VISIBLE);
                Lop.setText(W3Tools.formatValues(symbol.getQuoteLop()));
            }
            // BID
            if (Bid != null && symbol.getQuoteBid() > 0) {
                CBid.setVisibility(View.VISIBLE);
                Bid.setText(W3Tools.quoteValue(symbol.getQuoteBid(), symbol.getQuotePrecision()));
            }
            // ASK
            if (Ask != null && symbol.getQuoteAsk() > 0) {
                CAsk.setVisibility(View.VISIBLE);
                Ask.setText(W3Tools.quoteValue(symbol.getQuoteAsk(), symbol.getQuotePrecision()));
            }
        }
    }

    /**
     * Reads "c" from each quote in order. Any failure, such as a null chartData, no quotes array,
     * or a missing "c" in any element, discards everything and returns an empty array, which
     * initChartView treats as nothing to draw.
     */
    double[] chartGetValuesY() {
        try {
            double[] valuesY = new double[chartData.getJSONArray("quotes").length()];
            for (int i = 0; i < chartData.getJSONArray("quotes").length(); i++) {
                valuesY[i] = chartData.getJSONArray("quotes").getJSONObject(i).getDouble("c");
            }
            return valuesY;
        } catch (Exception e) {
            return new double[0];
        }
    }

    /**
     * Returns 0..n-1 for n quotes, used as evenly spaced X values when the data spans a day or
     * more. It is empty when the quotes array cannot be read.
     */
    int[] chartGetValuesXIteration() {
        try {
            int[] ValuesX = new int[chartData.getJSONArray("quotes").length()];
            for (int i = 0; i < chartData.getJSONArray("quotes").length(); i++) {
                ValuesX[i] = i;
            }
            return ValuesX;
        } catch (Exception e) {
            return new int[0];
        }
    }

    /**
     * Reads each quote's "ts" as an int in seconds. It is used both for the X values in timestamp
     * mode and for the label text in both modes. Any failure returns an empty array.
     */
    int[] chartGetValuesTimestamp() {
        try {
            int[] ValuesX = new int[chartData.getJSONArray("quotes").length()];
            for (int i = 0; i < chartData.getJSONArray("quotes").length(); i++) {
                ValuesX[i] = chartData.getJSONArray("quotes").getJSONObject(i).getInt("ts");
            }
            return ValuesX;
        } catch (Exception e) {
            return new int[0];
        }
    }

    /**
     * Returns {min, max} of the closes, where -1 means not yet set, so the first element fills
     * both. For example, closes 10, 12, 11 with prevClose 13 give {10, 13}. An empty array gives
     * {-1, -1}.
     */
    double[] chartGetMinMax(double[] valuesY, double prevClose) {
        double valueMin = -1;
        double valueMax = -1;
        for (int i = 0; i < valuesY.length; i++) {
            if (valueMin == -1 || valuesY[i] < valueMin) {
                valueMin = valuesY[i];
            }
            if (valueMax == -1 || valuesY[i] > valueMax) {
                valueMax = valuesY[i];
            }
        }

        // A prevClose of zero or less is ignored and does not stretch the range.
        if (prevClose > 0) {
            if (prevClose > valueMax) {
                valueMax = prevClose;
            }
            if (prevClose < valueMin) {
                valueMin = prevClose;
            }
        }

        return new double[] {valueMin, valueMax};
    }

    /**
     * Puts text labels on the X axis at each point where the displayed date or time unit changes,
     * then thins them to about labels_count. Positions are indices or timestamps to match
     * initChartView's X values, while the text always comes from the timestamps.
     */
    void chartAddXTextLabels(XYMultipleSeriesRenderer seriesRenderer, int[] valuesX_timestamp, Boolean xValuesIteration, int labels_count) {
        // PROPER SHOW X LABELS
        String tsFormat = null,  tsFormatValue = null;
        // With fewer than two timestamps there is no span, so no labels are added.
        if (valuesX_timestamp.length > 1) {
            List<Integer> labels_x = new ArrayList<>();
            List<String> labels_y = new ArrayList<>();
            int ts_first = valuesX_timestamp[0];
            int ts_last = valuesX_timestamp[valuesX_timestamp.length - 1];
            // Seconds from the first to the last quote. This picks one label format for the whole
            // axis.
            int period = ts_last - ts_first; // in seconds

            String selected_xlabel = "";
            for (int i = 0; i < valuesX_timestamp.length; i++) {
                // The thresholds are 730, 365, 31 and 1 days in seconds. For example, a 90-day
                // span (7,776,000 s) is over 2,678,400 but not over 31,536,000, so "MMM" is used
                // and a label falls at each change of month. Under a day, the hour is the grouping
                // key while the label shows "HH:mm".
                int xTs = valuesX_timestamp[i];
                // Calculate the text displayed on axis
                if (period > 24 * 60 * 60 * 365 * 2) {
                    tsFormat = W3Tools.dateStr(xTs, "yyyy");
                    tsFormatValue = W3Tools.dateStr(xTs, "yyyy");
                } else if (period > 24 * 60 * 60 * 365) {
                    tsFormat = W3Tools.dateStr(xTs, "MMM yyyy");
                    tsFormatValue = W3Tools.dateStr(xTs, "MMM yyyy");
                } else if (period > 24 * 60 * 60 * 31) {
                    tsFormat = W3Tools.dateStr(xTs, "MMM");
                    tsFormatValue = W3Tools.dateStr(xTs, "MMM");
                } else if (period > 24 * 60 * 60) {
                    tsFormat = W3Tools.dateStr(xTs, "d MMM");
                    tsFormatValue = W3Tools.dateStr(xTs, "d MMM");
                } else {
                    tsFormat = W3Tools.dateStr(xTs, "HH");
                    tsFormatValue = W3Tools.dateStr(xTs, "HH:mm");
                }

                // Add a label if not exists
                if (!tsFormat.equals(selected_xlabel)) {
                    // The first point only records its key and gets no label, so nothing is drawn
                    // at the left edge. For example, quotes at 09:00, 09:30 and 10:05 record "09"
                    // and then label "10:05" where the hour changes to "10".
                    if (i > 0) {
                        // Uses the index in index mode and the timestamp in timestamp mode, so the
                        // label lands on its own point.
                        if (xValuesIteration) {
                            labels_x.add(i);
                        } else {
                            labels_x.add(xTs);
                        }
                        labels_y.add(tsFormatValue);
                    }
                    selected_xlabel = tsFormat;
                }
            }

            // JUST A LITTLE BIT LABELS
            int cycle = 1;
            // Keeps every cycle-th label when there are more than labels_count. The division is an
            // integer one. For example, 10 labels with labels_count 4 give 10 / 4 = 2, which keeps
            // the 2nd, 4th, 6th, 8th and 10th, so 5 labels.
            if (labels_count < labels_x.size()) {
                double div = labels_x.size() / labels_count;
                cycle = (int) Math.floor(div);
            }
            List<Integer> labels_x2 = new ArrayList<>();
            List<String> labels_y2 = new ArrayList<>();
            for (int i = 0; i < labels_x.size(); i++) {
                // With cycle 1 every label is kept. Counting from 1 keeps the last label of each
                // group, not the first.
                if ((i + 1) % cycle == 0) {
                    labels_x2.add(labels_x.get(i));
                    labels_y2.add(labels_y.get(i));
                }
            }

            // ADD X AXIS LABELS
            for (int i = 0; i < labels_x2.size(); i++) {
                // The text labels are added on top of the axis set up in initChartView, which has
                // already hidden the numeric labels.
                seriesRenderer.addXTextLabel(labels_x2.get(i), labels_y2.get(i));
            }
        }
    }

    /**
     * Gives the default display's full width in pixels, not the fragment's width. It is used only
     * to estimate how many X labels fit.
     */
    int getDisplayWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * Tabs are numbered from 1 and map to views named "contentCointainer" plus the number. All
     * tabs are hidden first, then the active one is shown. An activeTab with no matching view
     * leaves every tab hidden.
     */
    @Override
    public void communicatorChangeTab(int activeTab, int tabsCount) {
        W3Tools.log("communicatorChangeTab: " + activeTab);
        // SHOW ACTIVE TAB
        for (int i = 1; i <= tabsCount; i++) {
            // A tab number with no matching view is skipped.
            LinearLayout cointainer = findTab(i);
            if (cointainer != null) {
                cointainer.setVisibility(View.GONE);
            }
        }
        // Shown after the loop, so the active tab ends visible even though the loop hid it too.
        LinearLayout cointainer = findTab(activeTab);
        if (cointainer != null) {
            cointainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the tab container for a 1-based tab number. It returns null when the fragment has no
     * view yet or when the lookup throws.
     */
    private LinearLayout findTab(int i) {
        try {
            // Resolved by name at run time because the tab views are numbered. getIdentifier
            // returns 0 when no such id exists.
            int idView = getResources().getIdentifier("contentCointainer" + i, "id", activity.getPackageName());
            if (getView() != null) {
                return (LinearLayout) getView().findViewById(idView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rebuilds the quote-change tab as a table. The first row holds the symbol's own changes, and
     * comparison rows follow when present.
     */
    @Override
    public void communicatorSetTabQuotesChanges(JSONObject changes) {
        W3Tools.log("communicatorSetTabQuotesChanges: " + changes.length());
        // The tab is cleared before the JSON is read, so a missing key leaves it empty and not
        // stale.
        LinearLayout tab = findTab(ActivitySymbol.TAB_QUOTES_CHANGE);
        if (tab != null) {
            tab.removeAllViews();
            try {
                // All thirteen keys are read before any view is added. A single missing key
                // throws, and the tab stays empty.
                double QCh3mo = changes.getDouble("QCh3mo");
                double QCh6mo = changes.getDouble("QCh6mo");
                double QCh12mo = changes.getDouble("QCh12mo");
                double QCh24mo = changes.getDouble("QCh24mo");
                double QChWIG3mo = changes.getDouble("QChWIG3mo");
                double QChWIG6mo = changes.getDouble("QChWIG6mo");
                double QChWIG12mo = changes.getDouble("QChWIG12mo");
                double QChWIG24mo = changes.getDouble("QChWIG24mo");
                String QChCustomName = changes.getString("QChCustomName");
                double QChCustom3mo = changes.getDouble("QChCustom3mo");
                double QChCustom6mo = changes.getDouble("QChCustom6mo");
                double QChCustom12mo = changes.getDouble("QChCustom12mo");
                double QChCustom24mo = changes.getDouble("QChCustom24mo");

                // A zero 3-month change leaves the cleared tab empty, with no table built.
                if (QCh3mo != 0) {
                    // SCROLLVIEW
                    ScrollView scrollView = new ScrollView(activity);
                    FrameLayout.LayoutParams scrollViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    tab.addView(scrollView, scrollViewLP);

                    // TABLE
                    TableLayout table = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table, null);
                    scrollView.addView(table);

                    // HEADER
                    TableRow header = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table_header, null);
                    table.addView(header);

                    // ITEM 1 - SYMBOL
                    TableRow itemView_symbol = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table_item, null);
                    TextView qcName = (TextView) itemView_symbol.findViewById(R.id.qcName);
                    TextView qc3mo = (TextView) itemView_symbol.findViewById(R.id.qc3mo);
                    TextView qc6mo = (TextView) itemView_symbol.findViewById(R.id.qc6mo);
                    TextView qc12mo = (TextView) itemView_symbol.findViewById(R.id.qc12mo);
                    TextView qc24mo = (TextView) itemView_symbol.findViewById(R.id.qc24mo);
                    // The row label is a fixed literal, while the comparison rows take their
                    // labels from string resources.
                    qcName.setText("Stopa zwrotu");
                    if (QCh3mo != 0) {
                        qc3mo.setText(W3Tools.quoteChange(QCh3mo));
                        // Each nonzero cell is coloured by sign after rounding at four decimals,
                        // so a tiny change keeps the layout's colour. A zero value leaves the
                        // cell's text as the layout sets it.
                        if (Math.round(QCh3mo * 10000) > 0) qc3mo.setTextColor(Color.GREEN);
                        if (Math.round(QCh3mo * 10000) < 0)  qc3mo.setTextColor(Color.RED);
                    }
                    if (QCh6mo != 0) {
                        qc6mo.setText(W3Tools.quoteChange(QCh6mo));
                        if (Math.round(QCh6mo * 10000) > 0) qc6mo.setTextColor(Color.GREEN);
                        if (Math.round(QCh6mo * 10000) < 0)  qc6mo.setTextColor(Color.RED);
                    }
                    if (QCh12mo != 0) {
                        qc12mo.setText(W3Tools.quoteChange(QCh12mo));
                        if (Math.round(QCh12mo * 10000) > 0) qc12mo.setTextColor(Color.GREEN);
                        if (Math.round(QCh12mo * 10000) < 0)  qc12mo.setTextColor(Color.RED);
                    }
                    if (QCh24mo != 0) {
                        qc24mo.setText(W3Tools.quoteChange(QCh24mo));
                        if (Math.round(QCh24mo * 10000) > 0) qc24mo.setTextColor(Color.GREEN);
                        if (Math.round(QCh24mo * 10000) < 0)  qc24mo.setTextColor(Color.RED);
                    }
                    table.addView(itemView_symbol);

                    // ITEM 2 - WIG
                    if (QChWIG3mo != 0) {
                        // The comparison row is added only when its 3-month value is nonzero, the
                        // same gate as the table itself.
                        TableRow itemView_wig = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table_item, null);
                        TextView qcName_wig = (TextView) itemView_wig.findViewById(R.id.qcName);
                        TextView qc3mo_wig = (TextView) itemView_wig.findViewById(R.id.qc3mo);
                        TextView qc6mo_wig = (TextView) itemView_wig.findViewById(R.id.qc6mo);
                        TextView qc12mo_wig = (TextView) itemView_wig.findViewById(R.id.qc12mo);
                        TextView qc24mo_wig = (TextView) itemView_wig.findViewById(R.id.qc24mo);
                        qcName_wig.setText(getString(R.string.app_symbol_quoteschange_compare_wig));
                        if (QChWIG3mo != 0) {
                            qc3mo_wig.setText(W3Tools.quoteChange(QChWIG3mo));
                            if (Math.round(QChWIG3mo * 10000) > 0) qc3mo_wig.setTextColor(Color.GREEN);
                            if (Math.round(QChWIG3mo * 10000) < 0)  qc3mo_wig.setTextColor(Color.RED);
                        }
                        if (QChWIG6mo != 0) {
                            qc6mo_wig.setText(W3Tools.quoteChange(QChWIG6mo));
                            if (Math.round(QChWIG6mo * 10000) > 0) qc6mo_wig.setTextColor(Color.GREEN);
                            if (Math.round(QChWIG6mo * 10000) < 0)  qc6mo_wig.setTextColor(Color.RED);
                        }
                        if (QChWIG12mo != 0) {
                            qc12mo_wig.setText(W3Tools.quoteChange(QChWIG12mo));
                            if (Math.round(QChWIG12mo * 10000) > 0) qc12mo_wig.setTextColor(Color.GREEN);
                            if (Math.round(QChWIG12mo * 10000) < 0)  qc12mo_wig.setTextColor(Color.RED);
                        }
                        if (QChWIG24mo != 0) {
                            qc24mo_wig.setText(W3Tools.quoteChange(QChWIG24mo));
                            if (Math.round(QChWIG24mo * 10000) > 0) qc24mo_wig.setTextColor(Color.GREEN);
                            if (Math.round(QChWIG24mo * 10000) < 0)  qc24mo_wig.setTextColor(Color.RED);
                        }
                        table.addView(itemView_wig);
                    }

                    // ITEM 3 - CUSTOM
                    if (QChCustom3mo != 0) {
                        // The custom row's label is the resource text followed by a space and
                        // QChCustomName from the JSON.
                        TableRow itemView_index = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table_item, null);
                        TextView qcName_index = (TextView) itemView_index.findViewById(R.id.qcName);
                        TextView qc3mo_index = (TextView) itemView_index.findViewById(R.id.qc3mo);
                        TextView qc6mo_index = (TextView) itemView_index.findViewById(R.id.qc6mo);
                        TextView qc12mo_index = (TextView) itemView_index.findViewById(R.id.qc12mo);
                        TextView qc24mo_index = (TextView) itemView_index.findViewById(R.id.qc24mo);
                        qcName_index.setText(getString(R.string.app_symbol_quoteschange_compare_custom) + " " + QChCustomName);
                        if (QChCustom3mo != 0) {
                            qc3mo_index.setText(W3Tools.quoteChange(QChCustom3mo));
                            if (Math.round(QChCustom3mo * 10000) > 0) qc3mo_index.setTextColor(Color.GREEN);
                            if (Math.round(QChCustom3mo * 10000) < 0)  qc3mo_index.setTextColor(Color.RED);
                        }
                        if (QChCustom6mo != 0) {
                            qc6mo_index.setText(W3Tools.quoteChange(QChCustom6mo));
                            if (Math.round(QChCustom6mo * 10000) > 0) qc6mo_index.setTextColor(Color.GREEN);
                            if (Math.round(QChCustom6mo * 10000) < 0)  qc6mo_index.setTextColor(Color.RED);
                        }
                        if (QChCustom12mo != 0) {
                            qc12mo_index.setText(W3Tools.quoteChange(QChCustom12mo));
                            if (Math.round(QChCustom12mo * 10000) > 0) qc12mo_index.setTextColor(Color.GREEN);
                            if (Math.round(QChCustom12mo * 10000) < 0)  qc12mo_index.setTextColor(Color.RED);
                        }
                        if (QChCustom24mo != 0) {
                            qc24mo_index.setText(W3Tools.quoteChange(QChCustom24mo));
                            if (Math.round(QChCustom24mo * 10000) > 0) qc24mo_index.setTextColor(Color.GREEN);
                            if (Math.round(QChCustom24mo * 10000) < 0)  qc24mo_index.setTextColor(Color.RED);
                        }
                        table.addView(itemView_index);
                    }

                    // DISCLAIMER
                    if (symbol.getType().equals("akcje_gpw") || symbol.getType().equals("newconnect")) {
                        // The disclaimer row is added only for the two listed symbol types.
                        TableRow itemView_disclaimer = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_disclaimer, null);
                        table.addView(itemView_disclaimer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the indicator tab. The table and header are added before the JSON is read, so they
     * and the disclaimers appear even when no indicator can be read.
     */
    @Override
    public void communicatorSetTabIndicators(JSONObject indicators) {
        W3Tools.log("communicatorSetTabIndicators: " + indicators.length());
        LinearLayout tab = findTab(ActivitySymbol.TAB_INDICATORS);
        if (tab != null) {
            // The tab is cleared before rebuilding, so repeated calls do not stack tables.
            tab.removeAllViews();

            // SCROLLVIEW
            ScrollView scrollView = new ScrollView(activity);
            FrameLayout.LayoutParams scrollViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.addView(scrollView, scrollViewLP);

            // TABLE
            TableLayout table = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_table, null);
            scrollView.addView(table);

            // HEADER
            TableRow header = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_table_header, null);
            table.addView(header);

            // ITEMS
            try {
                // A missing "indicators" object skips every row, but control continues to the
                // disclaimers below.
                JSONObject items = indicators.getJSONObject("indicators");
                // Rows come in this fixed order. An indicator that is absent or incomplete returns
                // null and is left out.
                TableRow itemRSI = getIndicatoTableRow(items, "RSI");
                if (itemRSI != null) table.addView(itemRSI);
                TableRow itemSTS = getIndicatoTableRow(items, "STS");
                if (itemSTS != null) table.addView(itemSTS);
                TableRow itemMACD = getIndicatoTableRow(items, "MACD");
                if (itemMACD != null) table.addView(itemMACD);
                TableRow itemTRIX = getIndicatoTableRow(items, "TRIX");
                if (itemTRIX != null) table.addView(itemTRIX);
                TableRow itemWilliamsR = getIndicatoTableRow(items, "WilliamsR");
                if (itemWilliamsR != null) table.addView(itemWilliamsR);
                TableRow itemCCI = getIndicatoTableRow(items, "CCI");
                if (itemCCI != null) table.addView(itemCCI);
                TableRow itemROC = getIndicatoTableRow(items, "ROC");
                if (itemROC != null) table.addView(itemROC);
                TableRow itemULT = getIndicatoTableRow(items, "ULT");
                if (itemULT != null) table.addView(itemULT);
                TableRow itemFI = getIndicatoTableRow(items, "FI");
                if (itemFI != null) table.addView(itemFI);
                TableRow itemMFI = getIndicatoTableRow(items, "MFI");
                if (itemMFI != null) table.addView(itemMFI);
                TableRow itemBOP = getIndicatoTableRow(items, "BOP");
                if (itemBOP != null) table.addView(itemBOP);
                TableRow itemEMV = getIndicatoTableRow(items, "EMV");
                if (itemEMV != null) table.addView(itemEMV);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // DISCLAIMER 1
            TableRow header_disclaimer1 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_disclaimer1, null);
            // All three disclaimer rows are added regardless of how many indicators were shown.
            table.addView(header_disclaimer1);

            // DISCLAIMER 2
            TableRow header_disclaimer2 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_disclaimer2, null);
            table.addView(header_disclaimer2);

            // DISCLAIMER 3
            final TableRow header_disclaimer3 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_disclaimer3, null);
            table.addView(header_disclaimer3);
            TextView readMoreLink = (TextView) header_disclaimer3.findViewById(R.id.indicatorsReadMore);
            // Opens the URL from a string resource with ACTION_VIEW. A failure, such as no app to
            // handle it, is caught and printed.
            readMoreLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // GOTO URL
                        Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_symbol_indicators_disclaimer4_url)));
                        startActivity(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds one indicator row from items[type]. Any missing key among name, value, action_name
     * and action_value returns null, so the caller drops the row.
     */
    private TableRow getIndicatoTableRow(JSONObject items, String type) {
        try {
            // DATA
            JSONObject indicator = items.getJSONObject(type);

            // TABLE ROW
            TableRow row = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_table_item, null);
            TextView indicatorsName = (TextView) row.findViewById(R.id.indicatorsName);
            TextView indicatorsValue = (TextView) row.findViewById(R.id.indicatorsValue);
            TextView indicatorsAction = (TextView) row.findViewById(R.id.indicatorsAction);
            indicatorsName.setText(indicator.getString("name"));
            // Moves a parenthesised part onto a second line. For example, "45.2 (14)" becomes
            // "45.2" and then "(14)" below it.
            indicatorsValue.setText(indicator.getString("value").replace(" (", "\n("));
            indicatorsAction.setText(indicator.getString("action_name"));
            // Negative is red and positive is green. A zero action_value keeps the layout colour.
            if (indicator.getInt("action_value") < 0) {
                indicatorsAction.setTextColor(Color.RED);
            }
            if (indicator.getInt("action_value") > 0) {
                indicatorsAction.setTextColor(Color.GREEN);
            }
            return row;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Rebuilds the recommendations tab. It shows a table with one row per item, or an empty-state
     * view when the array is empty.
     */
    @Override
    public void communicatorSetTabRecommednations(JSONArray recommendations) {
        W3Tools.log("communicatorSetTabRecommednations: " + recommendations.length());
        LinearLayout tab = findTab(ActivitySymbol.TAB_RECOMMENDATIONS);
        if (tab != null) {
            tab.removeAllViews();

            // Only the length is checked here. Items that fail to read are skipped one by one
            // inside the loop.
            if (recommendations.length() > 0) {
                // SCROLLVIEW
                ScrollView scrollView = new ScrollView(activity);
                FrameLayout.LayoutParams scrollViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tab.addView(scrollView, scrollViewLP);

                // TABLE
                TableLayout table = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_table, null);
                scrollView.addView(table);

                // HEADER
                TableRow header = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_table_header, null);
                table.addView(header);

                // ITEMS
                for (int i = 0; i < recommendations.length(); i++) {
                    // TABLE ROW
                    TableRow row = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_table_item, null);
                    // A fresh row is inflated for each item and added only if all its fields were
                    // read.
                    TextView Date = (TextView) row.findViewById(R.id.recommendationDate);
                    TextView TypeStr = (TextView) row.findViewById(R.id.recommendationTypeStr);
                    TextView Value = (TextView) row.findViewById(R.id.recommendationValue);
                    TextView CDK = (TextView) row.findViewById(R.id.recommendationCDK);
                    TextView SourceName = (TextView) row.findViewById(R.id.recommendationSourceName);

                    // DATA
                    try {
                        JSONObject recommendation = recommendations.getJSONObject(i);
                        Date.setText(W3Tools.dateDayDate(recommendation.getInt("Timestamp")));
                        TypeStr.setText(recommendation.getString("TypeStr"));
                        // TypeStr is matched exactly against two fixed word lists, one for red and
                        // one for green. Any other text keeps the layout colour.
                        if (recommendation.getString("TypeStr").equals("redukuj") || recommendation.getString("TypeStr").equals("sprzedaj") || recommendation.getString("TypeStr").equals("poniżej rynku") || recommendation.getString("TypeStr").equals("niedoważaj")) {
                            TypeStr.setTextColor(Color.RED);
                        } else if (recommendation.getString("TypeStr").equals("kupuj") || recommendation.getString("TypeStr").equals("akumuluj") || recommendation.getString("TypeStr").equals("dodawaj") || recommendation.getString("TypeStr").equals("trzymaj") || recommendation.getString("TypeStr").equals("przeważaj") || recommendation.getString("TypeStr").equals("powyżej rynku")) {
                            TypeStr.setTextColor(Color.GREEN);
                        }
                        // A Value of zero or less shows dashes in both columns, and CDK is then
                        // not read at all.
                        if (recommendation.getDouble("Value") > 0) {
                            Value.setText(W3Tools.quoteValue(recommendation.getDouble("Value"), 2));
                            CDK.setText(W3Tools.quoteChange(recommendation.getDouble("CDK")));
                            if (Math.round(recommendation.getDouble("CDK") * 10000) > 0) CDK.setTextColor(Color.GREEN);
                            if (Math.round(recommendation.getDouble("CDK") * 10000) < 0)  CDK.setTextColor(Color.RED);
                        } else {
                            Value.setText("-");
                            CDK.setText("-");
                        }
                        SourceName.setText(recommendation.getString("SourceName"));
                        // Added last, so an exception in any field above drops the whole row
                        // rather than adding a half-filled one.
                        table.addView(row);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // DISCLAIMER
                TableRow header_disclaimer = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_disclaimer, null);
                table.addView(header_disclaimer);
            } else {
                // The empty-state view replaces the table entirely, so the disclaimer is not
                // shown.
                LinearLayout emptyView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_empty, null);
                tab.addView(emptyView);
            }
        }
    }

    /**
     * Rebuilds the news tab as a scrolling vertical list, or shows an empty-state view when there
     * are no items.
     */
    @Override
    public void communicatorSetTabNews(JSONArray news) {
        W3Tools.log("communicatorSetTabNews: " + news.length());
        LinearLayout tab = findTab(ActivitySymbol.TAB_NEWS);
        if (tab != null) {
            tab.removeAllViews();
            if (news.length() > 0) {

                // SCROLLVIEW
                ScrollView scrollView = new ScrollView(activity);
                FrameLayout.LayoutParams scrollViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tab.addView(scrollView, scrollViewLP);

                // LINEAR
                LinearLayout linear = new LinearLayout(activity);
                // A ScrollView can hold only one child, so the items go into a single vertical
                // LinearLayout.
                LinearLayout.LayoutParams lLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linear.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(linear, lLP);

                // ITEMS
                for (int i = 0; i < news.length(); i++) {
                    // TABLE ROW
                    LinearLayout linearItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_news_item, null);
                    LinearLayout click = (LinearLayout) linearItem.findViewById(R.id.newsClick);
                    TextView Title = (TextView) linearItem.findViewById(R.id.newsTitle);
                    TextView Body = (TextView) linearItem.findViewById(R.id.newsBody);
                    TextView Date = (TextView) linearItem.findViewById(R.id.newsDate);
                    TextView SourceName = (TextView) linearItem.findViewById(R.id.newsSourceName);

                    // DATA
                    try {
                        // Declared final so the click listener below can capture it.
                        final JSONObject item = news.getJSONObject(i);
                        Title.setText(item.getString("Title"));
                        Body.setText(item.getString("Body"));
                        Date.setText(W3Tools.dateQuotes(item.getInt("Timestamp")));
                        SourceName.setText(item.getString("SourceName"));
                        // "Link" is read when the item is clicked, not when the list is built. A
                        // missing link fails only on click, and that failure is caught there.
                        click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // GOTO URL
                                    Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getString("Link")));
                                    startActivity(url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                        // Reached only if Title, Body, Timestamp and SourceName were all read, so
                        // an incomplete item is not listed.
                        linear.addView(linearItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // The empty-state layout is added directly to the tab, with no ScrollView around
                // it.
                LinearLayout emptyView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_news_empty, null);
                tab.addView(emptyView);
            }
        }
    }

    /**
     * Rebuilds the historical-data tab with a row per day, each price using the symbol's
     * precision. An empty array leaves the tab blank, because no empty-state view is added.
     */
    @Override
    public void communicatorSetTabHistoricalData(JSONArray historicalData) {
        W3Tools.log("communicatorSetTabRecommednations: " + historicalData.length());
        LinearLayout tab = findTab(ActivitySymbol.TAB_HISTORICAL_DATA);
        if (tab != null) {
            tab.removeAllViews();

            // Nothing is added for an empty array, and the tab was already cleared above.
            if (historicalData.length() > 0) {
                // SCROLLVIEW
                ScrollView scrollView = new ScrollView(activity);
                FrameLayout.LayoutParams scrollViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tab.addView(scrollView, scrollViewLP);

                // TABLE
                TableLayout table = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_historicaldata_table, null);
                scrollView.addView(table);

                // HEADER
                TableRow header = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_historicaldata_table_header, null);
                table.addView(header);

                // ITEMS
                for (int i = 0; i < historicalData.length(); i++) {
                    // TABLE ROW
                    TableRow itemView = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_historicaldata_table_item, null);
                    TextView hdDate = (TextView) itemView.findViewById(R.id.hdDate);
                    TextView hdOpen = (TextView) itemView.findViewById(R.id.hdOpen);
                    TextView hdMax = (TextView) itemView.findViewById(R.id.hdMax);
                    TextView hdMin = (TextView) itemView.findViewById(R.id.hdMin);
                    TextView hdClose = (TextView) itemView.findViewById(R.id.hdClose);

                    // DATA
                    try {
                        JSONObject item = historicalData.getJSONObject(i);
                        hdDate.setText(W3Tools.dateDayDate(item.getInt("Timestamp")));
                        // Uses the current symbol's precision, so prices here match the header's
                        // decimals.
                        hdOpen.setText(W3Tools.quoteValue(item.getDouble("Open"), symbol.getQuotePrecision()));
                        hdMax.setText(W3Tools.quoteValue(item.getDouble("Max"), symbol.getQuotePrecision()));
                        hdMin.setText(W3Tools.quoteValue(item.getDouble("Min"), symbol.getQuotePrecision()));
                        hdClose.setText(W3Tools.quoteValue(item.getDouble("Close"), symbol.getQuotePrecision()));
                        table.addView(itemView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the financial report tab from one flat JSON object. Each row reads an id's value
     * together with its Name, Display and ChYY siblings.
     */
    @Override
    public void communicatorSetTabFinreport(JSONObject report) {
        W3Tools.log("communicatorSetTabFinreport: " + report.length());
        LinearLayout tab = findTab(ActivitySymbol.TAB_FINREPORT);
        if (tab != null) {
            tab.removeAllViews();

            try {
                // getString throws when "OID" is absent, and the catch leaves the tab empty.
                if (report.getString("OID") != null) {

                    // SCROLLVIEW
                    ScrollView scrollView = new ScrollView(activity);
                    FrameLayout.LayoutParams scrollViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    tab.addView(scrollView, scrollViewLP);

                    // TABLE
                    TableLayout table = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_table, null);
                    scrollView.addView(table);

                    // HEADER
                    TableRow header = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_table_header, null);
                    table.addView(header);

                    // ITEMS
                    TableRow itemRPRevenues = getFinreportTableRow(report, "IncomeRevenues");
                    // Rows come in this fixed order. An id with no numeric value, or lacking a
                    // sibling key, yields null and is left out.
                    if (itemRPRevenues != null) table.addView(itemRPRevenues);
                    TableRow itemRPEBIT = getFinreportTableRow(report, "IncomeEBIT");
                    if (itemRPEBIT != null) table.addView(itemRPEBIT);
                    TableRow itemRPInvestmentPortfolio = getFinreportTableRow(report, "IncomeIntrestIncome");
                    if (itemRPInvestmentPortfolio != null) table.addView(itemRPInvestmentPortfolio);
                    TableRow itemRPFeeAndCommiosionIncome = getFinreportTableRow(report, "IncomeFeeIncome");
                    if (itemRPFeeAndCommiosionIncome != null) table.addView(itemRPFeeAndCommiosionIncome);
                    TableRow itemRPOperatingProfit = getFinreportTableRow(report, "IncomeNetoperatingProfit");
                    if (itemRPOperatingProfit != null) table.addView(itemRPOperatingProfit);
                    TableRow itemRPBeforeTaxProfit = getFinreportTableRow(report, "IncomeBeforeTaxProfit");
                    if (itemRPBeforeTaxProfit != null) table.addView(itemRPBeforeTaxProfit);
                    // Both "IncomeBeforeTaxProfit" and "IncomeBeforTaxProfit" are tried, so a
                    // report that uses either key gets a row.
                    TableRow itemRPBeforTaxProfit = getFinreportTableRow(report, "IncomeBeforTaxProfit");
                    if (itemRPBeforTaxProfit != null) table.addView(itemRPBeforTaxProfit);
                    TableRow itemRPNetProfit = getFinreportTableRow(report, "IncomeNetProfit");
                    if (itemRPNetProfit != null) table.addView(itemRPNetProfit);
                    TableRow itemRPBalanceTotalAssets = getFinreportTableRow(report, "BalanceTotalAssets");
                    if (itemRPBalanceTotalAssets != null) table.addView(itemRPBalanceTotalAssets);
                    TableRow itemRPBalanceCapital = getFinreportTableRow(report, "BalanceCapital");
                    if (itemRPBalanceCapital != null) table.addView(itemRPBalanceCapital);
                    TableRow itemRPBalanceTotalCapital = getFinreportTableRow(report, "BalanceTotalCapital");
                    if (itemRPBalanceTotalCapital != null) table.addView(itemRPBalanceTotalCapital);

                    // DISCLAIMER 1
                    TableRow header_disclaimer1 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_disclaimer1, null);
                    TextView header_disclaimer1_1 = (TextView) header_disclaimer1.findViewById(R.id.disclaimer);
                    // Replaces the "___" marker in the layout's text with the report's Year, then
                    // "/Q", then Quarter.
                    header_disclaimer1_1.setText(((String) header_disclaimer1_1.getText()).replace("___", report.getString("Year") + "/Q" + report.getString("Quarter")));
                    table.addView(header_disclaimer1);

                    // DISCLAIMER 2
                    TableRow header_disclaimer2 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_disclaimer2, null);
                    table.addView(header_disclaimer2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one report row from id, idName, idDisplay and ChYY+id. For example, "IncomeEBIT"
     * reads IncomeEBITName, IncomeEBITDisplay and ChYYIncomeEBIT. Any missing key returns null.
     */
    private TableRow getFinreportTableRow(JSONObject report, String id) {
        try {
            // throws when the item has no numeric value
            report.getInt(id);
            // The numeric value itself is not shown. The pre-formatted Display string is shown in
            // its place.
            String id_name = id + "Name";
            String name = report.getString(id_name);
            String id_display = id + "Display";
            String display = report.getString(id_display);
            // The year-over-year key puts the prefix before the id, unlike the Name and Display
            // keys.
            String id_ch_yy = "ChYY" + id;
            double ch_yy = report.getDouble(id_ch_yy);

            if (display != null) {
                // TABLE ROW
                TableRow row = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_table_item, null);
                TextView itemName = (TextView) row.findViewById(R.id.itemName);
                TextView itemValue = (TextView) row.findViewById(R.id.itemValue);
                TextView itemChange = (TextView) row.findViewById(R.id.itemChange);
                itemName.setText(name);
                itemValue.setText(display);
                itemChange.setText(W3Tools.quoteChange(ch_yy));
                // A negative change is red and a positive one green. An exact zero keeps the
                // layout colour.
                if (ch_yy < 0) {
                    itemChange.setTextColor(Color.RED);
                }
                if (ch_yy > 0) {
                    itemChange.setTextColor(Color.GREEN);
                }
                return row;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Rebuilds the financial ratios tab in the same way as the report tab. It adds a third
     * disclaimer, and each row compares the ratio with its sector.
     */
    @Override
    public void communicatorSetTabFinratios(JSONObject ratios) {
        W3Tools.log("communicatorSetTabFinratios: " + ratios.length());
        LinearLayout tab = findTab(ActivitySymbol.TAB_FINRATIOS);
        if (tab != null) {
            tab.removeAllViews();

            try {
                // As in the report tab, a missing "OID" throws and leaves the tab empty.
                if (ratios.getString("OID") != null) {
                    // SCROLLVIEW
                    ScrollView scrollView = new ScrollView(activity);
                    FrameLayout.LayoutParams scrollViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    tab.addView(scrollView, scrollViewLP);

                    // TABLE
                    TableLayout table = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_table, null);
                    scrollView.addView(table);

                    // HEADER
                    TableRow header = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_table_header, null);
                    table.addView(header);

                    // ITEMS
                    TableRow itemRIBalanceRatioCWK = getFinratiosTableRow(ratios, "CWKCurrent", true);
                    // The four liquidity ratios pass true and show their sector difference as a
                    // value with two decimals. ROE and ROA pass false and show it as a change.
                    if (itemRIBalanceRatioCWK != null) table.addView(itemRIBalanceRatioCWK);
                    TableRow itemRIBalanceRatioCP = getFinratiosTableRow(ratios, "CPCurrent", true);
                    if (itemRIBalanceRatioCP != null) table.addView(itemRIBalanceRatioCP);
                    TableRow itemRIBalanceRatioCZ = getFinratiosTableRow(ratios, "CZCurrent", true);
                    if (itemRIBalanceRatioCZ != null) table.addView(itemRIBalanceRatioCZ);
                    TableRow itemRIBalanceRatioCZO = getFinratiosTableRow(ratios, "CZOCurrent", true);
                    if (itemRIBalanceRatioCZO != null) table.addView(itemRIBalanceRatioCZO);
                    TableRow itemRIProfitabilityROE = getFinratiosTableRow(ratios, "ROE", false);
                    if (itemRIProfitabilityROE != null) table.addView(itemRIProfitabilityROE);
                    TableRow itemRIProfitabilityROA = getFinratiosTableRow(ratios, "ROA", false);
                    if (itemRIProfitabilityROA != null) table.addView(itemRIProfitabilityROA);

                    // DISCLAIMER 1
                    TableRow header_disclaimer1 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_disclaimer1, null);
                    TextView header_disclaimer1_1 = (TextView) header_disclaimer1.findViewById(R.id.disclaimer);
                    // Same "___" replacement as in communicatorSetTabFinreport.
                    header_disclaimer1_1.setText(((String) header_disclaimer1_1.getText()).replace("___", ratios.getString("Year") + "/Q" + ratios.getString("Quarter")));
                    table.addView(header_disclaimer1);

                    // DISCLAIMER 2
                    TableRow header_disclaimer2 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_disclaimer2, null);
                    table.addView(header_disclaimer2);

                    // DISCLAIMER 3
                    TableRow header_disclaimer3 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_disclaimer3, null);
                    table.addView(header_disclaimer3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one ratio row from id, idName, idDisplay, idChToSector and idNCh. It reuses the
     * report row layout, and any missing key returns null.
     */
    private TableRow getFinratiosTableRow(JSONObject ratios, String id, Boolean rounding) {
        try {
            // throws when the item has no numeric value
            ratios.getInt(id);
            String id_name = id + "Name";
            String name = ratios.getString(id_name);
            String id_display = id + "Display";
            String display = ratios.getString(id_display);
            String id_ChToSector = id + "ChToSector";
            double ChToSector = ratios.getDouble(id_ChToSector);
            String id_NCh = id + "NCh";
            // NCh flips the colour meaning. With 0, below the sector is red and above is green.
            // With 1 it is the other way round.
            int NCh = ratios.getInt(id_NCh);

            if (display != null) {
                // TABLE ROW
                TableRow row = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_table_item, null);
                TextView itemName = (TextView) row.findViewById(R.id.itemName);
                TextView itemValue = (TextView) row.findViewById(R.id.itemValue);
                TextView itemChange = (TextView) row.findViewById(R.id.itemChange);
                itemName.setText(name);
                itemValue.setText(display);
                // rounding selects quoteChangeValue at two decimals instead of quoteChange for the
                // sector difference.
                if (rounding) {
                    itemChange.setText(W3Tools.quoteChangeValue(ChToSector, 2));
                } else {
                    itemChange.setText(W3Tools.quoteChange(ChToSector));
                }
                // For example, ChToSector -0.5 gives red with NCh 0 and green with NCh 1. A
                // difference of exactly 0, or an NCh other than 0 or 1, keeps the layout colour.
                if ((ChToSector < 0 && NCh == 0) || (ChToSector > 0 && NCh == 1)) {
                    itemChange.setTextColor(Color.RED);
                }
                if ((ChToSector < 0 && NCh == 1) || (ChToSector > 0 && NCh == 0)) {
                    itemChange.setTextColor(Color.GREEN);
                }
                return row;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Called by the activity once a swipe-triggered reload is finished, to stop the spinner. It
     * does nothing when the current layout has no swiperefresh view.
     */
    @Override
    public void communicatorSwipeRefreshed() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
