/*
 * Counts analytics actions in the application model's action list. Each call either increments the
 * count of an existing equal entry or appends a new one.
 */
package com.calrario.appsplash.analytics;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.AnalyticsAction;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.features.Feature;

public class AnalyticsManager {

    private static AnalyticsManager instance = null;

    private Application application;

    private AnalyticsManager(Application application) {
        this.application = application;
    }

    /**
     * Creates the single instance lazily on first call and captures that call's application model,
     * which every later call reuses.
     */
    public static AnalyticsManager getInstance() {
        if(instance == null)
            instance = new AnalyticsManager(Main.getApplicationModel());
        return instance;
    }

    public void addAnalyticsActions(Feature feature, BaseDescription description, String analyticsAction) {
        // A null description gives a null item id, so the action is counted for the feature as a
        // whole.
        AnalyticsAction newAction = new AnalyticsAction(
                feature.getAppItemID(),
                description != null ? description.getId() : null,
                analyticsAction);
        boolean found = false;
        // Linear scan that stops at the first entry equal to the new action; only that entry's
        // count grows.
        for(AnalyticsAction analyticsItem: application.getAnalyticsActions()) {
            if(analyticsItem.equals(newAction)) {
                analyticsItem.setAnalyticsActionCount(analyticsItem.getAnalyticsActionCount() + 1);
                found = true;
                break;
            }
        }
        if(!found) {
            application.getAnalyticsActions().add(newAction);
        }
    }

}
