/*
 * ActivityWallets pushes the loaded wallet list through this to its fragment.
 */
package com.Android.BriraVex;

import java.util.List;

import org.json.JSONObject;

public interface CommunicatorFragmentWallets 
{
	public void communicatorRefreshList(List<JSONObject> wallets);	

}
