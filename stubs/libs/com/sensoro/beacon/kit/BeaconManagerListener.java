// Stand-in for com.sensoro.beacon.kit.BeaconManagerListener of the Sensoro beacon SDK (not
// served): what the scanner reports about beacons entering, staying in and leaving range.
package com.sensoro.beacon.kit;

import java.util.ArrayList;

public interface BeaconManagerListener {
    void onNewBeacon(Beacon beacon);

    void onGoneBeacon(Beacon beacon);

    /** All beacons in range, on every scan. */
    void onUpdateBeacon(ArrayList<Beacon> beacons);
}
