package com.calrario.appsplash.model.features;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Describes the Places feature (multiple/one)
 */

public class Places extends TaggedFeature {

    /**
     * Defines list of places
     */
    private ArrayList<Place> places;
    private boolean hasVisiblePlaces = false;
    /**
     * Defaults to true, while hasVisiblePlaces defaults to false.
     */
    private boolean hasDeliveryArea = true;

    public Places() {
        super.setName("Places");
        this.places = new ArrayList<Place>();
    }

    /**
     * Returns places list
     *
     * @return the places
     */
    public ArrayList<Place> getPlaces() {
        return this.places;
    }

    /**
     * Returns places list sorted by calculated distance
     *
     * @return the places
     */
    public ArrayList<Place> getPlacesByDistace() {
        /**
         * For each place, calculate distance relative to current location
         */
        for (Place p : places) {
            p.setDistance(Main.getApplicationModel().calculateDistance(p.getLatitude(), p.getLongitude()));
        }

        /**
         * Sort places list by distance
         */
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place place1, Place place2) {
                // Ascending order, nearest first. Double.compare puts NaN distances last.
                return Double.compare(place1.getDistance(), place2.getDistance());
            }
        });

        return this.places;
    }

    public boolean hasVisiblePlaces() {
        return hasVisiblePlaces;
    }

    public void setHasVisiblePlaces(boolean hasVisiblePlaces) {
        this.hasVisiblePlaces = hasVisiblePlaces;
    }

    public boolean hasDeliveryArea() {
        return hasDeliveryArea;
    }

    public void setHasDeliveryArea(boolean hasDeliveryArea) {
        this.hasDeliveryArea = hasDeliveryArea;
    }
}
