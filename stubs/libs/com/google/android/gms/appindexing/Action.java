// Stand-in for com.google.android.gms.appindexing.Action of play-services-appindexing (not
// served): what the user is viewing, as reported to App Indexing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public final String type;
    public final String title;
    public final Uri webUrl;
    public final Uri appUri;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        this.type = type;
        this.title = title;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }

    // Start and end build their actions separately from the same values, so they match by value.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Action)) {
            return false;
        }
        Action a = (Action) o;
        return java.util.Objects.equals(type, a.type) && java.util.Objects.equals(title, a.title)
                && java.util.Objects.equals(webUrl, a.webUrl) && java.util.Objects.equals(appUri, a.appUri);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, title, webUrl, appUri);
    }
}
