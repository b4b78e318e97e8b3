/*
 * Shows a logged-in user's alerts and keeps them in step with the server. The alert list comes
 * from the local model. syncAlerts sends local changes and then refreshes the fragment, or opens
 * ActivityAlertsEmpty when the result is 99. Enable, disable and delete change the alert's status
 * locally, record the change time, refresh the list and try to sync. If the device is offline,
 * they show a toast instead of syncing. Whenever there is no user or no alert, runEmptyActivity
 * replaces this screen.
 */
package pl.briravex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityAlerts extends ActivityController implements CommunicatorActivityAlerts{
	
	public CommunicatorFragmentAlerts communicatorFragment;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// runEmptyActivity calls finish(), which does not return from onCreate, so the fragment
		// and pager below are still set up for a user with no ID.
		if(userOID <= 0) {
			runEmptyActivity();
		}
		
		Bundle bundle = this.getBundle();
				
		FragmentAlerts fragment = new FragmentAlerts();
		fragment.setArguments(bundle);

		PagerAdapter pagerAdapter = new PagerAdapter(
				this.getSupportFragmentManager(),
				(ViewPager) findViewById(R.id.pager),
				this.getSupportActionBar()
		);
			pagerAdapter.addFragment(fragment);
			
		// The alerts sync starts now only if no database sync is pending; otherwise onSyncDBDone
		// starts it once the database sync ends.
		if(!this.syncDBMustSync()) {
			this.syncAlerts();
		}
	}	
	
	@Override
	protected void onSyncDBDone() {
		super.onSyncDBDone();
		syncAlerts();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onConnected() {
		super.onConnected();
		
		// After the connection comes back, the same rule applies: the alerts sync waits for any
		// pending database sync.
		if(!this.syncDBMustSync()) {
			this.syncAlerts();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ID 1 calls addAlert. Every item, including that one, is then passed on to the
		// superclass handler.
		switch (item.getItemId()) {

		case 1:
		{
			addAlert();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Always returns a list, never null. If there is no logged-in user, the empty screen is
	 * started and an empty list is returned.
	 */
	private List<ModelDOAlert> getAlerts() {
		if(userOID > 0) {
			return this.model.getAlerts(userOID);
		}
		else {
			runEmptyActivity();
		}
		return new ArrayList<ModelDOAlert>();
	}
	
	/**
	 * The interstitial flag is set before this activity finishes, and the menu ID tells the empty
	 * screen which menu entry it belongs to. finish() removes this activity, so Back from the
	 * empty screen does not return here.
	 */
	public void runEmptyActivity() {
		interstitialAdDisable = true;
		Intent setupIntent = null;
		setupIntent = new Intent(this.MyActivity, ActivityAlertsEmpty.class);
		setupIntent.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_ALERTS);
		startActivity(setupIntent);
		finish();
	}
	
	private void refreshAlertsList() {
		if(userOID > 0) {
			List<ModelDOAlert> alerts = this.model.getAlerts(userOID);
			// communicatorFragment is used without a null check, so it must be set before a
			// refresh finds any alerts. An empty result opens the empty screen instead.
			if(alerts.size() > 0) {
				this.communicatorFragment.communicatorRefreshList(alerts);
			}
			else {
				runEmptyActivity();
			}
		}
	}
	
	public void syncAlerts() {
		// Nothing happens without a user or a connection. Otherwise the progress bar is hidden
		// again either in the callback or in the catch block.
		if(userOID > 0 && this.isOnline(this)) {
			this.showBarProgress();
			try {
				this.model.syncAlerts(true, new ModelCallbackAlertsSync() {

					@Override
					public void callback(int result) {
						hideBarProgress();
						// Result 0 reloads the list from the model, 99 opens the empty screen, and
						// any other value shows the communication error dialog.
						if(result == 0) {
							refreshAlertsList();
						}
						else if(result == 99){
							runEmptyActivity();
						}
						else {
							showCommunicationErrorDialog();
						}
					}
					
				}, 1, userOID, preferences.getUserAPIToken(), preferences.getLastAlertsChange());
			}
			catch (Exception e) {
				e.printStackTrace();
				this.hideBarProgress();
			}
		}
	}

	// COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: COMMUNICATOR: 
	
	@Override
	public void communicatorOnItemClick(ModelDOAlert alert) {
		ModelDOSymbol symbol = null;
		// A failed lookup is ignored and leaves symbol null, so the click does nothing.
		try {
			symbol = model.DAOSymbol.getByOID(alert.getSymbol_OID());
		} catch (Exception e) {
		}
		
		if(symbol != null && symbol.isNotEmpty()) {
			
			Intent intent = new Intent(this, ActivitySymbol.class);
			intent.putExtra("pl.briravex.app.INTENT_EXTRA_SYMBOL_OID", alert.getSymbol_OID());
			startActivity(intent);
		}
	}

	@Override
	public List<ModelDOAlert> communicatorGetAlerts() {
		return getAlerts();
	}

	@Override
	public ModelDOSymbol communicatorGetSymbol(int symbol_OID) {
		return model.DAOSymbol.getByOID(symbol_OID);
	}
	
	@Override
	public void communicatorEnable(ModelDOAlert alert) {
		// Alerts of type EBI_ESPI or BLOCKTRADE_SYMBOL can be enabled only if
		// checkUserInfoProductsAccess passes for packets 2 and 3. If it fails, the access-required
		// prompt is shown and the alert is left unchanged.
		if(	(alert.getType().equals("EBI_ESPI") || alert.getType().equals("BLOCKTRADE_SYMBOL"))
				&&
			(!preferences.checkUserInfoProductsAccess(Model.PRODUCT_PACKET_2, Model.PRODUCT_PACKET_3))
		) {
			showUserProductAccessRequired(Model.PRODUCT_PACKET_2, Model.PRODUCT_PACKET_3);
		}
		else {
			
			// Enabling sets status "PT" and clears the triggered timestamp to 0 before the alert
			// is saved.
			alert.setStatus("PT");
			alert.setTriggeredTimestamp(0);
			this.model.updateAlert(alert);
			// This timestamp is the value syncAlerts later sends through getLastAlertsChange.
			preferences.setLastAlertsChange(W3Tools.getCurrentTimestamp());

			// The local list is refreshed first, so the change shows at once. syncAlerts skips
			// itself when the device is offline, and in that case the change stays local and the
			// toast below explains it.
			this.refreshAlertsList();
			this.syncAlerts();
			
			if(this.userOID > 0 && !this.isOnline(this)) {
				Toast.makeText(
						getApplicationContext(),
						MyActivity.getResources().getString(R.string.app_alerts_edit_done_offline),
						Toast.LENGTH_LONG
				).show();
			}
		}
	}

	@Override
	public void communicatorDisable(ModelDOAlert alert) {
		
		// Disabling only sets status "DE" and leaves the triggered timestamp as it is.
		alert.setStatus("DE");
		this.model.updateAlert(alert);
		preferences.setLastAlertsChange(W3Tools.getCurrentTimestamp());

		this.refreshAlertsList();
		this.syncAlerts();
		
		if(this.userOID > 0 && !this.isOnline(this)) {
			Toast.makeText(
					getApplicationContext(),
					MyActivity.getResources().getString(R.string.app_alerts_edit_done_offline),
					Toast.LENGTH_LONG
			).show();
		}
	}

	@Override
	public void communicatorEdit(ModelDOAlert alert) {
		
		// No model update happens here; the only effect is the offline toast.
		if(this.userOID > 0 && !this.isOnline(this)) {
			Toast.makeText(
					getApplicationContext(),
					MyActivity.getResources().getString(R.string.app_alerts_edit_done_offline),
					Toast.LENGTH_LONG
			).show();
		}
	}

	@Override
	public void communicatorDelete(ModelDOAlert alert) {
		
		// Deleting is a status change to "RM" saved through updateAlert, followed by the same
		// refresh and sync steps as enable and disable.
		alert.setStatus("RM");
		
		this.model.updateAlert(alert);
		preferences.setLastAlertsChange(W3Tools.getCurrentTimestamp());

		this.refreshAlertsList();
		this.syncAlerts();
		
		if(this.userOID > 0 && !this.isOnline(this)) {
			Toast.makeText(
					getApplicationContext(),
					MyActivity.getResources().getString(R.string.app_alerts_edit_done_offline),
					Toast.LENGTH_LONG
			).show();
		}
	}
	
	public void addAlert() {
	}
}
