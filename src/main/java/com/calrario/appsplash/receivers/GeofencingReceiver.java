/*
 * Turns geofence transition broadcasts into tap-to-open notifications. onReceive decodes the
 * event, and if it reports an error it logs the error and stops. Otherwise it builds one
 * notification per triggering geofence, taking the feature and item for the splash screen from the
 * geofence request id. Every notification uses the same fixed id, so when several geofences
 * trigger together each notify call replaces the previous one.
 */
package com.calrario.appsplash.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garraro.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.calrario.appsplash.activities.SplashScreenActivity;

import java.util.List;

public class GeofencingReceiver extends BroadcastReceiver {

    private static final String TAG = GeofencingReceiver.class.getSimpleName();
    /**
     * Differs from the push notification id (1) in the messaging service, so geofence and push
     * notifications do not replace each other.
     */
    public static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            Log.e(TAG, "Geofencing error code: " + geofencingEvent.getErrorCode());
            return;
        }

        List<Geofence> geofenceList = geofencingEvent.getTriggeringGeofences();

        for (Geofence geofence : geofenceList) {
            createNotification(geofence, context);
        }
    }

    // The request id is expected as "feature|item"
    private void createNotification(Geofence geofence, Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent pushIntent = new Intent(context, SplashScreenActivity.class);
        try {
            // Example: request id "12|34" splits into "12" and "34"; "12" alone gives one element,
            // so reading index 1 throws after REQUESTED_FEATURE is set, and the notification is
            // still posted without REQUESTED_ITEM.
            String[] actionParams = geofence.getRequestId().split("\\|");
            pushIntent.putExtra("REQUESTED_FEATURE", actionParams[0]);
            pushIntent.putExtra("REQUESTED_ITEM", actionParams[1]);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Geofence not correctly configured: " + geofence.getRequestId());
        }

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
        // newest geofence's extras are delivered. FLAG_ONE_SHOT lets the intent be used once.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("Geofence notification title")
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Geofence notification message"))
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setContentText("Geofence notification message");
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
