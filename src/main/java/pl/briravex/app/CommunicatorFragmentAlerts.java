package pl.briravex.app;

import java.util.List;

/**
 * This interface defines what the alerts Fragment should implement.<br>
 * 		FragmentAlerts class implements this interface.<br>
 */
public interface CommunicatorFragmentAlerts {
	/**
	 * This function is called from the Activity within which this fragment is put, to refresh the contents of list.<br>
	 * @param alerts (<code>List<ModelDOAlert></code>) List of alerts.
	 */
	public void communicatorRefreshList(List<ModelDOAlert> alerts);
}
