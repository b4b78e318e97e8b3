/*
 * Receiver that starts MainService with no extras, so onStartCommand reloads the widget list from
 * preferences.
 */
package com.Android.BriraVex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainServiceReceiver extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent bootintent) {
		Intent service = new Intent(context, MainService.class);
		context.startService(service);
	}
}
