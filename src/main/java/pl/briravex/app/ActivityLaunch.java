/*
 * Entry activity that either forwards a notification to its target screen or shows a splash. If
 * the extras have type "ALERT" with an alertOID above zero, it opens ActivitySymbol when symbolOID
 * is above zero and ActivityAlerts otherwise, then finishes. In every other case it shows the
 * full-screen launch layout, and a Handler opens ActivityRadar after a delay.
 */
package pl.briravex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

public class ActivityLaunch extends Activity {
	/**
	 * Reference to this activity that the local Handler class uses to build its Intent.
	 */
	final Activity MyActivity = this;
	/**
	 * Stays null when the launch forwards to an alert, so onRestart and onStop do nothing in that
	 * case.
	 */
	private Handler runMainDelay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent;
		
		Boolean startSetupActivity = true;
		int symbolOID = 0;
		int alertOID = 0;
		String alertPageTitle = "";
		String alertPageLink = "";
		String notificationType = "";
		
		// otwieranie konkretnej strony po alercie
		intent = getIntent();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			W3Tools.log2("ActivityLaunch: extras="+bundle);
			if(bundle.getString("type") != null) {

				notificationType = bundle.getString("type");

				// ALERTS: ALERTS: ALERTS: ALERTS: ALERTS: ALERTS: 
				if(notificationType.equals("ALERT")) {
					// An ALERT payload must carry symbolOID and alertOID as decimal strings.
					// Integer.valueOf throws NumberFormatException for a missing or non-numeric
					// value, and nothing in this method catches it.
					symbolOID = Integer.valueOf(bundle.getString("symbolOID"));
					alertOID = Integer.valueOf(bundle.getString("alertOID"));
					alertPageTitle = bundle.containsKey("pageTitle") ? bundle.getString("pageTitle") : "";
					alertPageLink = bundle.containsKey("pageLink") ? bundle.getString("pageLink") : "";
				}
			}
		
			W3Tools.log2("ActivityLaunch: notificationType="+notificationType);
			W3Tools.log2("ActivityLaunch: symbolOID="+symbolOID);
			W3Tools.log2("ActivityLaunch: alertOID="+alertOID);
			
			// For example, alertOID 5 with symbolOID 12 opens ActivitySymbol, and alertOID 5 with
			// symbolOID 0 opens ActivityAlerts. A payload with alertOID 0 falls through to the
			// splash.
			if(alertOID > 0) {
				if(symbolOID > 0) {
					intent = new Intent(MyActivity, ActivitySymbol.class);
				}
				else {
					intent = new Intent(MyActivity, ActivityAlerts.class);
				}

				// Both IDs are boxed as Long, so they are stored as long extras, not int.
				intent.putExtra("pl.briravex.app.INTENT_EXTRA_SYMBOL_OID", Long.valueOf(symbolOID));
				intent.putExtra("pl.briravex.app.INTENT_EXTRA_ALERT_OID", Long.valueOf(alertOID));
				intent.putExtra("pl.briravex.app.INTENT_EXTRA_ALERT_PAGE_TITLE", alertPageTitle);
				intent.putExtra("pl.briravex.app.INTENT_EXTRA_ALERT_PAGE_LINK", alertPageLink);
				startActivity(intent);
				finish();
				
				startSetupActivity = false;
			}
		}
				
		if(startSetupActivity) {
			
			// requestWindowFeature must be called before setContentView; Android rejects it once
			// content has been set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			this.setContentView(R.layout.launch);

			class runMainDelayHandler extends Handler {
				@Override
				public void handleMessage(Message msg) {
					Intent setupIntent = null;
					setupIntent = new Intent(MyActivity, ActivityRadar.class);
					setupIntent.putExtra("pl.briravex.app.INTENT_EXTRA_JUST_STARTED", true);
					setupIntent.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
					startActivity(setupIntent);
					finish();
				}
			}
			
			// After 2000 ms ActivityRadar opens with the JUST_STARTED flag and this activity
			// finishes. Leaving the splash (onStop) drops the message; coming back starts the
			// delay again.
			runMainDelay = new runMainDelayHandler();
			runMainDelay.sendMessageDelayed(new Message(), 2000);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(runMainDelay != null) {
			// handleMessage ignores the message contents, so this empty message with what 0 starts
			// ActivityRadar just as the original one did.
			runMainDelay.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(runMainDelay != null) {
			// The null token removes every pending message on this handler, including the one sent
			// from onRestart.
			runMainDelay.removeCallbacksAndMessages(null);
		}
	}
}
