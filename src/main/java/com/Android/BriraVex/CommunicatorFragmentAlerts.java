/*
 * Lets the alerts activity replace the alerts shown in its fragment.
 */
package com.Android.BriraVex;

import java.util.List;

public interface CommunicatorFragmentAlerts
{
	public void communicatorRefreshList(List<ModelDOAlert> alerts);

}
