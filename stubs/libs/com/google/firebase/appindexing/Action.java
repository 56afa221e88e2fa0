// Stand-in for com.google.firebase.appindexing.Action of firebase-appindexing (not served): a
// user action on a piece of the app's content.
package com.google.firebase.appindexing;

import java.util.Objects;

public class Action {
    public final String type;
    public final String name;
    public final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    // Start and end build their actions separately from the same values, so they match by value.
    @Override
    public boolean equals(Object o) {
        return o instanceof Action && Objects.equals(type, ((Action) o).type)
                && Objects.equals(name, ((Action) o).name) && Objects.equals(url, ((Action) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, url);
    }
}
