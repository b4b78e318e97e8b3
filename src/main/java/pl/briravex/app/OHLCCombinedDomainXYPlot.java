/*
 * A combined plot with a shared domain axis, built with or without a supplied axis, that keeps its
 * parent's behaviour except for click handling.
 */
package pl.briravex.app;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.CombinedDomainXYPlot;
import org.zendelio.chart.plot.PlotRenderingInfo;

public class OHLCCombinedDomainXYPlot extends CombinedDomainXYPlot {

	public OHLCCombinedDomainXYPlot() {
		super();
	}
	
	public OHLCCombinedDomainXYPlot(ValueAxis domainAxis) {
		super(domainAxis);
	}
	
	
	// Clicks on the plot are intentionally ignored.
	@Override
	public void handleClick(int x, int y, PlotRenderingInfo info) {
	}
	
}
