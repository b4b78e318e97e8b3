package com.Android.BriraVex;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.CombinedDomainXYPlot;
import org.zendelio.chart.plot.PlotRenderingInfo;

/**
 * A CombinedDomainXYPlot that ignores clicks instead of running the default click handling.
 */
public class OHLCCombinedDomainXYPlot extends CombinedDomainXYPlot {
	public OHLCCombinedDomainXYPlot() {
	}
	
	public OHLCCombinedDomainXYPlot( ValueAxis domainAxis ) {
		super( domainAxis );
	}
	
	/**
	 * The empty body replaces the parent's click handling, so a click on the plot changes nothing.
	 */
	public void handleClick( int x, int y, PlotRenderingInfo info ) {
	}
}
