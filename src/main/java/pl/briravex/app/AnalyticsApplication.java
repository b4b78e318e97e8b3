package pl.briravex.app;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application. Activities get the one analytics Tracker from here
 * (ActivityController casts getApplication() to this class).
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Made on first use and kept for the life of the process.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
