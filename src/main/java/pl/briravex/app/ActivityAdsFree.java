/*
 * Shows the price of the ads-free subscription and starts its purchase through Play Billing. The
 * activity hosts a single FragmentAdsFree page. Each time it resumes while online it opens a
 * billing connection, queries the subscription product and stores the first result in the
 * productDetails field, which is not declared in this class. It then takes the formatted price of
 * the first pricing phase of the first offer. showSubsInfo sends that price to the fragment only
 * once both the price and communicatorFragment exist, so it runs from the query callback and from
 * communicatorReady, and whichever arrives second delivers it.
 */
package pl.briravex.app;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.List;

public class ActivityAdsFree extends ActivityController implements CommunicatorActivityAdsFree{
	
	/**
	 * Link back to the hosted fragment; it is not assigned in this class, and while it is null
	 * showSubsInfo sends nothing.
	 */
	public CommunicatorFragmentAdsFree communicatorFragment;
	
	/**
	 * Formatted subscription price; it stays null until a product query returns a matching product
	 * ID, which keeps showSubsInfo from sending a price before one is known.
	 */
	private String ProductPice = null;
	
	/**
	 * Every call opens a new billing connection and runs a new product query. The Runnable takes
	 * no arguments: it runs only when setup returns OK and the result list has at least one entry,
	 * and it reads the product from the productDetails field that this method fills in.
	 */
	protected void billingGetSubProduct(Runnable onProductDetails) {
		
		billingClient.startConnection(new BillingClientStateListener() {

		    @Override
		    public void onBillingSetupFinished(final BillingResult billingResult) {
		    	
		    	W3Tools.log2("In-app Billing: billingGetSubProduct: onBillingSetupFinished: Response Code: "+billingResult.getResponseCode());
		    	// The progress bar shown by onResume or onConnected is hidden as soon as setup
		    	// answers, whatever the response code, before the product query has returned.
		    	hideBarProgress();
		    	
		        // With any code other than OK the method stops here, and onProductDetails never
		        // runs, so the caller's step is skipped with no message beyond the log line.
		        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
		        	W3Tools.log2("In-app Billing: billingGetSubProduct: onBillingSetupFinished: GET");
		        	QueryProductDetailsParams queryProductDetailsParams =
		        		    QueryProductDetailsParams.newBuilder()
		        		        .setProductList(
		        		            ImmutableList.of(
		        		                QueryProductDetailsParams.Product.newBuilder()
		        		                    .setProductId(ADSFREE_SUB_SKU)
		        		                    .setProductType(BillingClient.ProductType.SUBS)
		        		                    .build()))
		        		        .build();

	        		billingClient.queryProductDetailsAsync(
	        		    queryProductDetailsParams,
	        		    new ProductDetailsResponseListener() {
	        		        @Override
	        		        public void onProductDetailsResponse(
	        		            BillingResult billingResult,
	        		            List<ProductDetails> productDetailsList) {
	        		        	
	        		        	try {
		        		            W3Tools.log2("In-app Billing: billingGetSubProduct: onProductDetailsResponse: "+productDetailsList.toString());
	        		        		// Only the first product in the list is kept. With an empty
	        		        		// list, get(0) throws inside this try, the exception is
	        		        		// printed and onProductDetails does not run.
	        		        		productDetails = productDetailsList.get(0);
		        		            onProductDetails.run();
	        		        	}
	        		        	catch (Exception e) {
									e.printStackTrace();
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
	
	private void setProductPrice() {
		W3Tools.log2("In-app Billing: setProductPrice");
		try {
			// Exceptions thrown inside this lambda, for example get(0) on an empty offer list, are
			// caught by the try around onProductDetails.run() in billingGetSubProduct, not by the
			// catch below.
			billingGetSubProduct(() -> {
				W3Tools.log2("In-app Billing: setProductPrice: billingGetSubProduct");
				
				String skuProduct = productDetails.getProductId();
			    String priceLabel = "";

			    // only the first pricing phase of the first offer is used
			    for (ProductDetails.PricingPhase pricePhase : 
			    	productDetails
			    		.getSubscriptionOfferDetails().get(0)
			    			.getPricingPhases().getPricingPhaseList()) {
		    		// If the first offer has no pricing phases, the loop body never runs and
		    		// priceLabel stays "".
		    		priceLabel = pricePhase.getFormattedPrice();
		    		break;
		    	}

			    W3Tools.log2("In-app Billing: SKU: "+skuProduct);
			    W3Tools.log2("In-app Billing: PRICE: "+priceLabel);
			    
			    // The price is stored only when the returned ID equals ADSFREE_SUB_SKU, so any
			    // other product leaves ProductPice unchanged.
			    if(skuProduct.equals(ADSFREE_SUB_SKU)) {
			    	ProductPice = priceLabel;
					showSubsInfo();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentAdsFree fragment = new FragmentAdsFree();
		// The activity's bundle is passed to the only page in the pager.
		fragment.setArguments(this.getBundle());
		
		PagerAdapter pagerAdapter = new PagerAdapter(
				this.getSupportFragmentManager(),
				(ViewPager) findViewById(R.id.pager),
				this.getSupportActionBar()
		);
			pagerAdapter.addFragment(fragment);
		
		// When the activity is created offline, only the dialog is shown here, because the price
		// query starts from onResume, which checks connectivity again.
		if(!this.isOnline(this)) {
			this.showGetDataNoConnectionDialog();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The price is requested every time the activity comes to the foreground while online. If
		// the device is offline, the query is skipped and the fragment gets no price.
		if(this.isOnline(this)) {
			showBarProgress();
			setProductPrice();
		}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	@Override
	public void onConnected() {
		super.onConnected();
		// This method only shows the progress bar and does not request the price; the bar is
		// hidden again in the next setup callback.
		showBarProgress();
	}

	private void showSubsInfo() {
		// Both values must be present because the fragment may become ready before or after the
		// asynchronous price query. For example, if the price arrives first, this call does
		// nothing and communicatorReady sends the price later.
		if(communicatorFragment != null && ProductPice != null) {
			this.communicatorFragment.communicatorShowProduct(ProductPice);
		}
	}
	
	// COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: 

	@Override
	public void communicatorReady() {
		showSubsInfo();
	}
	
	@Override
	public void communicatorBuySubs() {
				
		try {
			// A fresh query runs before each purchase, so the flow uses the current productDetails
			// and the token of its first subscription offer.
			billingGetSubProduct(() -> {
				
				String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
				ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
					    ImmutableList.of(
					        BillingFlowParams.ProductDetailsParams.newBuilder()
					            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
					            .setProductDetails(productDetails)
					            // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
					            // for a list of offers that are available to the user
					            .setOfferToken(offerToken)
					            .build()
					    );
				
				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
						.setProductDetailsParamsList(productDetailsParamsList)
						.build();
				W3Tools.log2("In-app Billing: launchBillingFlow");
				billingClient.launchBillingFlow(ActivityAdsFree.this, billingFlowParams);
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
