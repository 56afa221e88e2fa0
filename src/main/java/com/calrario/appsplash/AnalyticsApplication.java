/*
 * Holds one Google Analytics tracker for the whole process. It is built on the first request and
 * reused for every later call.
 */
package com.calrario.appsplash;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends MultiDexApplication {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * This is synchronized so that two threads calling at once cannot both see null and build
     * separate trackers.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker("UA-XXXXXXXX");
        }
        return tracker;
    }
}
