/*
 * Base fragment that reports a screen view to the Google Analytics tracker each time it resumes.
 * onCreate takes the default tracker from the application, which must be an AnalyticsApplication.
 * The name given to setScreenName before a resume is the one that resume reports.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calrario.appsplash.AnalyticsApplication;

public class AnalyticsFragment extends Fragment {
    public String screenName;
    public Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        tracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
