package com.calrario.appsplash.utility.net;

import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.model.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Kept in this package because AppBuilderApi and SensoroBeaconService look it up here.
 */
public class GetBeaconsResponse extends BaseResponse {

    private List<Beacons> beacons = new ArrayList<>();

    public List<Beacons> getBeacons() {
        return beacons;
    }
}
