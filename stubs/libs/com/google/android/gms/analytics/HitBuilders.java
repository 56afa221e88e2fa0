// Stand-in for com.google.android.gms.analytics.HitBuilders of play-services-analytics (its
// implementation is not served): builds hits as the parameter maps Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
