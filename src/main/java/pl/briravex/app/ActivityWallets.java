/*
 * Loads the user's wallets and routes to the right screen. An empty or unavailable list leads to
 * ActivityWalletsEmpty, and a single wallet opens ActivityWallet directly. Several wallets are
 * shown in the fragment list, where a click opens the chosen one. Loading runs in onCreate when no
 * database sync is pending, otherwise in onSyncDBDone, and again on reconnection.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityWallets extends ActivityController implements
    CommunicatorActivityWallets {

    public CommunicatorFragmentWallets communicatorFragment;

    ArrayList<JSONObject> wallets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getBundle();
        FragmentWallets f = new FragmentWallets();
        f.setArguments(data);

        PagerAdapter mPagerAdapter;
        final ViewPager pager = findViewById(R.id.pager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), pager, getSupportActionBar());
        mPagerAdapter.addFragment(f);

		if(!syncDBMustSync()){
			getWallets();
		}
    }


	@Override
	protected void onSyncDBDone(){
		super.onSyncDBDone();
		getWallets();
	}

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onConnected(){
        super.onConnected();
		if(!syncDBMustSync())
			getWallets();
    }

	private void getWallets(){
        if(userOID>0 && isOnline(ActivityWallets.this)) {
            showBarProgress();
            try {
                model.getWallets(new ModelCallbackGetWallets() {
                    @Override
                    public void callback(int code, String nick, JSONArray o) {
                        hideBarProgress();
                        updateUserStatus(code, nick);
                        if (code == 0) {
                            try {
                                if (o.length() > 0) {
                                    // A fresh list for each response, so wallets always mirrors
                                    // the latest reply; runWallet reads its size.
                                    wallets = new ArrayList<>();
                                    for(int i=0; i < o.length(); i++){
                                        wallets.add(o.getJSONObject(i));
                                    }

                                    // Exactly one wallet skips the list, and runWallet then
                                    // finishes this activity because wallets.size() is 1.
                                    if(o.length()==1){
                                        runWallet(o.getJSONObject(0).getInt("OID"));
                                    }else{
                                        if(communicatorFragment!=null)
                                            communicatorFragment.communicatorRefreshList(wallets);
                                    }
                                } else {
                                    runEmptyActivity();
                                }
                            }catch(Exception e){e.printStackTrace();}

                        } else {
                            // Code 99 is handled like an empty wallet list, not as an error.
                            if (code == 99) {
                                runEmptyActivity();
                            } else {
                                showCommunicationErrorDialog();
                            }
                        }
                    }
                }, userOID, preferences.getUserAPIToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // userOID 0 is taken as logged out and gets the empty screen instead of a connection
            // dialog.
            if (userOID == 0) {
                runEmptyActivity();
            } else {
                showGetDataNoConnectionDialog();
            }
        }
	}

    public void runEmptyActivity() {
        // Set before the empty screen starts; this activity then finishes, so back does not return
        // to a blank list.
        interstitialAdDisable = true;
        Intent i = new Intent(MyActivity, ActivityWalletsEmpty.class);
        i.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_WALLET);
        startActivity(i);
        finish();
    }


    public void runWallet(int OID){

        W3Tools.log("RUN WALLET " + OID);

        Intent i = new Intent(MyActivity, ActivityWallet.class);
        i.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_WALLET);
        i.putExtra("pl.briravex.app.INTENT_EXTRA_WALLET_OID", OID);
        // ActivityWallet enables back navigation when this count exceeds one. For example, 3
        // wallets keeps this list open beneath it, while 1 finishes it. wallets must already be
        // filled by getWallets.
        i.putExtra("pl.briravex.app.INTENT_EXTRA_WALLETS_CNT", wallets.size());
        startActivity(i);
        if(wallets.size()==1) finish();
    }

    public void communicatorOnItemClick(int OID){
        runWallet(OID);
    }

}
