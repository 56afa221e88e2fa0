/*
 * Receives Firebase Cloud Messaging tokens and data messages. A new token is sent to the backend
 * only when it differs from the one stored in preferences, and the stored value is updated only
 * after the server answers with status 0. Each data message becomes a Notification record, which
 * is appended as one JSON line to a local file. The message is then confirmed to the backend with
 * a blocking call and shown as a system notification that opens the splash screen on the requested
 * feature.
 */
package com.calrario.appsplash.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garraro.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.model.Notification;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.NotificationReceivedRequest;
import com.calrario.appsplash.model.net.RegisterForPushNotificationsRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GarraRoGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = GarraRoGcmListenerService.class.getSimpleName();

    /**
     * One fixed id for all push notifications, so each new message replaces the one currently
     * shown.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * This flag is reset for each message, so every message handled by this instance is
     * confirmed once.
     */
    boolean confirmationSent = false;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read. Missing keys give a null title or body, and a missing or
        // empty "feature" falls back to "Notifications".
        String message = remoteMessage.getData().get("body");
        String title = remoteMessage.getData().get("title");
        String feature = remoteMessage.getData().get("feature");
        String featureName = TextUtils.isEmpty(feature) ? "Notifications" : feature;

        Notification notification = new Notification(title, message, featureName,
                Notification.DATE_FORMAT.format(new Date()));
        // The record is written before any network call is made.
        saveNotification(notification);
        confirmationSent = false;
        // The message title is what is sent to the backend as the notification identifier.
        confirmNotificationReceived(title);
        sendNotification(notification);
        Log.i(TAG, "Received: " + remoteMessage.toString());
    }

    private void saveNotification(Notification notification) {
        String FILENAME = "news.json";
        FileOutputStream fos = null;
        try {

            // MODE_APPEND keeps earlier entries, so the file grows by one JSON object plus a line
            // separator per message; two messages give two lines, each parseable on its own.
            fos = openFileOutput(FILENAME, Context.MODE_APPEND);
            Gson gson = new Gson();
            String s = gson.toJson(notification);
            try {
                fos.write(s.getBytes());
                fos.write(System.getProperty("line.separator").getBytes());
            } finally {
                // Closing in finally releases the file even when a write fails. The IOException is
                // then caught below and only printed, so a failed save does not stop the message
                // from being confirmed and shown.
                fos.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the synchronous API method, which returns a BaseResponse directly;
     * FirebaseMessagingService calls onMessageReceived off the main thread. The request pairs the
     * given id with the stored registration id, which is an empty string if none has been saved
     * yet.
     */
    private void confirmNotificationReceived(String notificationID) {
        if (!confirmationSent) {
            String gcmRegistrationID = SharedPrefs.getSharedPreferences(getApplicationContext()).getString(SharedPrefs.GCM_REGISTRATION_ID, "");
            NotificationReceivedRequest notificationReceivedRequest = new NotificationReceivedRequest(notificationID, gcmRegistrationID);
            String json = Utils.getJsonRequest(notificationReceivedRequest);
            try {
                BaseResponse baseResponse = Utils.getApiService().markPushNotificationAsReceived(new TypedJsonString(json));
                Log.d(TAG, "MarkPushNotificationAsReceived: " + baseResponse.getStatusMessage());
                // Set only after a response arrives, so a RetrofitError leaves the flag false.
                confirmationSent = true;
            } catch (RetrofitError e) {
                Log.e(TAG, "Failed to mark push notification as received", e);
            }
        }
    }

    /**
     * Static so that callers outside the service can use it with any context. The string
     * comparison skips the network call when the token is already registered: a stored "abc" and a
     * token "abc" do nothing. The session id comes from Main.application.
     */
    public static void sendRegistrationToServer(Context context, final String token) {
        final SharedPreferences sharedPreferences = SharedPrefs.getSharedPreferences(context);
        String regID = sharedPreferences.getString(SharedPrefs.GCM_REGISTRATION_ID, "");
        if (!token.equals(regID)) {
            Log.d(TAG, "Sending new registration id to server");

            RegisterForPushNotificationsRequest pushNotificationsRequest = new RegisterForPushNotificationsRequest(Main.application.getSessionID(), null, token);
            // Asynchronous callback: the token is saved only on success with status 0. A non-zero
            // status or a transport failure keeps the old stored value, so the next call with this
            // token sends it again.
            Utils.getApiService().registerForPushNotifications(new TypedJsonString(Utils.getJsonRequest(pushNotificationsRequest)), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (baseResponse.getStatus() == 0) {
                        Log.i(TAG, "Registration ID sent");
                        sharedPreferences.edit().putString(SharedPrefs.GCM_REGISTRATION_ID, token).apply();
                    } else {
                        Log.e(TAG, baseResponse.getStatusMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "Failed to send registration ID", error);
                }
            });
        }
    }

    private void sendNotification(Notification notification) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent pushIntent = new Intent(this, SplashScreenActivity.class);
        pushIntent.putExtra("REQUESTED_FEATURE", notification.getFeature());
        pushIntent.putExtra("PUSH_TITLE", notification.getTitle());

        // Request code 0 with FLAG_CANCEL_CURRENT means each new push cancels the previous pending
        // intent, so the latest feature and title are delivered. FLAG_ONE_SHOT allows a single
        // use.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, pushIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "channel_id")
                        .setSmallIcon(R.drawable.ic_push_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(notification.getTitle())
                        .setVibrate(new long[]{0, 1000, 500, 1000})
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setContentText(notification.getMessage());

        // From Android O a notification needs a channel. Creating a channel that already exists
        // only updates its name, so doing this for every message is allowed. The setChannelId call
        // overrides the "channel_id" given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Default", importance);
            mNotifyMgr.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId("my_channel_01");
        }

        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
