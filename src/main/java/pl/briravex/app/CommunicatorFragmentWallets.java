/*
 * Declares one callback that passes a list of JSONObject entries to refresh the list.
 */
package pl.briravex.app;

import java.util.List;

import org.json.JSONObject;

public interface CommunicatorFragmentWallets {
	public void communicatorRefreshList(List<JSONObject> wallets);
}
