// Stand-in for Google Analytics' Tracker: nothing is sent anywhere; each hit is only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Remembers the screen name and logs every hit with it.
 */
public class Tracker {

    private static final String TAG = "Analytics";

    private String screenName;

    public Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit " + hit + " screen " + screenName);
    }
}
