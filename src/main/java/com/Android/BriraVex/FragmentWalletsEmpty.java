/*
 * Shows the screen used when there are no wallets and routes both login controls to the activity's
 * login navigation. On each resume it checks the login state again, so coming back from login
 * switches the shown message.
 */
package com.Android.BriraVex;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class FragmentWalletsEmpty extends Fragment {
	private CommunicatorActivityWalletsEmpty communicatorActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.communicatorActivity = (CommunicatorActivityWalletsEmpty) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wallets_empty, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The image and the button trigger the same action.
		ImageView loginImgButton = (ImageView) getView().findViewById(R.id.loginImageButton);
		loginImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				communicatorActivity.communicatorGoLoginActivity();
			}
		});
		
		Button loginButton = (Button) getView().findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				communicatorActivity.communicatorGoLoginActivity();
			}
		});
	}
	
	@Override
    public void onResume() {
    	super.onResume();
        
		// When logged in, the login prompt and button are hidden and the plain empty message
		// shows; otherwise the reverse.
		if (this.communicatorActivity.communicatorIsLoggedIn()) {
	    	getView().findViewById(R.id.infoEmptyLogin).setVisibility(View.GONE);
	    	getView().findViewById(R.id.loginButton).setVisibility(View.GONE);
	    	getView().findViewById(R.id.infoEmpty).setVisibility(View.VISIBLE);
		} else {
	    	getView().findViewById(R.id.infoEmptyLogin).setVisibility(View.VISIBLE);
	    	getView().findViewById(R.id.loginButton).setVisibility(View.VISIBLE);
	    	getView().findViewById(R.id.infoEmpty).setVisibility(View.GONE);
		}
    }
}
