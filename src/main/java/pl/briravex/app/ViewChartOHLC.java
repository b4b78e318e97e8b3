/*
 * Draws a candlestick chart of price bars with volume from a JSON object. drawChart parses the
 * quotes array into a dataset and sets up a price axis whose scroll limits pad the data's
 * low-to-high span. It adds a bar-index axis that opens on the newest bars that fit the screen
 * width, then passes the chart to setChart. Null or malformed data produces a null chart.
 */
package pl.briravex.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.zendelio.chart.AFreeChart;
import org.zendelio.chart.axis.AxisLocation;
import org.zendelio.chart.axis.NumberAxis;
import org.zendelio.chart.axis.NumberTickUnit;
import org.zendelio.chart.axis.TickUnitSource;
import org.zendelio.chart.axis.TickUnits;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.chart.renderer.xy.CandlestickRenderer;
import org.zendelio.data.xy.OHLCDataset;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.Font;
import org.zendelio.ui.RectangleInsets;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewChartOHLC extends ViewChartOHLCBase{
	/**
	 * This view's own context, set by the constructor; the chart builder reads it.
	 */
	Context _context;
	
	public ViewChartOHLC(Context context) {
		super(context);
		this._context = context;
	}
	
	public void drawChart(JSONObject data) {
		setChart(this.createChart(data));
	}
	
	private AFreeChart createChart(JSONObject data) 
	{
		// Candle width in pixels; it also decides how many candles fit in the opening view.
		float barWidth = dpToPx(_context, 5);
		SolidColor _Transparent = new SolidColor(0x00000000);
		SolidColor _DarkGrey = new SolidColor(0xff666666);
		SolidColor _Green = new SolidColor(0xff00ff00);
		SolidColor _Red = new SolidColor(0xffff0000);
		SolidColor _Grey = new SolidColor(0xff888888);
		SolidColor _DarkerGrey = new SolidColor(0xff555555);
		
		OHLCDataset dataset = createDataset1(data);
		// Data that gives no dataset gives no chart.
		if(dataset == null){
			return null;
		}
		
		NumberAxis rangeAxis = new NumberAxis();
		rangeAxis.setStandardTickUnits(createTickUnits());
		rangeAxis.setAutoTickUnitSelection(true);
		rangeAxis.setAutoRange(true);
		rangeAxis.setAutoRangeIncludesZero(false);
		rangeAxis.setAxisLinePaintType(_Grey);
		rangeAxis.setAxisLineStroke(1f);
		rangeAxis.setTickMarkPaintType(_Grey);
		rangeAxis.setTickMarkStroke(1);
		rangeAxis.setTickMarkOutsideLength(2);
		rangeAxis.setLabelPaintType(_Grey);
		rangeAxis.setTickLabelPaintType(_Grey);
		rangeAxis.setTickLabelFont(new Font("Arial", Typeface.NORMAL, dpToPx(_context,12)));
		rangeAxis.setTickLabelInsets(new RectangleInsets(10.0, 0.0, 10.0, 0.0));
		rangeAxis.setLimitAble(true);
		// Limits come from the data with 10% padding. With no bars, both ends are null and no
		// limit is set.
		Double[] yRange = getDataYRange(dataset);
		if(yRange[0] != null){
			rangeAxis.setLimitRange(yRange[0], yRange[1]);
		}
		
		CandlestickRenderer renderer1 = new CandlestickRenderer();
		renderer1.setUseOutlinePaint(true);
		renderer1.setBaseOutlinePaintType(_Grey);
		renderer1.setBaseOutlineStroke(1f);
		renderer1.setUpPaintType(_Green);
		renderer1.setDownPaintType(_Red);
		renderer1.setDataBoundsIncludesVisibleSeriesOnly(true);
		renderer1.setDrawVolume(true);

		renderer1.setCandleWidth(barWidth);
		
		// The domain axis is null here because the combined plot below supplies one.
		XYPlot plot = new XYPlot(dataset, null, rangeAxis, renderer1);
		plot.setBackgroundPaintType(_Transparent);
		plot.setDomainGridlinePaintType(_DarkerGrey);
		plot.setRangeGridlinePaintType(_DarkerGrey);
		plot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
		
		plot.setOutlineVisible(true);
		plot.setOutlinePaintType(_DarkGrey);
		plot.setOutlineStroke(1f);
		
		NumberAxis domainAxis = new NumberAxis();
		domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		domainAxis.setAutoRange(false);
		// Opens on the last bars that fit the window, indexed up to the item count;
		// getDefaultDataRangeIndexBegin works out where that view starts.
		domainAxis.setRange(getDefaultDataRangeIndexBegin(dataset.getItemCount(0), barWidth, getWindowWidth(_context)), dataset.getItemCount(0));
		// Scrolling may run from one slot before the first bar up to the item count.
		domainAxis.setLimitRange(-1, dataset.getItemCount(0));
			domainAxis.setLimitAble(true);
		// Tick values are bar indexes, so labels are produced by OHLCDateAxisFormat from the
		// dataset and the aggregate string rather than from the raw numbers.
		domainAxis.setNumberFormatOverride(new OHLCDateAxisFormat((OHLCHighLowDataset)plot.getDataset(), getAggregate(data)));

		domainAxis.setAxisLinePaintType(_Grey);
		domainAxis.setAxisLineStroke(1f);
		domainAxis.setTickMarkPaintType(_Grey);
		domainAxis.setTickMarkStroke(1);
		domainAxis.setTickMarkOutsideLength(2);
		domainAxis.setTickLabelFont(new Font("Arial", Typeface.NORMAL, dpToPx(_context,12)));
		domainAxis.setTickLabelPaintType(_Grey);
		domainAxis.setLabelPaintType(_Grey);
		
		OHLCCombinedDomainXYPlot combinedPlot = new OHLCCombinedDomainXYPlot(domainAxis);
		combinedPlot.setBackgroundPaintType(_Transparent);
		combinedPlot.add(plot, 2);
		
		AFreeChart chart = new AFreeChart("", AFreeChart.DEFAULT_TITLE_FONT, combinedPlot, false);
		chart.setBackgroundPaintType(_Transparent);
		chart.setBorderVisible(false);
		
		return chart;
	}
	
	/**
	 * Scans only series 0 for the lowest low and highest high, then widens each side by 10% of the
	 * span, so a low of 90 and a high of 110 give 88 to 112. Both entries stay null for an empty
	 * dataset.
	 */
	public static Double[] getDataYRange(OHLCDataset dataset){
		Double[] range = {null, null};
		Double yLimitMin = null;
		Double yLimitMax = null;
		for(int i = 0; i < dataset.getItemCount(0); i++){
			if((yLimitMin == null) || (yLimitMin > dataset.getLowValue(0, i))){
				yLimitMin = dataset.getLowValue(0, i);
			}
			if((yLimitMax == null) || (yLimitMax < dataset.getHighValue(0, i))){
				yLimitMax = dataset.getHighValue(0, i);
			}
		}
		if((yLimitMin != null) && (yLimitMax != null)){
			range[0] = yLimitMin - (yLimitMax - yLimitMin) * 0.1;
			range[1] = yLimitMax + (yLimitMax - yLimitMin) * 0.1;
		}
		
		return range;
	}
	
	/**
	 * Expects a quotes array of objects with o, h, l, c, v and ts, where ts is in seconds and is
	 * scaled to milliseconds. Returns null for null data or if any record fails to parse.
	 */
	public static OHLCDataset createDataset1(JSONObject data) {
		Calendar cal = Calendar.getInstance();
		if(data != null){
			try {
				JSONArray values = data.getJSONArray("quotes");
				
				final int count = values.length();
		        final Date[] date = new Date[count];
		        final double[] high = new double[count];
		        final double[] low = new double[count];
		        final double[] open = new double[count];
		        final double[] close = new double[count];
		        final double[] volume = new double[count];
		        for(int i = 0; i < count; i++)
		        {
		        	JSONObject record = values.getJSONObject(i);
		            open[i] = record.getDouble("o");
		            high[i] = record.getDouble("h");
		            low[i] = record.getDouble("l");
		            close[i] = record.getDouble("c");
		            volume[i] = record.getDouble("v");
		            // getTime builds a new Date on each call, so reusing one Calendar still gives
		            // each bar its own date.
		            cal.setTimeInMillis(record.getLong("ts") * 1000);
		            date[i] = cal.getTime();
		        }
		        
		        return new OHLCHighLowDataset("Series 1", date, high, low, open, close, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns null when data is null or has no aggregate string.
	 */
	public static String getAggregate(JSONObject data){
		String aggregate = null;
		if(data != null){
			try {
				aggregate = data.getString("aggregate");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aggregate;
	}
	
	/**
	 * Tick steps run from 0.000001 to 1,000,000. Whole steps are labelled without decimals and
	 * fractional steps with two, or with as many more (up to seven) as the step needs.
	 */
	public static TickUnitSource createTickUnits(){
		TickUnits units = new TickUnits();
		DecimalFormat df = new DecimalFormat("0");
		DecimalFormat df2 = new DecimalFormat("0.00#####");
		units.add(new NumberTickUnit(1000000, df, 0));
		units.add(new NumberTickUnit(500000, df, 0));
		units.add(new NumberTickUnit(200000, df, 0));
		units.add(new NumberTickUnit(100000, df, 0));
		units.add(new NumberTickUnit(50000, df, 0));
		units.add(new NumberTickUnit(20000, df, 0));
		units.add(new NumberTickUnit(10000, df, 0));
		units.add(new NumberTickUnit(5000, df, 0));
		units.add(new NumberTickUnit(2000, df, 0));
		units.add(new NumberTickUnit(1000, df, 0));
		units.add(new NumberTickUnit(500, df, 0));
		units.add(new NumberTickUnit(200, df, 0));
		units.add(new NumberTickUnit(100, df, 0));
		units.add(new NumberTickUnit(50, df, 0));
		units.add(new NumberTickUnit(20, df, 0));
		units.add(new NumberTickUnit(10, df, 0));
		units.add(new NumberTickUnit(5, df, 0));
		units.add(new NumberTickUnit(2, df, 0));
		units.add(new NumberTickUnit(1, df, 0));
		units.add(new NumberTickUnit(0.000001, df2, 0));
		units.add(new NumberTickUnit(0.0000025, df2, 0));
		units.add(new NumberTickUnit(0.000005, df2, 0));
		units.add(new NumberTickUnit(0.00001, df2, 0));
		units.add(new NumberTickUnit(0.000025, df2, 0));
		units.add(new NumberTickUnit(0.00005, df2, 0));
		units.add(new NumberTickUnit(0.0001, df2, 0));
		units.add(new NumberTickUnit(0.00025, df2, 0));
		units.add(new NumberTickUnit(0.0005, df2, 0));
		units.add(new NumberTickUnit(0.001, df2, 0));
		units.add(new NumberTickUnit(0.0025, df2, 0));
		units.add(new NumberTickUnit(0.005, df2, 0));
		units.add(new NumberTickUnit(0.01, df2, 0));
		units.add(new NumberTickUnit(0.025, df2, 0));
        units.add(new NumberTickUnit(0.05, df2, 0));
        units.add(new NumberTickUnit(0.1, df2, 0));
        units.add(new NumberTickUnit(0.25, df2, 0));
		units.add(new NumberTickUnit(0.5, df2, 0));
		
		return units;
	}
	
	public static int dpToPx(Context context, float dp){
		float density = context.getResources().getDisplayMetrics().density; 
		// Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, plus 0.5 gives 8.
		return (int) (dp * density + 0.5f);
	}
	
	public static int getWindowWidth(Context context){
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	
	private static int getDefaultDataRangeIndexBegin(int dataItemCount, float barWidth, int windowWidth){
		// Example: density 2 gives a 10 px bar, or 16 px with the gap, and a 1080 px window fits
		// 67 bars. With 200 bars, the view starts at 200 - 67 - 1 = 132, and with fewer bars than
		// fit it starts at 0.
		int indexBegin = dataItemCount - calcTickCountInView(barWidth, windowWidth)-1;
		return indexBegin < 0 ? 0 : indexBegin;
	}
	
	private static int calcTickCountInView(float barWidth, int windowWidth){
		// Adds a 6 px gap to each candle before dividing the window width.
		barWidth = barWidth + 6;
		return (int)Math.floor(windowWidth / barWidth);
	}
}
