/*
 * Receives an alert sync's error code and its list of triggered alerts.
 */
package com.Android.BriraVex;

import java.util.List;

public interface ModelCallbackAlertsSync {
	 void callback(int error, List<ModelDOAlert> alertTriggers);
}
