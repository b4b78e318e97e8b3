/*
 * ActivityWallet pushes each loaded wallet JSON through this to its fragment.
 */
package com.Android.BriraVex;

import org.json.JSONObject;

public interface CommunicatorFragmentWallet 
{
	public void communicatorRefreshView(JSONObject wallet);

}
