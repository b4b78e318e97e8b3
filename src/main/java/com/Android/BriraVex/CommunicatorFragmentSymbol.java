package com.Android.BriraVex;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity pushes each tab's loaded JSON into the symbol fragment separately. It also
 * refreshes charts and shows one tab by its number, given the number of tabs.
 */
public interface CommunicatorFragmentSymbol 
{
	public void communicatorSetTabQuotesChanges(JSONObject quotesChanges);
	public void communicatorSetTabHistoricalData(JSONArray historicalData);
	public void communicatorSetTabNews(JSONArray news);
	public void communicatorSetTabRecommednations(JSONArray recommendations);
	public void communicatorSetTabIndicators(JSONObject indicators);
	public void communicatorSetTabFinratios(JSONObject finratios);
	public void communicatorSetTabFinreport(JSONObject finreport);
	public void communicatorRefreshData(ModelDOSymbol symbol);
	public void communicatorRefreshChart(JSONObject historicalChart);
	public void communicatorChangeTab(int tabID, int tabCNT);
	public void communicatorRefreshChartOHLC(JSONObject chartDataOHLC);
}
