/*
 * Shows a purchase screen whose buy button forwards to the host's communicatorBuySubs. onAttach
 * casts the host to CommunicatorActivityAdsFree and registers this fragment on ActivityAdsFree, so
 * the host can call back into it. Once the views are bound, the host is told it is ready, and a
 * later communicatorShowProduct appends the price in parentheses to the info text.
 */
package pl.briravex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentAdsFree extends Fragment implements  CommunicatorFragmentAdsFree{

	// COMMUNICATOR ACTIVITY.
	private CommunicatorActivityAdsFree communicatorActivity;
	TextView infoText = null;
	LinearLayout infoContent = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	    communicatorActivity = (CommunicatorActivityAdsFree) activity;
	    ((ActivityAdsFree) activity).communicatorFragment = this;
	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.adsfree, null);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((Button) getView().findViewById(R.id.buy_button)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				
				communicatorActivity.communicatorBuySubs();				
				
			}			
		});
		
		this.infoText = (TextView) getView().findViewById(R.id.buy_info);
		this.infoContent = (LinearLayout) getView().findViewById(R.id.buy_content);
		
		// Runs after infoText and infoContent are assigned, so a communicatorShowProduct call made
		// in response finds the views bound.
		this.communicatorActivity.communicatorReady();
			
	}
	
	@Override
	public void communicatorShowProduct(String price) {
		
		W3Tools.log2("In-app Billing: SUBS GET: RUN SHOW INFO: RUN: PRICE: "+price);
		
		// Each call appends to the current text, e.g. "Buy" with price "9.99" becomes "Buy
		// (9.99)", and a second call adds another suffix.
		String txtCrr = (String) infoText.getText();
		infoText.setText(txtCrr+" ("+price+")");
		
	}

}
