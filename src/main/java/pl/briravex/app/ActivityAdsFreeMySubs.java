/*
 * Lists the user's current subscription purchases as plain text. onCreate inflates the layout and
 * finds the TextView. Each onResume opens a billing connection and queries subscription purchases.
 * The listener turns each purchase's original JSON into a block of labelled lines and writes the
 * combined text into the view, also logging it.
 */
package pl.briravex.app;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsFreeMySubs extends ActivityController {

	/**
	 * Assigned in onCreate and written by the purchase query callback; onResume only starts after
	 * onCreate, so it is set by the time a query starts.
	 */
	TextView textContent = null;
	
	
	protected void billingGetActiveSubs() {
		
		W3Tools.log2("In-app Billing: billingGetActiveSubs");
		
		billingClient.startConnection(new BillingClientStateListener() {
		    
			@Override
		    public void onBillingSetupFinished(BillingResult billingResult) {
		    	
		    	W3Tools.log2("In-app Billing: billingGetActiveSubs: onBillingSetupFinished: Response Code: "+billingResult.getResponseCode());
		        
		    	if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// Only subscription purchases are requested; one-time products do not appear
					// in this list.
					billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
						
						@Override
						public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
							W3Tools.log2("In-app Billing: billingGetActiveSubs: onQueryPurchasesResponse: "+purchases.toString());
							// With a non-OK result the view keeps whatever text it already showed.
							if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
								String content = "";
								for (Purchase purchase : purchases) {
									W3Tools.log2("In-app Billing: billingGetActiveSubs: purchase"+purchase.toString());
									// Each purchase is parsed on its own. If a key is missing,
									// getString throws, the lines already added for that purchase
									// stay, its remaining fields and blank-line separator are
									// skipped, and the loop continues with the next purchase.
									try {
										JSONObject purchaseData = new JSONObject(purchase.getOriginalJson());
										content += "packageName: "+purchaseData.getString("packageName")+"\n";
										content += "productId: "+purchaseData.getString("productId")+"\n";
										content += "orderId: "+purchaseData.getString("orderId")+"\n";
										content += "purchaseTime: "+purchaseData.getString("purchaseTime")+"\n";
										content += "purchaseState: "+purchaseData.getString("purchaseState")+"\n";
										content += "purchaseToken: "+purchaseData.getString("purchaseToken")+"\n";
										content += "\n\n";
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// With an empty purchase list the view is set to an empty string,
								// which replaces any earlier content.
								textContent.setText(content);
								Log.v("SUBS INFO: ", content);
							}
						}
					});

		        }
		    }
		    @Override
		    public void onBillingServiceDisconnected() {
		        // Try to restart the connection on the next request to
		        // Google Play by calling the startConnection() method.
		    }
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.adsfree_mysubs);
		textContent = (TextView) findViewById(R.id.text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The purchases are queried again on every resume, so returning to this screen shows the
		// current state.
		billingGetActiveSubs();
	}
}
