package pl.briravex.app;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This interface defines what the symbol <code>Fragment</code> should implement, so the Activity can pass data into it.<br>
 */
public interface CommunicatorFragmentSymbol {
	/**
	 * tabsCount is the number of tabs; all of them are hidden before activeTab is shown.
	 */
	void communicatorChangeTab(int activeTab, int tabsCount);
	/**
	 * OHLC chart data has its own call, communicatorRefreshChartOHLC.
	 */
	void communicatorRefreshChart(JSONObject data);
	void communicatorRefreshChartOHLC(JSONObject data);
	void communicatorRefreshData(ModelDOSymbol symbol);
	void communicatorSetTabFinratios(JSONObject data);
	void communicatorSetTabFinreport(JSONObject data);
	void communicatorSetTabHistoricalData(JSONArray historicalPrices);
	void communicatorSetTabIndicators(JSONObject indicators);
	void communicatorSetTabNews(JSONArray items);
	void communicatorSetTabQuotesChanges(JSONObject data);
	void communicatorSetTabRecommednations(JSONArray recomendations);
}
