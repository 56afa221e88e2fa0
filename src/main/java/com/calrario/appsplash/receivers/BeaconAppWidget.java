/*
 * Draws the home-screen widgets and uses widget updates as a trigger to start the beacon service.
 * On the first update an instance handles, it starts the service and then redraws every placed
 * widget of this provider. Each widget shows the beacon icon and opens the splash screen when
 * tapped.
 */
package com.calrario.appsplash.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.garraro.R;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.services.SensoroBeaconService;

import java.util.ArrayList;

public class BeaconAppWidget extends AppWidgetProvider {

    private static final String TAG = "AppsplashWidget";
    /**
     * Instance flag set by startSensoroService; it only suppresses repeat work within one provider
     * object, and the system creates a new receiver object for each broadcast.
     */
    boolean serviceStarted = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (!serviceStarted) {
            Log.d(TAG, "OnUpdate");
            startSensoroService(context);

            // Reads every widget id for this provider instead of using the appWidgetIds argument,
            // so all placed widgets are refreshed even if the system passed only some of them.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, BeaconAppWidget.class));

            int appWidgetId;
            RemoteViews remoteViews;
            for (int widgetId : ids) {
                appWidgetId = widgetId;
                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.widget_beacons);

                remoteViews.setImageViewResource(R.id.indicator,
                        R.drawable.icon_beacon);
                remoteViews.setOnClickPendingIntent(R.id.rootLayout,
                        PendingIntent.getActivity(context, 0, new Intent(context, SplashScreenActivity.class), 0));
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }
    }

    private void startSensoroService(Context context) {
        Intent i = new Intent(context, SensoroBeaconService.class);
        final ArrayList<Beacons> beacons = new ArrayList<>();
        i.putExtra(SensoroBeaconService.ARG_BEACONS, beacons);
        context.startService(i);
        serviceStarted = true;
        Log.d(TAG, "Starting sensoro service");
    }
}
