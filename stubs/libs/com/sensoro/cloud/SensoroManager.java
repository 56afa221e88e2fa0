// Stand-in for com.sensoro.cloud.SensoroManager of the Sensoro beacon SDK (a vendor jar, not
// served), with no Bluetooth scanning: a run plays the radio by calling detect and lose, and
// while the service is started the registered listener hears about it as it would from the SDK.
package com.sensoro.cloud;

import android.content.Context;

import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SensoroManager {
    private static SensoroManager instance;

    private final Map<String, Beacon> inRange = new LinkedHashMap<>();
    private BeaconManagerListener listener;
    private boolean cloudServiceEnabled = true;
    private boolean scanning;

    public static synchronized SensoroManager getInstance(Context context) {
        if (instance == null) {
            instance = new SensoroManager();
        }
        return instance;
    }

    public void setCloudServiceEnable(boolean enable) {
        cloudServiceEnabled = enable;
    }

    public void setBeaconManagerListener(BeaconManagerListener listener) {
        this.listener = listener;
    }

    /** The real SDK throws when Bluetooth LE can't be used. */
    public synchronized void startService() throws Exception {
        scanning = true;
    }

    /** Beacons seen before a stop are reported as new again after the next start. */
    public synchronized void stopService() {
        scanning = false;
        inRange.clear();
    }

    /** A scan saw this beacon: new ones are announced, then every beacon in range is reported. */
    public synchronized void detect(Beacon beacon) {
        if (!scanning) {
            return;
        }
        boolean isNew = inRange.put(beacon.getSerialNumber(), beacon) == null;
        if (listener != null) {
            if (isNew) {
                listener.onNewBeacon(beacon);
            }
            listener.onUpdateBeacon(new ArrayList<>(inRange.values()));
        }
    }

    /** The beacon with this serial number went out of range. */
    public synchronized void lose(String serialNumber) {
        Beacon gone = inRange.remove(serialNumber);
        if (gone != null && listener != null) {
            listener.onGoneBeacon(gone);
        }
    }
}
