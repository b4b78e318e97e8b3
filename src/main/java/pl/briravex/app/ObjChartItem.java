/*
 * Holds one bar of price data. The constructor takes volume before timestamp, unlike the field
 * order.
 */
package pl.briravex.app;

public class ObjChartItem {
	public double Open;
	public double High;
	public double Low;
	public double Close;
	public int Timestamp;
	public int Volume;
	
	public ObjChartItem(double _open,double _high, double _low, double _close, int _vol, int _timestamp) {
		Open = _open;
		High = _high;
		Low = _low;
		Close = _close;
		Volume = _vol;
		Timestamp = _timestamp;
	}
}
