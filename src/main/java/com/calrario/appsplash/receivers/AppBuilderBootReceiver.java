/*
 * Starts the beacon scanning service whenever this receiver gets a broadcast; the intent's action
 * is not checked, so any delivered broadcast starts it.
 */
package com.calrario.appsplash.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.services.SensoroBeaconService;

import java.util.ArrayList;

public class AppBuilderBootReceiver extends BroadcastReceiver {

    private static final String TAG = "AppBuilderBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, SensoroBeaconService.class);
        final ArrayList<Beacons> beacons = new ArrayList<>();
        // The extra is set even though the list is empty, because the service's onStartCommand
        // replaces its beacon list with whatever this extra holds.
        i.putExtra(SensoroBeaconService.ARG_BEACONS, beacons);
        context.startService(i);
        Log.d(TAG, "Starting sensoro service");
    }
}
