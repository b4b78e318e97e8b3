/*
 * Shows one market symbol: its quote fields, a line or OHLC price chart, and a set of numbered
 * tabs filled from JSON. The host activity must be both a CommunicatorActivitySymbol and an
 * ActivitySymbol. onAttach registers this fragment with it, and the activity then pushes data
 * through the communicator methods; each call replaces what it drew before. The line chart goes
 * from communicatorRefreshChart through addChartView to initChartView, which reads closes and x
 * values from the stored chartData, sizes the axes and labels, and builds an achartengine view,
 * while OHLC data goes to ViewChartOHLC. Chart and quote refreshes call getView() with no check
 * and so need the view to exist, while tab setters drop their data when it is absent.
 */
package com.Android.BriraVex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
 * The four data fields below are overwritten on each push from the activity and read later by the
 * chart and quote builders, so a chart rebuild always uses the payload stored most recently.
 */
public class FragmentSymbol extends Fragment implements CommunicatorFragmentSymbol {
    /**
     * Current symbol, set from the activity in onActivityCreated and replaced by
     * communicatorRefreshData. refreshData, the quotes-change disclaimer check and the
     * historical-data precision all read it.
     */
    private ModelDOSymbol symbol;
    /**
     * Line-chart payload: a "quotes" array whose items carry "ts" and "c", plus "prevClose" and
     * "range". Only communicatorRefreshChart sets it, and it is read only through addChartView and
     * the chartGet helpers.
     */
    private JSONObject chartData;
    /**
     * OHLC payload, handed whole to ViewChartOHLC.drawChart; this class reads only its "quotes"
     * length and its "aggregate" code.
     */
    private JSONObject chartDataOHLC;
    /**
     * Line chart now in the container, or null when none is shown. addChartView uses it to remove
     * the old view before it builds a new one.
     */
    private GraphicalView mChartView = null;
    /**
     * OHLC chart view. Each addChartViewOHLC call removes the previous instance from the container
     * and replaces it with a new one.
     */
    private ViewChartOHLC mChartViewOHLC = null;
    /**
     * Host activity kept from onAttach. It is the Context for every view built in code, and the
     * pager is looked up through it.
     */
    Activity activity;
    /**
     * The same host seen through the communicator interface; it supplies orientation, the symbol
     * and the resume callback.
     */
    private CommunicatorActivitySymbol communicatorActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
        // This cast and the ActivitySymbol cast that follows throw ClassCastException unless the
        // host implements the interface and is an ActivitySymbol.
        this.communicatorActivity = (CommunicatorActivitySymbol) activity;
        ((ActivitySymbol) activity).communicatorFragment = this;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is chosen once per view creation. Views a layout lacks come back null from
        // findViewById, which is why refreshData and onActivityCreated null-check what they find.
        if(this.communicatorActivity.communicatorIsDeviceInTheLandscapeMode()) {
            // Inflated with no parent, so the view is not attached here; the fragment manager
            // attaches the view this method returns.
            return inflater.inflate(R.layout.symbol_landscape, null);
        }else{
            return inflater.inflate(R.layout.symbol, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The symbol must be in place before refreshData below, which reads it for every field.
        this.symbol = this.communicatorActivity.communicatorGetSymbol();
        // Only the source value "FUNDS" shows the extra title block. The null check covers a
        // layout that has no view with that id.
        if(this.symbol.getSource().equals("FUNDS")){
            LinearLayout extTitle = getView().findViewById(R.id.extTitle);
            if(extTitle!=null) {
                extTitle.setVisibility(View.VISIBLE);
            }
        }
        // Fills only the quote fields; the chart is not built here and waits for
        // communicatorRefreshChart.
        refreshData();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs after super.onResume, so the fragment's view already exists when the host reacts.
        communicatorActivity.communicatorOnFragmentResume();
    }

    /**
     * Rebuilds the line chart from chartData: drops the old view, asks initChartView for a new
     * one, then sets the rotate icon and the range legend. Both overlays are moved to the top of
     * their parent's drawing order.
     */
    void addChartView() {
        FrameLayout layout = getView().findViewById(R.id.stockChartViewContainer);
        if (mChartView!=null) {
            layout.removeView(mChartView);
            // Cleared before initChartView so that a skipped or failed build leaves it null, and
            // then nothing is added below.
            mChartView = null;
        }
        initChartView();
        if (mChartView!=null) {
            layout.addView(mChartView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            W3Tools.log("addChartView()");
        }

        ImageView rotateIconView = getView().findViewById(R.id.rotateIcon);
        rotateIconView.bringToFront();
        // Hidden by default. It appears only when parsing succeeds and "quotes" is non-empty, so a
        // missing array or a null chartData keeps it hidden.
        rotateIconView.setVisibility(View.GONE);
        try {
            if(this.chartData.getJSONArray("quotes").length()>0) {
                rotateIconView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){}

        TextView legendView = getView().findViewById(R.id.chartLegend);
        legendView.bringToFront();
        legendView.setVisibility(View.GONE);
        try {
            // Maps the range code to a localized period name; for example "3m" gives
            // app_chart_period_3mo. A code outside the eleven listed, or a missing "range" key
            // (getString throws), leaves the legend hidden.
            String range = this.chartData.getString("range");
            if(range!=null){
                String rangeStr = null;
                if(range.equals("1d")) rangeStr = getResources().getString(R.string.app_chart_period_1d);
                else if(range.equals("3d")) rangeStr = getResources().getString(R.string.app_chart_period_3d);
                else if(range.equals("5d")) rangeStr = getResources().getString(R.string.app_chart_period_5d);
                else if(range.equals("10d")) rangeStr = getResources().getString(R.string.app_chart_period_10d);
                else if(range.equals("1m")) rangeStr = getResources().getString(R.string.app_chart_period_1mo);
                else if(range.equals("3m")) rangeStr = getResources().getString(R.string.app_chart_period_3mo);
                else if(range.equals("6m")) rangeStr = getResources().getString(R.string.app_chart_period_6mo);
                else if(range.equals("1y")) rangeStr = getResources().getString(R.string.app_chart_period_1y);
                else if(range.equals("3y")) rangeStr = getResources().getString(R.string.app_chart_period_3y);
                else if(range.equals("5y")) rangeStr = getResources().getString(R.string.app_chart_period_5y);
                else if(range.equals("max")) rangeStr = getResources().getString(R.string.app_chart_period_max);
                if(rangeStr!=null) {
                    // Shown as the legend label, a colon and the period name.
                    legendView.setText(getResources().getString(R.string.app_chart_legend_range) + ": " + rangeStr);
                    legendView.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception e){}
    }

    /**
     * Rebuilds the OHLC chart. Unlike addChartView, it always creates and adds a view whatever the
     * data holds, and leaves the drawing to ViewChartOHLC.
     */
    void addChartViewOHLC() {
        FrameLayout layout = getView().findViewById(R.id.stockChartViewContainer);
        if (mChartViewOHLC!=null) {
            layout.removeView(mChartViewOHLC);
        }
        // A new view on each call, so no drawing state carries over from the previous data.
        mChartViewOHLC = new ViewChartOHLC(getActivity());
        // The pager is reached through the activity rather than getView(), as it is looked up in
        // the activity's layout.
        final ViewPager pager = activity.findViewById(R.id.pager);
        mChartViewOHLC.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        pager.requestDisallowInterceptTouchEvent(true); //keep the pager from taking over the chart's touch events
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pager.requestDisallowInterceptTouchEvent(false); //Able to scroll again
                        break;
                }
                // Returning false leaves the event unconsumed, so the chart's own touch handling
                // still runs after the pager flag is set.
                return false;
            }
        });
        // Drawn before it is attached; the container gives it MATCH_PARENT in both directions
        // below.
        mChartViewOHLC.drawChart(this.chartDataOHLC);
        layout.addView(mChartViewOHLC, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView rotateIconView = getView().findViewById(R.id.rotateIcon);
        rotateIconView.bringToFront();
        // Here the icon is set both ways. If reading "quotes" throws, it keeps whatever visibility
        // it had before, unlike addChartView, which hides it first.
        try {
            if(this.chartDataOHLC.getJSONArray("quotes").length()>0) {
                rotateIconView.setVisibility(View.VISIBLE);
            }else{
                rotateIconView.setVisibility(View.GONE);
            }
        }catch(Exception e){}

        TextView legendView = getView().findViewById(R.id.chartLegend);
        legendView.bringToFront();
        legendView.setVisibility(View.GONE);
        try {
            // Same legend pattern as the range legend, keyed on the aggregation code. Ten codes
            // are known, for example "1h" maps to app_chart_ohlc_aggregate_1h, and "1m" and "1mo"
            // are separate codes. Any other code or a missing key leaves the legend hidden.
            String aggregate = this.chartDataOHLC.getString("aggregate");
            if(aggregate!=null){
                String aggregateStr = null;
                if(aggregate.equals("1m")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_1m);
                else if(aggregate.equals("5m")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_5m);
                else if(aggregate.equals("10m")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_10m);
                else if(aggregate.equals("20m")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_20m);
                else if(aggregate.equals("30m")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_30m);
                else if(aggregate.equals("1h")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_1h);
                else if(aggregate.equals("2h")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_2h);
                else if(aggregate.equals("1d")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_1d);
                else if(aggregate.equals("1w")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_1w);
                else if(aggregate.equals("1mo")) aggregateStr = getResources().getString(R.string.app_chart_ohlc_aggregate_1mo);
                if(aggregateStr!=null) {
                    legendView.setText(getResources().getString(R.string.app_chart_legend_aggregate) + ": " + aggregateStr);
                    legendView.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception e){}
    }

    /**
     * Builds mChartView from chartData. Closes are the y values, and x values are either indices
     * or timestamps, chosen by the span of the data. Any exception leaves mChartView as it was,
     * which is null after addChartView.
     */
    void initChartView() {
        // An empty array here, from bad or missing data, gives length 0, and the chart is skipped.
        double[] valuesQuotes = chartGetValuesY();
        int length = valuesQuotes.length;

        try {
            // A line needs at least two points. With fewer, no new chart is built and mChartView
            // stays null, as addChartView cleared it.
            if (length > 1) {

                // True means x values are point indices. This stays the default when the span
                // check below cannot read the timestamps.
                Boolean xValuesIteration = true;
                // Rounded to 4 decimals before it is used as both an axis bound and a reference
                // line. A missing "prevClose" throws, and the outer catch drops the whole chart.
                double prevClose = W3Tools.roundDouble(this.chartData.getDouble("prevClose"),4);
                try{
                    // Span from the first to the last "ts". Under 86400 seconds (one day) the real
                    // timestamps are the x values; otherwise indices are used, which space points
                    // evenly so time gaps take no width. Example: first ts 1000 and last 50000
                    // give a span of 49000, so timestamps are used.
                    if((this.chartData.getJSONArray("quotes").getJSONObject(this.chartData.getJSONArray("quotes").length()-1).getInt("ts") - this.chartData.getJSONArray("quotes").getJSONObject(0).getInt("ts"))<86400) xValuesIteration = false;
                }catch(Exception e){}
                int[] valuesX;
                if(xValuesIteration) valuesX = chartGetValuesXIteration(); else valuesX = chartGetValuesTimestamp();
                double[] minMax = chartGetMinMax(valuesQuotes, prevClose);
                int YLabels = 10;
                int daysLabelSpacing = 65; int daysLabelMargin = 40;
                // Number of x labels that fit: usable width divided by the spacing per label. Both
                // pixel values are ints, so the division truncates before Math.round. Example:
                // width 1080 px, margin 120 px and spacing 195 px give 960 / 195 = 4.
                int XLabels =  Math.round(((getDisplayWidth() - ActivityController.dpToPx(activity, daysLabelMargin))) / ActivityController.dpToPx(activity, daysLabelSpacing));

                XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
                renderer.setBackgroundColor(Color.TRANSPARENT);
                // Alpha 0 makes the margins fully transparent, so the fragment background shows
                // around the plot.
                renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
                renderer.setAxisTitleTextSize(ActivityController.dpToPx(activity, 12));
                renderer.setLabelsTextSize(ActivityController.dpToPx(activity, 12));
                renderer.setPointSize(ActivityController.dpToPx(activity, 10));
                // achartengine orders margins top, left, bottom, right, so only the right margin
                // is set, leaving room for the y labels on the right-hand axis set below.
                renderer.setMargins(new int[]{0, 0, 0, ActivityController.dpToPx(activity, 35)});
                renderer.setShowLegend(false);
                renderer.setShowGrid(true);
                renderer.setXRoundedLabels(false);
                renderer.setAxesColor(Color.GRAY);
                renderer.setLabelsColor(Color.LTGRAY);
                renderer.setYLabels(YLabels);
                // Zoom and pan are off on both axes, so the chart cannot be moved; the pan and
                // zoom limits set later only bound the x range.
                renderer.setZoomEnabled(false,false);
                renderer.setPanEnabled(false,false);
                // The y axis sits on the right with its labels left-aligned, so the labels start
                // next to the axis line.
                renderer.setYAxisAlign(Paint.Align.RIGHT,0);
                renderer.setYLabelsAlign(Paint.Align.LEFT,0);
                renderer.setInScroll(true);

                XYSeriesRenderer rQuotesSeries = new XYSeriesRenderer();
                // Gray, 2 dp line. This is the first series renderer, so it pairs with the first
                // series added, the quotes.
                rQuotesSeries.setColor(0xFFAAAAAA);
                rQuotesSeries.setPointStyle(PointStyle.POINT);
                rQuotesSeries.setLineWidth(ActivityController.dpToPx(activity, 2));
                renderer.addSeriesRenderer(rQuotesSeries);

                // The x axis spans exactly the first to the last x value, so the line touches both
                // edges.
                float xAxisMin = valuesX[0];
                float xAxisMax = valuesX[valuesX.length-1];
                renderer.setXAxisMin(xAxisMin);
                renderer.setXAxisMax(xAxisMax);
                // The y range is padded by 10% of the value spread on each side. Example: min 100
                // and max 110 give 99 to 111. When all values and prevClose are equal, the spread
                // is 0 and both bounds are the same value.
                renderer.setYAxisMin(minMax[0] - ((minMax[1] - minMax[0]) * 0.1));
                renderer.setYAxisMax(minMax[1] + ((minMax[1] - minMax[0]) * 0.1));
                renderer.setPanLimits(new double[] { xAxisMin, xAxisMax, 0, 0 });
                renderer.setZoomLimits(new double[] { xAxisMin, xAxisMax, 0, 0 });

                XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
                TimeSeries quotesSerie = new TimeSeries("Quotes");
                // Both arrays come from the same "quotes" array, so when parsing succeeds they
                // have the same length and index i pairs a close with its x.
                for (int i = 0; i < valuesQuotes.length; i++) {
                    quotesSerie.add(valuesX[i], valuesQuotes[i]);
                }
                dataset.addSeries(quotesSerie);

                // A positive prevClose adds a flat red reference line from the first to the last
                // x. Its renderer is added right after, so the dataset and renderer lists keep the
                // same order, which is how the chart pairs each series with its style.
                if(prevClose>0){
                    TimeSeries prevCloseSerie = new TimeSeries("PrevClose");
                    prevCloseSerie.add(valuesX[0], prevClose);
                    prevCloseSerie.add(valuesX[valuesX.length-1], prevClose);
                    dataset.addSeries(prevCloseSerie);

                    XYSeriesRenderer rPrevCloseSerie = new XYSeriesRenderer();
                    rPrevCloseSerie.setColor(0xFFFF0000);
                    rPrevCloseSerie.setPointStyle(PointStyle.POINT);
                    rPrevCloseSerie.setLineWidth(ActivityController.dpToPx(activity, 1));
                    renderer.addSeriesRenderer(rPrevCloseSerie);
                }

                // Zero automatic labels: the x axis shows only the text labels added next.
                renderer.setXLabels(0);
                // The timestamps are always passed, even in index mode. chartAddXTextLabels then
                // places each label at the point's index instead of its timestamp, so labels line
                // up with whichever x values were chosen above.
                chartAddXTextLabels(renderer,chartGetValuesTimestamp(),xValuesIteration, XLabels);

                // Assigned last, so an exception anywhere above leaves mChartView null.
                mChartView = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
            }
        } catch (Exception e) {}
    }

    /**
     * Replaces the symbol and redraws the quote fields; the chart and tabs are left alone.
     */
    @Override
    public void communicatorRefreshData(ModelDOSymbol symbol){
        W3Tools.log("REFRESH DATA: "+this.symbol.getQuotePrevClose());
        this.symbol = symbol;
        this.refreshData();
    }
    /**
     * Stores the new payload and rebuilds the line chart at once. The view must exist, as
     * addChartView calls getView() with no check.
     */
    @Override
    public void communicatorRefreshChart(JSONObject chartData){
        W3Tools.log("REFRESH CHART: "+this.symbol.getQuotePrevClose());
        this.chartData=chartData;
        this.addChartView();
    }
    /**
     * Same as the line chart: stores the OHLC payload and rebuilds that chart at once, which needs
     * the view to exist.
     */
    @Override
    public void communicatorRefreshChartOHLC(JSONObject chartDataOHLC){
        W3Tools.log("REFRESH CHART OHLC");
        this.chartDataOHLC=chartDataOHLC;
        this.addChartViewOHLC();
    }

    /**
     * Writes the symbol's quote onto the header views. Each optional view is hidden first and
     * shown again only when it has data, so a refresh with less data never leaves old values
     * visible.
     */
    private void refreshData()
    {
        AutoResizeTextView tSymbolName = getView().findViewById(R.id.SymbolName);
        TextView tClose = getView().findViewById(R.id.Close);
        TextView tChange = getView().findViewById(R.id.Change);
        TextView tDate = getView().findViewById(R.id.Date);
        // Each value has a text view and a container. The container is what gets hidden or shown;
        // the text view only gets text.
        TextView tPrevClose = getView().findViewById(R.id.PrevClose); LinearLayout CPrevClose = getView().findViewById(R.id.CPrevClose);
        TextView tOpen = getView().findViewById(R.id.Open); LinearLayout COpen = getView().findViewById(R.id.COpen);
        TextView tMin = getView().findViewById(R.id.Min); LinearLayout CMin = getView().findViewById(R.id.CMin);
        TextView tMax = getView().findViewById(R.id.Max); LinearLayout CMax = getView().findViewById(R.id.CMax);
        TextView tVolume = getView().findViewById(R.id.Volume); LinearLayout CVolume = getView().findViewById(R.id.CVolume);
        TextView tMarketCap = getView().findViewById(R.id.MarketCap); LinearLayout CMarketCap = getView().findViewById(R.id.CMarketCap);
        TextView tLop = getView().findViewById(R.id.Lop); LinearLayout CLop = getView().findViewById(R.id.CLop);
        TextView tBid = getView().findViewById(R.id.Bid); LinearLayout CBid = getView().findViewById(R.id.CBid);
        TextView tAsk = getView().findViewById(R.id.Ask); LinearLayout CAsk = getView().findViewById(R.id.CAsk);

        // The name is set even when the quote data is empty.
        if (tSymbolName != null) {tSymbolName.setText(this.symbol.getDisplayName());}
        if (tClose != null) {tClose.setVisibility(View.GONE);}
        if (tChange != null) {tChange.setVisibility(View.GONE);}
        if (tDate != null) {tDate.setVisibility(View.GONE);}
        if (CPrevClose != null) {CPrevClose.setVisibility(View.GONE);}
        if (COpen != null) {COpen.setVisibility(View.GONE);}
        if (CMin != null) {CMin.setVisibility(View.GONE);}
        if (CMax != null) {CMax.setVisibility(View.GONE);}
        if (CVolume != null) {CVolume.setVisibility(View.GONE);}
        if (CMarketCap != null) {CMarketCap.setVisibility(View.GONE);}
        if (CLop != null) {CLop.setVisibility(View.GONE);}
        if (CBid != null) {CBid.setVisibility(View.GONE);}
        if (CAsk != null) {CAsk.setVisibility(View.GONE);}

        // All quote fields need a non-empty symbol with a positive close; otherwise only the name
        // shows.
        if(this.symbol!=null && this.symbol.isNotEmpty() && this.symbol.getQuoteClose()>0){
            if (tClose != null) {
                tClose.setVisibility(View.VISIBLE);
                // Formats with the symbol's precision as the number of decimals, in Locale.US so
                // the separator is a dot. Example: precision 2 and close 12.3 give "12.30".
                tClose.setText(String.valueOf(String.format(Locale.US, "%." + this.symbol.getQuotePrecision() + "f", this.symbol.getQuoteClose())));
            }
            if (tChange != null) {
                tChange.setVisibility(View.VISIBLE);
                // The absolute change is derived here as close minus prevClose, while the percent
                // part comes from the symbol's own change value. Example: close 10.5 and prevClose
                // 10 give a change of 0.5 before formatting.
                tChange.setText(W3Tools.quoteChangeValue((this.symbol.getQuoteClose() - this.symbol.getQuotePrevClose()),this.symbol.getQuotePrecision()) + " (" + W3Tools.quoteChange(this.symbol.getQuoteChange()) + ")");
                // A change is scaled by 10000 and rounded before the sign test. Changes smaller
                // than 0.00005 in size round to 0 and get the layout's white again.
                if(Math.round(this.symbol.getQuoteChange()*10000)>0) {tChange.setTextColor(0xFF00FF00);}
                if(Math.round(this.symbol.getQuoteChange()*10000)<0) {tChange.setTextColor(0xFFFF0000);}
                if(Math.round(this.symbol.getQuoteChange()*10000)==0) {tChange.setTextColor(0xFFFFFFFF);}
            }
            if (tDate != null) {
                tDate.setVisibility(View.VISIBLE);
                tDate.setText(W3Tools.dateQuotes(this.symbol.getQuoteDateTimestamp()));
            }
            // Each optional row below appears only when its value is positive; zero or negative
            // means no data, and the row stays hidden. The text view is null-checked, then its
            // container is made visible.
            if (tPrevClose != null && this.symbol.getQuotePrevClose()>0) {
                CPrevClose.setVisibility(View.VISIBLE);
                tPrevClose.setText(W3Tools.quoteValue(this.symbol.getQuotePrevClose(),this.symbol.getQuotePrecision()));
            }
            if (tOpen != null && this.symbol.getQuoteOpen()>0) {
                COpen.setVisibility(View.VISIBLE);
                tOpen.setText(W3Tools.quoteValue(this.symbol.getQuoteOpen(),this.symbol.getQuotePrecision()));
            }
            if (tMin != null && this.symbol.getQuoteMin()>0) {
                CMin.setVisibility(View.VISIBLE);
                tMin.setText(W3Tools.quoteValue(this.symbol.getQuoteMin(),this.symbol.getQuotePrecision()));
            }
            if (tMax != null && this.symbol.getQuoteMax()>0) {
                CMax.setVisibility(View.VISIBLE);
                tMax.setText(W3Tools.quoteValue(this.symbol.getQuoteMax(),this.symbol.getQuotePrecision()));
            }
            // Volume, market cap and the next value go through formatValues with no precision,
            // unlike the price rows.
            if (tVolume != null && this.symbol.getQuoteVolume()>0) {
                CVolume.setVisibility(View.VISIBLE);
                tVolume.setText(W3Tools.formatValues(this.symbol.getQuoteVolume()));
            }
            if (tMarketCap != null && this.symbol.getQuoteMarketCapListDisplay()>0) {
                CMarketCap.setVisibility(View.VISIBLE);
                tMarketCap.setText(W3Tools.formatValues(this.symbol.getQuoteMarketCapListDisplay()));
            }
            if (tLop != null && this.symbol.getQuoteLop()>0) {
                CLop.setVisibility(View.VISIBLE);
                tLop.setText(W3Tools.formatValues(this.symbol.getQuoteLop()));
            }
            if (tBid != null && this.symbol.getQuoteBid()>0) {
                CBid.setVisibility(View.VISIBLE);
                tBid.setText(W3Tools.quoteValue(this.symbol.getQuoteBid(),this.symbol.getQuotePrecision()));
            }
            if (tAsk != null && this.symbol.getQuoteAsk()>0) {
                CAsk.setVisibility(View.VISIBLE);
                tAsk.setText(W3Tools.quoteValue(this.symbol.getQuoteAsk(),this.symbol.getQuotePrecision()));
            }
        }
    }

    /**
     * Collects the "c" value of each quote in order. Any parse error, including a missing "quotes"
     * array or a null chartData, returns an empty array rather than a partial one.
     */
    double[] chartGetValuesY(){
        double[] values;
        try {
            values = new double[this.chartData.getJSONArray("quotes").length()];
            for (int i = 0; i < this.chartData.getJSONArray("quotes").length(); i++) {
                values[i] = this.chartData.getJSONArray("quotes").getJSONObject(i).getDouble("c");
            }
            return values;
        }catch(Exception e) {
            values = new double[]{};
            return values;
        }
    }
    /**
     * Index x values 0 to n-1, used when the chart spans a day or more; empty on failure.
     */
    int[] chartGetValuesXIteration(){
        int[] values;
        try {
            values = new int[this.chartData.getJSONArray("quotes").length()];
            for (int i = 0; i < this.chartData.getJSONArray("quotes").length(); i++) {
                values[i] = i;
            }
            return values;
        }catch(Exception e) {
            values = new int[]{};
            return values;
        }
    }
    /**
     * Raw "ts" values. initChartView passes them to chartAddXTextLabels in both modes, so label
     * text always comes from real times.
     */
    int[] chartGetValuesTimestamp(){
        int[] values;
        try {
            values = new int[this.chartData.getJSONArray("quotes").length()];
            for (int i = 0; i < this.chartData.getJSONArray("quotes").length(); i++) {
                values[i] = this.chartData.getJSONArray("quotes").getJSONObject(i).getInt("ts");
            }
            return values;
        }catch(Exception e) {
            values = new int[]{};
            return values;
        }
    }
    /**
     * Returns {min, max} of the values, widened to include prevClose when it is positive. -1
     * stands for "not set yet", so the first value always replaces it. Example: values 10, 12 and
     * 11 with prevClose 13 give {10, 13}; an empty array with no prevClose gives {-1, -1}.
     */
    double[] chartGetMinMax(double[] values, double prevClose){
        double Min = -1; double Max = -1;
        for(int i=0; i<values.length; i++){
            if(Min==-1 || values[i]<Min)Min = values[i];
            if(Max==-1 || values[i]>Max)Max = values[i];
        }
        if(prevClose>0){
            if(prevClose>Max)Max = prevClose;
            if(prevClose<Min)Min = prevClose;
        }
        return new double[] {Min, Max};
    }
    /**
     * Puts a text label at each point where the date changes, at a granularity set by the total
     * span, then thins the labels to about XLabels. With fewer than two timestamps nothing is
     * added.
     */
    void chartAddXTextLabels(XYMultipleSeriesRenderer renderer, int[] timestampValues, Boolean iterationMode, int XLabels){
        String lastCompareTime = "";
        if(timestampValues.length>1){
            int timestamp_first = timestampValues[0];
            int timestamp_last = timestampValues[timestampValues.length-1];
            // Span in seconds between the first and last point; it alone chooses the label format
            // for every point.
            int timestamp_div = timestamp_last-timestamp_first;
            List<Integer> resultsAllTimestamp = new ArrayList<>();
            List<String> resultsAllDateStr = new ArrayList<>();
            for(int i=0; i<timestampValues.length; i++){
                int timestamp = timestampValues[i];
                String compareTime;
                // Thresholds in seconds: over 730 days shows years, over 365 days month and year,
                // over 31 days the month, over one day day and month, otherwise the time of day.
                // Example: a span of 100 days (8640000 s) falls in the month band.
                String displayTime;

                // label granularity depends on the time span covered by the chart
                if(timestamp_div>63072000){
                    compareTime = W3Tools.dateStr(timestamp,"yyyy");
                    displayTime = W3Tools.dateStr(timestamp,"yyyy");
                }else if(timestamp_div>31536000){
                    compareTime = W3Tools.dateStr(timestamp,"MMM yyyy");
                    displayTime = W3Tools.dateStr(timestamp,"MMM yyyy");
                }else if(timestamp_div>2678400){
                    compareTime = W3Tools.dateStr(timestamp,"MMM");
                    displayTime = W3Tools.dateStr(timestamp,"MMM");
                }else if(timestamp_div>86400){
                    compareTime = W3Tools.dateStr(timestamp,"d MMM");
                    displayTime = W3Tools.dateStr(timestamp,"d MMM");
                }else{
                    // Intraday points are compared by hour but shown with minutes, so each label
                    // marks the first point in a new hour. Example: points at 09:55 and 10:05 give
                    // a label "10:05".
                    compareTime = W3Tools.dateStr(timestamp,"HH");
                    displayTime = W3Tools.dateStr(timestamp,"HH:mm");
                }

                // A label is made only when the compare key differs from the previous point's, so
                // each period gets one label, at its first point.
                if(!compareTime.equals(lastCompareTime)){
                    lastCompareTime = compareTime;
                    // The first point never gets a label, even though it starts a period.
                    if(i>0) {
                        // In index mode the label goes at the point's index, matching the x values
                        // initChartView chose.
                        if(iterationMode){
                            resultsAllTimestamp.add(i);
                        }else{
                            resultsAllTimestamp.add(timestamp);
                        }
                        resultsAllDateStr.add(displayTime);
                    }
                }
            }
            // keep only every n-th label so they fit on the axis
            int divisor = 1;
            // Integer division: with 10 candidate labels and XLabels 4 the divisor is 2, so every
            // second label is kept, five in all. When XLabels is at least the count, the divisor
            // stays 1 and all labels are kept.
            if(XLabels<resultsAllTimestamp.size())divisor = (int) Math.floor(resultsAllTimestamp.size()/XLabels);
            List<Integer> resultsFilteredTimestamp = new ArrayList<>();
            List<String> resultsFilteredDateStr = new ArrayList<>();
            for(int i=0; i<resultsAllTimestamp.size(); i++){
                // Using i+1 keeps the divisor-th, 2*divisor-th and later candidates, so the very
                // first candidate is dropped unless the divisor is 1.
                if((i+1)%divisor==0){
                    resultsFilteredTimestamp.add(resultsAllTimestamp.get(i));
                    resultsFilteredDateStr.add(resultsAllDateStr.get(i));
                }
            }

            for(int i=0; i<resultsFilteredTimestamp.size(); i++){
                renderer.addXTextLabel(resultsFilteredTimestamp.get(i), resultsFilteredDateStr.get(i));
            }
        }
    }
    /**
     * Full display width in pixels, taken from the default display rather than from the fragment's
     * own width.
     */
    int getDisplayWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Shows one tab body: containers 1 to tabCNT are hidden, then tabID is shown. Example: tabCNT
     * 8 and tabID 3 hide 1 to 8 and show 3. A tabID above tabCNT is still shown if its container
     * exists.
     */
    @Override
    public void communicatorChangeTab(int tabID, int tabCNT){
        W3Tools.log("communicatorChangeTab: "+tabID);

        for(int i=1; i<=tabCNT; i++){
            LinearLayout tabContentLayout = findTab(i);
            if(tabContentLayout!=null)tabContentLayout.setVisibility(View.GONE);
        }

        LinearLayout tabContentLayout = findTab(tabID);
        if(tabContentLayout!=null)tabContentLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Finds a tab container by building the resource name "contentCointainer" plus the number and
     * resolving it at run time. Returns null before the view exists, so tab data pushed then is
     * dropped.
     */
    private LinearLayout findTab(int tabId){
        int id = getResources().getIdentifier("contentCointainer" + tabId, "id", activity.getPackageName());
        return (getView()!=null) ? ((LinearLayout) getView().findViewById(id)) : null;
    }

    /**
     * Tab 2. Every change value is read first, so a missing key throws before any view is added,
     * and the tab is left empty after being cleared.
     */
    @Override
    public void communicatorSetTabQuotesChanges(JSONObject data){
        W3Tools.log("communicatorSetTabQuotesChanges: "+data.length());

        LinearLayout tabContentLayout = findTab(2);
        if(tabContentLayout!=null) {
            // Clearing first makes each push replace the tab content instead of adding to it.
            tabContentLayout.removeAllViews();
            JSONObject item = data;

            try {
                double QCh3mo = item.getDouble("QCh3mo"); double QCh6mo = item.getDouble("QCh6mo"); double QCh12mo = item.getDouble("QCh12mo"); double QCh24mo = item.getDouble("QCh24mo");
                double QChWIG3mo = item.getDouble("QChWIG3mo"); double QChWIG6mo = item.getDouble("QChWIG6mo"); double QChWIG12mo = item.getDouble("QChWIG12mo"); double QChWIG24mo = item.getDouble("QChWIG24mo");
                String QChCustomName = item.getString("QChCustomName");
                double QChCustom3mo = item.getDouble("QChCustom3mo"); double QChCustom6mo = item.getDouble("QChCustom6mo"); double QChCustom12mo = item.getDouble("QChCustom12mo"); double QChCustom24mo = item.getDouble("QChCustom24mo");

                // The whole table needs a non-zero 3-month change for the symbol itself; zero
                // means nothing is drawn.
                if (QCh3mo != 0) {
                    ScrollView scrollView = new ScrollView(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabContentLayout.addView(scrollView, params);
                    TableLayout tableLayout = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table, null);
                    scrollView.addView(tableLayout);

                    TableRow tableHeader = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table_header, null);
                    tableLayout.addView(tableHeader);

                    TableRow tableItem = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table_item, null);
                    TextView tableItemName = (TextView) tableItem.findViewById(R.id.qcName); TextView tableItemCh3mo = (TextView) tableItem.findViewById(R.id.qc3mo); TextView tableItemCh6mo = (TextView) tableItem.findViewById(R.id.qc6mo); TextView tableItemCh12mo = (TextView) tableItem.findViewById(R.id.qc12mo); TextView tableItemCh24mo = (TextView) tableItem.findViewById(R.id.qc24mo);
                    tableItemName.setText("Stopa zwrotu");
                    // A zero cell keeps the layout's default text and color. Non-zero cells are
                    // colored by the sign of the value rounded at four decimals, as in refreshData
                    // but with no white reset.
                    if (QCh3mo != 0) {
                        tableItemCh3mo.setText(W3Tools.quoteChange(QCh3mo));
                        if (Math.round(QCh3mo * 10000) > 0) {tableItemCh3mo.setTextColor(0xFF00FF00);}
                        if (Math.round(QCh3mo * 10000) < 0) {tableItemCh3mo.setTextColor(0xFFFF0000);}
                    }
                    if (QCh6mo != 0) {
                        tableItemCh6mo.setText(W3Tools.quoteChange(QCh6mo));
                        if (Math.round(QCh6mo * 10000) > 0) {tableItemCh6mo.setTextColor(0xFF00FF00);}
                        if (Math.round(QCh6mo * 10000) < 0) {tableItemCh6mo.setTextColor(0xFFFF0000);}
                    }
                    if (QCh12mo != 0) {
                        tableItemCh12mo.setText(W3Tools.quoteChange(QCh12mo));
                        if (Math.round(QCh12mo * 10000) > 0) {tableItemCh12mo.setTextColor(0xFF00FF00);}
                        if (Math.round(QCh12mo * 10000) < 0) {tableItemCh12mo.setTextColor(0xFFFF0000);}
                    }
                    if (QCh24mo != 0) {
                        tableItemCh24mo.setText(W3Tools.quoteChange(QCh24mo));
                        if (Math.round(QCh24mo * 10000) > 0) {tableItemCh24mo.setTextColor(0xFF00FF00);}
                        if (Math.round(QCh24mo * 10000) < 0) {tableItemCh24mo.setTextColor(0xFFFF0000);}
                    }
                    tableLayout.addView(tableItem);

                    // The comparison row appears only when its 3-month value is non-zero; its
                    // other cells follow the same non-zero rule.
                    if (QChWIG3mo != 0) {
                        tableItem = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table_item, null);
                        tableItemName = (TextView) tableItem.findViewById(R.id.qcName); tableItemCh3mo = (TextView) tableItem.findViewById(R.id.qc3mo); tableItemCh6mo = (TextView) tableItem.findViewById(R.id.qc6mo); tableItemCh12mo = (TextView) tableItem.findViewById(R.id.qc12mo); tableItemCh24mo = (TextView) tableItem.findViewById(R.id.qc24mo);
                        tableItemName.setText(getString(R.string.app_symbol_quoteschange_compare_wig));
                        if (QChWIG3mo != 0) {
                            tableItemCh3mo.setText(W3Tools.quoteChange(QChWIG3mo));
                            if (Math.round(QChWIG3mo * 10000) > 0) {tableItemCh3mo.setTextColor(0xFF00FF00);}
                            if (Math.round(QChWIG3mo * 10000) < 0) {tableItemCh3mo.setTextColor(0xFFFF0000);}
                        }
                        if (QChWIG6mo != 0) {
                            tableItemCh6mo.setText(W3Tools.quoteChange(QChWIG6mo));
                            if (Math.round(QChWIG6mo * 10000) > 0) {tableItemCh6mo.setTextColor(0xFF00FF00);}
                            if (Math.round(QChWIG6mo * 10000) < 0) {tableItemCh6mo.setTextColor(0xFFFF0000);}
                        }
                        if (QChWIG12mo != 0) {
                            tableItemCh12mo.setText(W3Tools.quoteChange(QChWIG12mo));
                            if (Math.round(QChWIG12mo * 10000) > 0) {tableItemCh12mo.setTextColor(0xFF00FF00);}
                            if (Math.round(QChWIG12mo * 10000) < 0) {tableItemCh12mo.setTextColor(0xFFFF0000);}
                        }
                        if (QChWIG24mo != 0) {
                            tableItemCh24mo.setText(W3Tools.quoteChange(QChWIG24mo));
                            if (Math.round(QChWIG24mo * 10000) > 0) {tableItemCh24mo.setTextColor(0xFF00FF00);}
                            if (Math.round(QChWIG24mo * 10000) < 0) {tableItemCh24mo.setTextColor(0xFFFF0000);}
                        }
                        tableLayout.addView(tableItem);
                    }

                    // Custom comparison row, labelled with the string resource followed by a space
                    // and QChCustomName.
                    if (QChCustom3mo != 0) {
                        tableItem = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_table_item, null);
                        tableItemName = (TextView) tableItem.findViewById(R.id.qcName); tableItemCh3mo = (TextView) tableItem.findViewById(R.id.qc3mo); tableItemCh6mo = (TextView) tableItem.findViewById(R.id.qc6mo); tableItemCh12mo = (TextView) tableItem.findViewById(R.id.qc12mo); tableItemCh24mo = (TextView) tableItem.findViewById(R.id.qc24mo);
                        tableItemName.setText(getString(R.string.app_symbol_quoteschange_compare_custom)+" "+QChCustomName);
                        if (QChCustom3mo != 0) {
                            tableItemCh3mo.setText(W3Tools.quoteChange(QChCustom3mo));
                            if (Math.round(QChCustom3mo * 10000) > 0) {tableItemCh3mo.setTextColor(0xFF00FF00);}
                            if (Math.round(QChCustom3mo * 10000) < 0) {tableItemCh3mo.setTextColor(0xFFFF0000);}
                        }
                        if (QChCustom6mo != 0) {
                            tableItemCh6mo.setText(W3Tools.quoteChange(QChCustom6mo));
                            if (Math.round(QChCustom6mo * 10000) > 0) {tableItemCh6mo.setTextColor(0xFF00FF00);}
                            if (Math.round(QChCustom6mo * 10000) < 0) {tableItemCh6mo.setTextColor(0xFFFF0000);}
                        }
                        if (QChCustom12mo != 0) {
                            tableItemCh12mo.setText(W3Tools.quoteChange(QChCustom12mo));
                            if (Math.round(QChCustom12mo * 10000) > 0) {tableItemCh12mo.setTextColor(0xFF00FF00);}
                            if (Math.round(QChCustom12mo * 10000) < 0) {tableItemCh12mo.setTextColor(0xFFFF0000);}
                        }
                        if (QChCustom24mo != 0) {
                            tableItemCh24mo.setText(W3Tools.quoteChange(QChCustom24mo));
                            if (Math.round(QChCustom24mo * 10000) > 0) {tableItemCh24mo.setTextColor(0xFF00FF00);}
                            if (Math.round(QChCustom24mo * 10000) < 0) {tableItemCh24mo.setTextColor(0xFFFF0000);}
                        }
                        tableLayout.addView(tableItem);
                    }

                    // The disclaimer row is added only for these two symbol types; for any other
                    // type the table ends after the data rows.
                    if (this.symbol.getType().equals("akcje_gpw") || this.symbol.getType().equals("newconnect")) {
                        TableRow disclaimer = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_quoteschange_disclaimer, null);
                        tableLayout.addView(disclaimer);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tab 6. The header and three disclaimer rows are always added, even when "indicators" is
     * missing and no data rows appear, because they come after the catch.
     */
    @Override
    public void communicatorSetTabIndicators(JSONObject data){
        W3Tools.log("communicatorSetTabIndicators: "+data.length());

        LinearLayout tabContentLayout = findTab(6);
        if(tabContentLayout!=null) {
            tabContentLayout.removeAllViews();

            ScrollView scrollView = new ScrollView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContentLayout.addView(scrollView, params);
            TableLayout tableLayout = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_table, null);
            scrollView.addView(tableLayout);

            TableRow tableHeader = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_table_header, null);
            tableLayout.addView(tableHeader);

            JSONObject item = data;

            try {
                // Rows are added in this fixed order of twelve keys. A key that is missing or
                // malformed yields null and is skipped, and the rest still show.
                JSONObject iIndicators = item.getJSONObject("indicators");
                TableRow tablerow = getIndicatoTableRow(iIndicators,"RSI");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"STS");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"MACD");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"TRIX");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"WilliamsR");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"CCI");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"ROC");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"ULT");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"FI");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"MFI");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"BOP");
                if (tablerow != null) tableLayout.addView(tablerow);
                tablerow = getIndicatoTableRow(iIndicators,"EMV");
                if (tablerow != null) tableLayout.addView(tablerow);
            } catch (Exception e) {e.printStackTrace();}
            TableRow disclaimer1 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_disclaimer1, null);
            tableLayout.addView(disclaimer1);
            TableRow disclaime2 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_disclaimer2, null);
            tableLayout.addView(disclaime2);
            TableRow disclaimer3 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_disclaimer3, null);
            tableLayout.addView(disclaimer3);
            TextView disclaimer3Link = (TextView) disclaimer3.findViewById(R.id.indicatorsReadMore);
            // The read-more link opens the URL string resource with ACTION_VIEW. If no app can
            // handle it, startActivity throws and the error is only printed.
            disclaimer3Link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_symbol_indicators_disclaimer4_url)));
                        startActivity(browserIntent);
                    }catch(Exception e) {e.printStackTrace();}
                }
            });
        }
    }
    /**
     * Builds one indicator row from the "name", "value", "action_name" and "action_value" fields;
     * any missing field returns null, so the caller skips the row.
     */
    private TableRow getIndicatoTableRow(JSONObject indicators, String key){
        try {
            TableRow row;
            JSONObject indicator = indicators.getJSONObject(key);
            row = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_indicators_table_item, null);
            TextView tableItemName = (TextView) row.findViewById(R.id.indicatorsName); TextView tableItemValue = (TextView) row.findViewById(R.id.indicatorsValue); TextView tableItemAction = (TextView) row.findViewById(R.id.indicatorsAction);
            tableItemName.setText(indicator.getString("name"));
            // Moves a bracketed suffix onto its own line, e.g. "55.2 (14)" becomes "55.2" above
            // "(14)". Every occurrence of " (" is replaced, not only the first.
            tableItemValue.setText(indicator.getString("value").replace(" (", "\n("));
            tableItemAction.setText(indicator.getString("action_name"));
            // A negative action is red and a positive one green; zero keeps the layout color.
            if(indicator.getInt("action_value")<0) tableItemAction.setTextColor(0xFFFF0000);
            if(indicator.getInt("action_value")>0) tableItemAction.setTextColor(0xFF00FF00);
            return row;
        } catch (Exception e) {return null;}
    }

    /**
     * Tab 3. An empty array shows the empty-state layout; otherwise a table gets one row per item
     * and a disclaimer at the end.
     */
    @Override
    public void communicatorSetTabRecommednations(JSONArray data){
        W3Tools.log("communicatorSetTabRecommednations: "+data.length());

        LinearLayout tabContentLayout = findTab(3);
        if(tabContentLayout!=null) {
            tabContentLayout.removeAllViews();

            if (data.length() > 0) {
                ScrollView scrollView = new ScrollView(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tabContentLayout.addView(scrollView, params);
                TableLayout tableLayout = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_table, null);
                scrollView.addView(tableLayout);

                TableRow tableHeader = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_table_header, null);
                tableLayout.addView(tableHeader);
                for (int i = 0; i < data.length(); i++) {
                    TableRow tableItem = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_table_item, null);
                    TextView tableItemDate = (TextView) tableItem.findViewById(R.id.recommendationDate); TextView tableItemTypeStr = (TextView) tableItem.findViewById(R.id.recommendationTypeStr); TextView tableItemValue = (TextView) tableItem.findViewById(R.id.recommendationValue); TextView tableItemCDK = (TextView) tableItem.findViewById(R.id.recommendationCDK); TextView tableItemSourceName = (TextView) tableItem.findViewById(R.id.recommendationSourceName);

                    try {
                        // The row is added only at the end of this try, so an item with any
                        // missing field is skipped whole instead of shown half filled.
                        JSONObject item = data.getJSONObject(i);
                        tableItemDate.setText(W3Tools.dateDayDate(item.getInt("Timestamp")));
                        tableItemTypeStr.setText(item.getString("TypeStr"));
                        // TypeStr is matched against two fixed lists of exact strings: the first
                        // list turns it red, the second green, and any other value keeps the
                        // layout color.
                        if(item.getString("TypeStr").equals("redukuj") || item.getString("TypeStr").equals("sprzedaj") || item.getString("TypeStr").equals("poniżej rynku") || item.getString("TypeStr").equals("niedoważaj")) tableItemTypeStr.setTextColor(0xFFFF0000);
                        else if(item.getString("TypeStr").equals("kupuj") || item.getString("TypeStr").equals("akumuluj") || item.getString("TypeStr").equals("dodawaj") || item.getString("TypeStr").equals("trzymaj") || item.getString("TypeStr").equals("przeważaj") || item.getString("TypeStr").equals("powyżej rynku")) tableItemTypeStr.setTextColor(0xFF00FF00);
                        // A non-positive Value shows "-" for both Value and CDK. Otherwise Value
                        // gets two decimals and CDK is colored by its sign rounded at four
                        // decimals.
                        if (item.getDouble("Value") > 0) {
                            tableItemValue.setText(W3Tools.quoteValue(item.getDouble("Value"),2));
                            tableItemCDK.setText(W3Tools.quoteChange(item.getDouble("CDK")));
                            if(Math.round(item.getDouble("CDK")*10000)>0) {tableItemCDK.setTextColor(0xFF00FF00);}
                            if(Math.round(item.getDouble("CDK")*10000)<0) {tableItemCDK.setTextColor(0xFFFF0000);}
                        } else {
                            tableItemValue.setText("-");
                            tableItemCDK.setText("-");
                        }
                        tableItemSourceName.setText(item.getString("SourceName"));
                        tableLayout.addView(tableItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                TableRow disclaimer = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_disclaimer, null);
                tableLayout.addView(disclaimer);
            } else {
                LinearLayout emptyInfo = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_recommendations_empty, null);
                tabContentLayout.addView(emptyInfo);
            }
        }
    }

    /**
     * Tab 4. One inflated item per news entry, stacked in a vertical container inside a scroll
     * view; an empty array shows the news empty-state layout.
     */
    @Override
    public void communicatorSetTabNews(JSONArray data){
        W3Tools.log("communicatorSetTabNews: "+data.length());

        LinearLayout tabContentLayout = findTab(4);
        if(tabContentLayout!=null) {
            tabContentLayout.removeAllViews();

            if (data.length() > 0) {
                ScrollView scrollView = new ScrollView(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tabContentLayout.addView(scrollView, params);
                LinearLayout itemsContainer = new LinearLayout(activity);
                LinearLayout.LayoutParams itemsContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemsContainer.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(itemsContainer, itemsContainerParams);

                for (int i = 0; i < data.length(); i++) {
                    LinearLayout itemContainer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_news_item, null);
                    LinearLayout itemClickLayer = (LinearLayout) itemContainer.findViewById(R.id.newsClick);
                    TextView itemTitle = (TextView) itemContainer.findViewById(R.id.newsTitle);
                    TextView itemBody = (TextView) itemContainer.findViewById(R.id.newsBody);
                    TextView itemDate = (TextView) itemContainer.findViewById(R.id.newsDate);
                    TextView itemSourceName = (TextView) itemContainer.findViewById(R.id.newsSourceName);

                    try {
                        JSONObject item = data.getJSONObject(i);
                        itemTitle.setText(item.getString("Title"));
                        itemBody.setText(item.getString("Body"));
                        itemDate.setText(W3Tools.dateQuotes(item.getInt("Timestamp")));
                        itemSourceName.setText(item.getString("SourceName"));
                        // The listener keeps a reference to item and reads "Link" only on click,
                        // so a missing link fails then, not while the list is built.
                        itemClickLayer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getString("Link")));
                                    startActivity(browserIntent);
                                }catch(Exception e) {e.printStackTrace();}
                            }
                        });
                        // Added only after every field is set, so an entry that throws is left
                        // out.
                        itemsContainer.addView(itemContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LinearLayout emptyInfo = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_news_empty, null);
                tabContentLayout.addView(emptyInfo);
            }
        }
    }

    /**
     * Tab 5. One row per day with open, max, min and close in the symbol's precision. An empty
     * array leaves the tab blank, with no empty-state view.
     */
    @Override
    public void communicatorSetTabHistoricalData(JSONArray data){
        W3Tools.log("communicatorSetTabRecommednations: "+data.length());

        LinearLayout tabContentLayout = findTab(5);
        if(tabContentLayout!=null) {
            tabContentLayout.removeAllViews();

            if (data.length() > 0) {
                ScrollView scrollView = new ScrollView(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tabContentLayout.addView(scrollView, params);
                TableLayout tableLayout = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_historicaldata_table, null);
                scrollView.addView(tableLayout);

                TableRow tableHeader = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_historicaldata_table_header, null);
                tableLayout.addView(tableHeader);
                for (int i = 0; i < data.length(); i++) {
                    TableRow tableItem = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_historicaldata_table_item, null);
                    TextView tableItemDate = (TextView) tableItem.findViewById(R.id.hdDate); TextView tableItemOpen = (TextView) tableItem.findViewById(R.id.hdOpen); TextView tableItemMax = (TextView) tableItem.findViewById(R.id.hdMax); TextView tableItemMin = (TextView) tableItem.findViewById(R.id.hdMin); TextView tableItemClose = (TextView) tableItem.findViewById(R.id.hdClose);

                    try {
                        JSONObject item = data.getJSONObject(i);
                        tableItemDate.setText(W3Tools.dateDayDate(item.getInt("Timestamp")));
                        // Precision comes from the current symbol, so the rows use the same number
                        // of decimals as the header quote.
                        tableItemOpen.setText(W3Tools.quoteValue(item.getDouble("Open"),this.symbol.getQuotePrecision()));
                        tableItemMax.setText(W3Tools.quoteValue(item.getDouble("Max"),this.symbol.getQuotePrecision()));
                        tableItemMin.setText(W3Tools.quoteValue(item.getDouble("Min"),this.symbol.getQuotePrecision()));
                        tableItemClose.setText(W3Tools.quoteValue(item.getDouble("Close"),this.symbol.getQuotePrecision()));
                        tableLayout.addView(tableItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Tab 7. The report is drawn only when an "OID" string is present; a missing OID throws, and
     * the tab stays empty after being cleared.
     */
    @Override
    public void communicatorSetTabFinreport(JSONObject data){
        W3Tools.log("communicatorSetTabFinreport: "+data.length());

        LinearLayout tabContentLayout = findTab(7);
        if(tabContentLayout!=null) {
            tabContentLayout.removeAllViews();

            JSONObject finreport = data;
            try {
                if (finreport.getString("OID") != null) {

                    ScrollView scrollView = new ScrollView(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabContentLayout.addView(scrollView, params);
                    TableLayout tableLayout = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_table, null);
                    scrollView.addView(tableLayout);

                    TableRow tableHeader = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_table_header, null);
                    tableLayout.addView(tableHeader);

                    // Fields are tried in this fixed order, and each becomes a row only if all its
                    // companion keys exist. Two before-tax keys are both tried, so whichever the
                    // data holds shows up.
                    TableRow tablerow = getFinreportTableRow(finreport,"IncomeRevenues");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"IncomeEBIT");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"IncomeIntrestIncome");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"IncomeFeeIncome");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"IncomeNetoperatingProfit");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"IncomeBeforeTaxProfit");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"IncomeBeforTaxProfit");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"IncomeNetProfit");
                    if(tablerow!=null)tableLayout.addView(tablerow);

                    tablerow = getFinreportTableRow(finreport,"BalanceTotalAssets");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"BalanceCapital");
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinreportTableRow(finreport,"BalanceTotalCapital");
                    if(tablerow!=null)tableLayout.addView(tablerow);

                    TableRow disclaimer1 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_disclaimer1, null);
                    TextView disclaimer1TextView = (TextView) disclaimer1.findViewById(R.id.disclaimer);
                    String disclaimerText = (String) disclaimer1TextView.getText();
                    // The "___" placeholder in the layout text is replaced by Year, "/Q" and
                    // Quarter from the data.
                    disclaimer1TextView.setText(disclaimerText.replace("___", finreport.getString("Year")+"/Q"+finreport.getString("Quarter")));
                    tableLayout.addView(disclaimer1);

                    TableRow disclaimer2 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_disclaimer2, null);
                    tableLayout.addView(disclaimer2);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds one report row. For a field such as "IncomeEBIT" it needs "IncomeEBIT",
     * "IncomeEBITName", "IncomeEBITDisplay" and "ChYYIncomeEBIT"; any missing key makes it return
     * null.
     */
    private TableRow getFinreportTableRow(JSONObject finreport, String field){
        try {
            // throws when the field is missing, so no row is built for it
            long fieldValue = finreport.getInt(field);
            // The row shows the ready-made Display text, not the number read above.
            String name = finreport.getString(field+"Name");
            String valueDisplay = finreport.getString(field+"Display");
            double changeYY = finreport.getDouble("ChYY"+field);

            if(valueDisplay!=null) {
                TableRow row = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_table_item, null);
                TextView tableItemName = (TextView) row.findViewById(R.id.itemName);
                TextView tableItemValue = (TextView) row.findViewById(R.id.itemValue);
                TextView tableItemChange = (TextView) row.findViewById(R.id.itemChange);

                tableItemName.setText(name);
                tableItemValue.setText(valueDisplay);
                tableItemChange.setText(W3Tools.quoteChange(changeYY));
                // The year-on-year change is colored by its raw sign, without the four-decimal
                // rounding used elsewhere, so even a tiny non-zero change gets a color.
                if(changeYY<0) tableItemChange.setTextColor(0xFFFF0000);
                if(changeYY>0) tableItemChange.setTextColor(0xFF00FF00);

                return row;
            }else{
                return null;
            }
        } catch (Exception e) {return null;}
    }

    /**
     * Tab 8. Same shape as the report tab: it needs "OID", adds six ratio rows in a fixed order,
     * then three disclaimers.
     */
    @Override
    public void communicatorSetTabFinratios(JSONObject data){
        W3Tools.log("communicatorSetTabFinratios: "+data.length());

        LinearLayout tabContentLayout = findTab(8);
        if(tabContentLayout!=null) {
            tabContentLayout.removeAllViews();

            JSONObject finratios = data;
            try {
                if (finratios.getString("OID") != null) {

                    ScrollView scrollView = new ScrollView(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabContentLayout.addView(scrollView, params);
                    TableLayout tableLayout = (TableLayout) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_table, null);
                    scrollView.addView(tableLayout);

                    TableRow tableHeader = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_table_header, null);
                    tableLayout.addView(tableHeader);

                    // The first four ratios pass true, so their difference from the sector shows
                    // as a plain number; ROE and ROA pass false and show it as a percent change.
                    TableRow tablerow = getFinratiosTableRow(finratios,"CWKCurrent",true);
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinratiosTableRow(finratios,"CPCurrent",true);
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinratiosTableRow(finratios,"CZCurrent",true);
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinratiosTableRow(finratios,"CZOCurrent",true);
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinratiosTableRow(finratios,"ROE",false);
                    if(tablerow!=null)tableLayout.addView(tablerow);
                    tablerow = getFinratiosTableRow(finratios,"ROA",false);
                    if(tablerow!=null)tableLayout.addView(tablerow);

                    TableRow disclaimer1 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_disclaimer1, null);
                    TextView disclaimer1TextView = (TextView) disclaimer1.findViewById(R.id.disclaimer);
                    String disclaimerText = (String) disclaimer1TextView.getText();
                    disclaimer1TextView.setText(disclaimerText.replace("___", finratios.getString("Year")+"/Q"+finratios.getString("Quarter")));
                    tableLayout.addView(disclaimer1);

                    TableRow disclaimer2 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_disclaimer2, null);
                    tableLayout.addView(disclaimer2);

                    TableRow disclaimer3 = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finratios_disclaimer3, null);
                    tableLayout.addView(disclaimer3);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds one ratio row using the report row layout. For "ROE" it needs "ROE", "ROEName",
     * "ROEDisplay", "ROEChToSector" and "ROENCh"; any missing key returns null.
     */
    private TableRow getFinratiosTableRow(JSONObject finratios, String field, Boolean changeNoPercent){
        try {
            // throws when the field is missing, so no row is built for it
            long fieldValue = finratios.getInt(field);
            String name = finratios.getString(field+"Name");
            String valueDisplay = finratios.getString(field+"Display");
            double changeToSector = finratios.getDouble(field+"ChToSector");
            int nCh = finratios.getInt(field+"NCh");

            if(valueDisplay!=null) {
                TableRow row = (TableRow) LayoutInflater.from(activity).inflate(R.layout.symbol_finreport_table_item, null);
                TextView tableItemName = (TextView) row.findViewById(R.id.itemName);
                TextView tableItemValue = (TextView) row.findViewById(R.id.itemValue);
                TextView tableItemChange = (TextView) row.findViewById(R.id.itemChange);

                tableItemName.setText(name);
                tableItemValue.setText(valueDisplay);
                if(changeNoPercent){
                    // Plain value with two decimals through quoteChangeValue, the formatter
                    // refreshData uses for the price change.
                    tableItemChange.setText(W3Tools.quoteChangeValue(changeToSector,2));
                }else {
                    tableItemChange.setText(W3Tools.quoteChange(changeToSector));
                }
                // nCh == 1 means a lower value is better
                if((changeToSector<0 && nCh==0) || changeToSector>0 && nCh==1) tableItemChange.setTextColor(0xFFFF0000);
                // && binds tighter than ||, so each condition is two pairs of sign and direction.
                // Example: a difference of -0.5 is green with nCh 1 and red with nCh 0. An nCh
                // other than 0 or 1, or a zero difference, sets no color.
                if((changeToSector<0 && nCh==1) || changeToSector>0 && nCh==0) tableItemChange.setTextColor(0xFF00FF00);

                return row;
            }else{
                return null;
            }
        } catch (Exception e) {return null;}
    }
}
