/*
 * Declares one callback that hands a JSONObject to the fragment to redraw its view.
 */
package pl.briravex.app;

import org.json.JSONObject;

public interface CommunicatorFragmentWallet {
	public void communicatorRefreshView(JSONObject data);
}
