package com.calrario.appsplash.model.events;

import com.calrario.appsplash.model.descriptions.Place;

/**
 * Posted when the user picks a place, carrying that place.
 */
public class PlaceSelectedEvent {

    private final Place place;

    public PlaceSelectedEvent(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
