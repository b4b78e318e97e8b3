/*
 * Empty-radar screen whose image and button both send the user to the login activity through the
 * host, and which hides its login prompt once the host reports a logged-in user.
 */
package pl.briravex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class FragmentRadarEmpty extends Fragment {
    private CommunicatorActivityRadarEmpty communicatorActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CommunicatorActivityRadarEmpty, or this cast throws
        // ClassCastException.
        communicatorActivity = (CommunicatorActivityRadarEmpty) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle args) {
        return inflater.inflate(R.layout.radar_empty, null);
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);

        ((ImageView) getView().findViewById(R.id.loginImageButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicatorActivity.communicatorGoLoginActivity();
            }
        });

        ((Button) getView().findViewById(R.id.loginButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicatorActivity.communicatorGoLoginActivity();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on each resume, so coming back after logging in hides the prompt; nothing here
        // shows it again once hidden.
        if(communicatorActivity.communicatorIsLoggedIn()){
            getView().findViewById(R.id.loginInfoContainer).setVisibility(View.GONE);
        }
    }
}
