/*
 * Calls that an alerts view makes on its activity: fetch the alerts, look up a symbol by OID, and
 * open, enable, disable, edit or delete one alert.
 */
package com.Android.BriraVex;

import java.util.List;

public interface CommunicatorActivityAlerts 
{
	public List<ModelDOAlert> communicatorGetAlerts();
	public void communicatorOnItemClick(ModelDOAlert item);
	public void communicatorEnable(ModelDOAlert item);
	public void communicatorDisable(ModelDOAlert alert);
	public void communicatorEdit(ModelDOAlert alert);
	public void communicatorDelete(ModelDOAlert alert);
	public ModelDOSymbol communicatorGetSymbol(int symbolOID); 
}
