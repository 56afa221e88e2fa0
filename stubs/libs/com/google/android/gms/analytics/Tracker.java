// Stand-in for com.google.android.gms.analytics.Tracker of play-services-analytics (its
// implementation is not served): keeps the hits it is sent instead of sending them to Google.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Every hit sent, each with the tracker's own values (tracking id, screen name) merged in. */
    public final List<Map<String, String>> sentHits = new ArrayList<>();
    private final Map<String, String> values = new HashMap<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        values.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(values);
        sent.putAll(hit);
        sentHits.add(sent);
    }
}
