package com.Android.BriraVex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

/**
 * Splash screen: full screen without a title, replaced by ActivityRadar after 2 seconds.
 */
public class ActivityLaunch extends Activity {
	final Activity MyActivity = this;
	private Handler runAppDelay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Remove the title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* Remove notifications bar */
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.launch);
		/* Handler for run main activity */
		class runMainDelayHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				/* Run activity */
				Intent activityRadar = new Intent(MyActivity, ActivityRadar.class);
				/* Put param to radar */
				activityRadar.putExtra("com.andoroid.briravex.INTENT_EXTRA_JUST_STARTED", true);
				// Marks a fresh start and passes menu name ID 2 to the radar screen.
				activityRadar.putExtra("com.andoroid.briravex.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
				/* Run activity */
				ActivityLaunch.this.startActivity(activityRadar);
				// Finishing here keeps the splash out of the back stack, so Back from the radar
				// does not return to it.
				ActivityLaunch.this.finish();
			}
		}
		/* Run delay activity */
		runAppDelay = new runMainDelayHandler();
		// Leaving the splash before the 2000 ms end (onStop) removes the message; coming back
		// starts the delay again.
		runAppDelay.sendMessageDelayed(new Message(), 2000);		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		runAppDelay.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		runAppDelay.removeCallbacksAndMessages(null);
	}
}
