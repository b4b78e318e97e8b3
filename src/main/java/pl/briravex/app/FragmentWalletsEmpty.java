/*
 * Empty-wallets screen with an image and a button that both send the user to the login activity
 * through the host. On each resume it shows the login prompt and button to a logged-out user. Once
 * the host reports a login, it swaps them for a plain empty message.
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

public class FragmentWalletsEmpty extends Fragment {
    private CommunicatorActivityWalletsEmpty communicatorActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CommunicatorActivityWalletsEmpty, or this cast throws
        // ClassCastException.
        communicatorActivity = (CommunicatorActivityWalletsEmpty) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle args) {
        return inflater.inflate(R.layout.wallets_empty, null);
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

        // Both branches set all three views, so the screen follows the login state each time it
        // resumes, in either direction.
        if(communicatorActivity.communicatorIsLoggedIn()){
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
