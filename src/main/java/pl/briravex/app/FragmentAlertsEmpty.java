package pl.briravex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * This Fragment implements contents of View when there are no Alerts at the moment.<br>
 * 		Provides possibility to go to Login Activity where user can login.
 */
public class FragmentAlertsEmpty extends Fragment {	
	
	/** Main activity within which this Fragment sits */			
	public CommunicatorActivityAlertsEmpty communicatorActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	    // Throws ClassCastException unless the host implements CommunicatorActivityAlertsEmpty.
	    communicatorActivity = (CommunicatorActivityAlertsEmpty) activity;
	    
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.alerts_empty, null);
		
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	    ((ImageView) getView().findViewById(R.id.loginImageButton)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				communicatorActivity.communicatorGoLoginActivity();
					
			}			
		});
	    
	    ((Button) getView().findViewById(R.id.loginButton)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				communicatorActivity.communicatorGoLoginActivity();
					
			}			
		});
		
	}
		
	@Override
	public void onResume() {
	    super.onResume();
	    
	    // Runs on every resume: logged-in users get only the empty-info container, others only the
	    // login container.
	    if(communicatorActivity.communicatorIsLoggedIn() == true){
	    	
			getView().findViewById(R.id.loginInfoContainer).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyInfoContainer).setVisibility(View.VISIBLE);
		
		}else{
			
			getView().findViewById(R.id.emptyInfoContainer).setVisibility(View.GONE);
			getView().findViewById(R.id.loginInfoContainer).setVisibility(View.VISIBLE);
			
		}
	      
	}		
	
}
