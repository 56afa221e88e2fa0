package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.BeaconAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The beacons of one major id: the range within which they trigger and the action each minor id
 * triggers. Comes from the config or from the backend's beacon list.
 */
public class Beacons extends Feature {

    private int major;
    private float range;
    private List<BeaconAction> actions = new ArrayList<>();

    public Beacons() {
        super.setName("Beacons");
    }

    public Integer getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public List<BeaconAction> getActions() {
        return actions;
    }
}
