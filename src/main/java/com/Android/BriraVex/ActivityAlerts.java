package com.Android.BriraVex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the logged-in user's alerts. With no user, or an empty list, it is replaced by
 * ActivityAlertsEmpty.
 */
public class ActivityAlerts extends ActivityController implements CommunicatorActivityAlerts {
	public CommunicatorFragmentAlerts communicatorFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Run empty list if user isn't logged in */
		if (userOID <= 0) {
			// finish() does not end onCreate, so the fragment and pager are still built;
			// syncAlerts below does nothing for a user OID of 0 or less.
			runEmptyActivity();
		}
		Bundle bundle = getBundle();
		/* New alerts fragment */
		FragmentAlerts fragment = new FragmentAlerts();
		fragment.setArguments(bundle);
		/* Adapter for view swipe */
		PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), (ViewPager) findViewById(R.id.pager),	getSupportActionBar());
		pagerAdapter.addFragment(fragment);
		// If the database has to sync first, alerts are synced from onSyncDBDone instead, so they
		// never sync against stale data.
		if (!this.syncDBMustSync()) {
			/* Update alerts if database doesn't need syncing first */
			syncAlerts();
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
		if (!this.syncDBMustSync()) {
			/* Update alerts if database doesn't need syncing first */
			syncAlerts();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item 1 is the add-alert action; every item, handled or not, still reaches the base
		// handler.
		case 1:
			addAlert();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Get all alerts for current user
	 */
	private List<ModelDOAlert> getAlerts() {
		List<ModelDOAlert> alerts;
		// A user OID of 0 or less means no one is logged in.
		if (userOID > 0) {
			alerts = this.model.getAlerts(userOID);
		} else {
			// Run empty list
			runEmptyActivity();
			alerts = new ArrayList<ModelDOAlert>();
		}
		return alerts;
	}
	
	/**
	 * Open Add Alert activity
	 */
	public void addAlert() {
	}
	
	/**
	 * Run other activity ActivityAlertsEmpty (if user is not logged in)
	 */
	public void runEmptyActivity() {
		Intent alertsEmpty = new Intent(this.MyActivity, ActivityAlertsEmpty.class);
		// Passes the menu name ID on to the empty screen under the key the other activities use.
		alertsEmpty.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_ALERTS);
		this.startActivity(alertsEmpty);
		// Finish this activity
		this.finish();
	}
	
	/**
	 * Set alerts list on fragment
	 */
	private void refreshAlertsList() {
		// An empty result swaps this screen for the empty-alerts activity instead of showing an
		// empty list.
		if (userOID > 0) {
			List<ModelDOAlert> alerts = this.model.getAlerts(userOID);
			if (alerts.size() > 0) {
				communicatorFragment.communicatorRefreshList(alerts);
			} else {
				// Run empty list
				runEmptyActivity();
			}
		}
	}
	
	/**
	 * Run synchronization with server-side for updating alerts
	 */
	public void syncAlerts() {
		// Runs only for a logged-in user with a connection; offline edits stay in the local
		// database.
		if (userOID > 0 && isOnline(this)) {
			/* Bar progress show if progress bar was created */
			this.showBarProgress();
			try {
				// Error 0 means success, 99 sends the user to the empty screen and any other code
				// shows the communication error dialog. On success each triggered alert gets a
				// notification before the list is refreshed.
				this.model.syncAlerts(true, new ModelCallbackAlertsSync() {
					@Override
					public void callback(int error, List<ModelDOAlert> triggers) {
						/* Bar progress hide if progress bar was created */
						hideBarProgress();
						/* Done */
						if (error == 0) {
							/* Show alert notification */
							if (triggers != null) {
								for (int i = 0; i < triggers.size(); i++) {
									ModelDOAlert trigger = triggers.get(i);
									/* Show notification */
									ActivityAlerts.showAlertNotofication(MyActivity, trigger);
								}
							}
							/* Refresh list if alerts updating */
							refreshAlertsList();
						}
						else if (error == 99) {
							runEmptyActivity();						
						}
						/* Other error */
						else {
							showCommunicationErrorDialog();
						}
					}
				}, 1, userOID, this.preferences.getUserAPIToken(), this.preferences.getLastAlertsChange());
			} catch (Exception e) {
				// If starting the sync throws, the callback never runs, so the progress bar is
				// never hidden by it.
				e.printStackTrace();
			}
		}
	}

	/********************************* INTERFACE COMMUNICATOR FOR ACTIVITY ALERTS** *********************************/
	/**
	 * Interface from Activity to Fragment (open symbol activity)
	 */
	public void communicatorOnItemClick(ModelDOAlert alert) {
		Intent symbol = new Intent(ActivityAlerts.this, ActivitySymbol.class);
		symbol.putExtra("com.andoroid.briravex.INTENT_EXTRA_SYMBOL_OID", alert.getSymbol_OID());
		startActivity(symbol);
	}
	
	/**
	 * Interface from Activity to Fragment (get all alerts for current user)
	 */
	public List<ModelDOAlert> communicatorGetAlerts() {
		return this.getAlerts();
	}

	/**
	 * Interface from Activity to Fragment (get symbol from alert)
	 */
	public ModelDOSymbol communicatorGetSymbol(int Symbol_OID) {
		return this.model.DAOSymbol.getByOID(Symbol_OID);
	}
	
	/**
	 * Enable alert
	 */
	public void communicatorEnable(ModelDOAlert alert) {
		/* Set alert enabled */
		alert.setStatus("PT");
		// Re-enabling clears the triggered time; disabling and deleting leave it as it is.
		alert.setTriggeredTimestamp(0);
		this.model.updateAlert(alert);
		// Each local change stamps lastAlertsChange, and syncAlerts sends that value with the sync
		// request.
		this.preferences.setLastAlertsChange(W3Tools.getCurrentTimestamp());
		/* Refresh list */
		this.refreshAlertsList();
		/* Sync done from enable alert */
		this.syncAlerts();
		/* In offline mode show message about modifying local alerts */
		if (userOID > 0 && !isOnline(this)) {
			// Offline, syncAlerts above did nothing, so the change so far exists only on the
			// device.
			Toast toast = Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_edit_done_offline), Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Disable alert
	 */
	public void communicatorDisable(ModelDOAlert alert) {
		/* Set alert disabled */
		alert.setStatus("DE");
		this.model.updateAlert(alert);
		this.preferences.setLastAlertsChange(W3Tools.getCurrentTimestamp());
		/* Refresh list */
		this.refreshAlertsList();
		/* Sync done from disable alert */
		this.syncAlerts();
		/* In offline mode show message about modifying local alerts */
		if (userOID > 0 && !isOnline(this)) {
			Toast toast = Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_edit_done_offline), Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Edit alert
	 */
	public void communicatorEdit(ModelDOAlert alert) {
		/* In offline mode show message about modifying local alerts */
		if (userOID > 0 && !isOnline(this)) {
			Toast toast = Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_edit_done_offline), Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Delete alert
	 */
	public void communicatorDelete(ModelDOAlert alert) {
		/* Alert is not deleted from database, but marked as removed */
		alert.setStatus("RM");
		this.model.updateAlert(alert);
		this.preferences.setLastAlertsChange(W3Tools.getCurrentTimestamp());
		/* Refresh list */
		this.refreshAlertsList();
		/* Sync done from delete alert */
		this.syncAlerts();
		/* In offline mode show message about modifying local alerts */
		if (userOID > 0 && !isOnline(this)) {
			Toast toast = Toast.makeText(getApplicationContext(), MyActivity.getResources().getString(R.string.app_alerts_edit_done_offline), Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
