/*
 * Extends TaggedFeature. The constructor names the feature "Events" and starts an empty event
 * list, which has no setter and changes only through getEvents.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Event;

import java.util.ArrayList;
import java.util.List;

public class Events extends TaggedFeature {

    private List<Event> events;

    public Events() {
        super();
        super.setName("Events");
        this.events = new ArrayList<>();
    }

    public List<Event> getEvents() {
        return events;
    }

}
