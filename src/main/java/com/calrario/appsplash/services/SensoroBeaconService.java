/*
 * Runs as a started background service that scans for Bluetooth beacons and posts a notification
 * for each configured beacon action that matches a seen beacon. onCreate wires the scanner
 * listener and starts a periodic job that trims the visited list. It then loads the beacon
 * configuration from the server, either now or once connectivity returns, and starts scanning if
 * Bluetooth is on. After that, a Bluetooth state receiver stops and restarts scanning as the
 * adapter is switched off and on. The beacons list and the visitedBeacons list are shared by the
 * scanner callback, the network callbacks and the timer thread. visitedBeacons keeps a beacon
 * serial from notifying again until the timer trims it. onDestroy stops the scanner and cancels
 * the timer.
 */
package com.calrario.appsplash.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import biz.kesolutions.logger.LogCollector;

import com.garraro.R;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.model.BeaconAction;
import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.model.net.GetBeaconsRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GetBeaconsResponse;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.cloud.SensoroManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the Sensoro Beacon manager
 */
public class SensoroBeaconService extends Service {

    private static final String TAG = SensoroBeaconService.class.getSimpleName();

    public static final String ARG_BEACONS = "beacons"; // the beacons array list parameter

    /**
     * Period of the visited-list trimming job, in milliseconds.
     */
    private static final int REFRESH_INTERVAL = 180000; // 3 * 60 seconds

    private SensoroManager sensoroManager;

    /**
     * Holds beacon serial numbers. The timer job locks it with synchronized because the timer runs
     * on its own thread.
     */
    private final List<String> visitedBeacons = new ArrayList<>(); // the beacons just visited and processed

    private Timer clearBeaconsTimer;

    /**
     * Beacon configuration matched against scan results. onStartCommand replaces it with the list
     * from the start intent, and reloadBeacons adds to it when the server returns entries.
     */
    private ArrayList<Beacons> beacons = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null; // not to be bound
    }

    /**
     * Called when the first instance of the service is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        configureSensoroManager();

        startClearBeaconsJob();

        // onCreate runs before the first onStartCommand, so here the list is always the empty
        // initial one. The configuration is therefore requested now, or on a later connectivity
        // change.
        if (beacons.isEmpty()) {
            if (isOnline(getApplicationContext())) {
                reloadBeacons();
            } else {
                //wait for connection
                configureNetworkStateReceiver();
            }
        }

        configureBluetoothBroadcastReceiver();

        if (isBluetoothEnabled()) {
            Log.d(TAG, "Bluetooth enabled - starting sensoro");
            try {
                sensoroManager.startService();
            } catch (Exception e) {
                e.printStackTrace();
                LogCollector.sendLogs("Error starting sensoro service.");
            }
        }

        Log.d(TAG, "Sensoro beacon service initialized.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // Replaces the list reference. The server callback in reloadBeacons reads the field
            // when it runs, so the entries it adds go into whichever list is current at that
            // moment.
            beacons = (ArrayList<Beacons>) intent.getSerializableExtra(ARG_BEACONS);
        }

        // Service's default return is START_STICKY for current targets, so after being killed the
        // service may be restarted with a null intent, and the check above then keeps the current
        // list.
        return super.onStartCommand(intent, flags, startId);
    }

    private void reloadBeacons() {
        Log.d(TAG, "No beacons provided. Retrieving form the server...");
        final String appID = SharedPrefs.getSharedPreferences(getApplicationContext()).getString(SharedPrefs.APP_ID, "");
        // With no stored app id there is nothing to request; the method logs and returns, and the
        // service keeps running without configuration.
        if (!TextUtils.isEmpty(appID)) {
            final String json = Utils.getJsonRequest(new GetBeaconsRequest(appID));
            Utils.getApiService().getBeacons(new TypedJsonString(json), new Callback<GetBeaconsResponse>() {
                @Override
                public void success(GetBeaconsResponse getBeaconsResponse, Response response) {
                    // A non-empty reply is appended to the current list. An empty reply with
                    // status 0 means the app has no beacons, so the service stops itself. An empty
                    // reply with any other status leaves it running.
                    if (!getBeaconsResponse.getBeacons().isEmpty()) {
                        beacons.addAll(getBeaconsResponse.getBeacons());
                    } else {
                        if (getBeaconsResponse.getStatus() == 0)
                            stopSelf(); // terminate self - no beacons available
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, error.getMessage());
                }
            });
        } else
            Log.e(TAG, "Failed to retrieve the app id from the shared preferences");
    }

    private boolean isBluetoothEnabled() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private void startClearBeaconsJob() {
        clearBeaconsTimer = new Timer();
        clearBeaconsTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (visitedBeacons) {
                    for (int i = 0; i < visitedBeacons.size() - 1; i++) {
                        visitedBeacons.remove(0);
                    }
                }
            }
        }, 0, REFRESH_INTERVAL);
    }

    /**
     * This method will initialize the Sensoro Manager.
     */
    private void configureSensoroManager() {
        sensoroManager = SensoroManager.getInstance(getApplicationContext());
        sensoroManager.setCloudServiceEnable(false);
        sensoroManager.setBeaconManagerListener(new BeaconManagerListener() {
            @Override
            public void onNewBeacon(Beacon beacon) {
                Log.d(TAG, "New beacon: " + beacon.getSerialNumber());
            }

            @Override
            public void onGoneBeacon(Beacon beacon) {
                Log.d(TAG, "Beacon gone: " + beacon.getSerialNumber());
            }

            @Override
            public void onUpdateBeacon(ArrayList<Beacon> arrayList) {
                Log.d(TAG, "OnUpdateBeacon");

                // loop through all the detected beacons
                for (Beacon beacon : arrayList) {
                    Log.d(TAG, "Processing beacon: " + beacon.getSerialNumber() + "/" + beacon.getMajor() + "/" + beacon.getMinor());

                    // Each serial is processed once until the trimming job removes it, so a beacon
                    // that stays in range keeps reporting without notifying again.
                    if (!visitedBeacons.contains(beacon.getSerialNumber())) {

                        // search for all beacons that match the sensoro major id
                        for (Beacons beaconC : beacons) {

                            // get the accuracy range for this beacon (if 0 then get all the beacons of with major id)
                            float range = beaconC.getRange();
                            // A match needs the same major value and the range condition; the
                            // minor is checked per action below.
                            if (beaconC.getMajor() == beacon.getMajor() && (range == 0 || range < beacon.getAccuracy())) {

                                // create a notification for each beacon action
                                for (final BeaconAction action : beaconC.getActions()) {
                                    // A serial is marked visited only when at least one action's
                                    // minor matches. Several matching actions each post their own
                                    // notification.
                                    if (beacon.getMinor().equals(action.getMinor())) {
                                        createNotification(action);
                                        visitedBeacons.add(beacon.getSerialNumber());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        Log.d(TAG, "Sensoro manager configured.");
    }

    /**
     * Register bluetooth state changed broadcast receiver
     */
    private void configureBluetoothBroadcastReceiver() {
        BroadcastReceiver mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // Defaults to ERROR when the extra is missing, which matches neither case.
                    // Transitional states such as turning on or turning off are ignored too.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            sensoroManager.stopService();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            try {
                                sensoroManager.startService();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogCollector.sendLogs("Failed to start Sensoro manager while Bluetooth was ON");
                            }
                            break;
                    }
                }
            }
        };

        getApplicationContext().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        Log.d(TAG, "Bluetooth State Broadcast Receiver registered");
    }

    private void configureNetworkStateReceiver() {
        BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each connectivity broadcast that finds the device online with an empty list
                // sends another request, until a reply fills the list.
                if (isOnline(context) && beacons.isEmpty()) {
                    reloadBeacons();
                }
            }
        };
        getApplicationContext().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * True only when there is an active network that reports itself connected; no active network
     * gives false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * Create beacon notification / alert with the given data.
     *
     * @param action The beacon action associated with the notification
     */
    private void createNotification(BeaconAction action) {
        Context context = getBaseContext();
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent pushIntent = new Intent(context, SplashScreenActivity.class);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The feature extra is the target app item id as text. The item extra is added only for a
        // positive target item id; for example, 0 leaves it out and the splash screen gets only
        // the feature.
        pushIntent.putExtra("REQUESTED_FEATURE", action.getTargetAppItemID().toString());
        if (action.getTargetItemID() > 0)
            pushIntent.putExtra("REQUESTED_ITEM", action.getTargetItemID().toString());

        // The action id serves as both the pending intent request code and the notification id, so
        // each action has its own notification, and a repeat of the same action replaces its
        // earlier one.
        PendingIntent pIntent = PendingIntent.getActivity(context, action.getID().intValue(), pushIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setContentTitle(action.getTargetAppItemName())
                .setContentText(action.getTargetItemName())
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH);

        mNotifyMgr.notify(action.getID().intValue(), mBuilder.build());
    }

    /**
     * Called by the system when the service is no longer used
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the scanner and the timer were set in onCreate, which runs before onDestroy.
        sensoroManager.stopService();
        clearBeaconsTimer.cancel();
    }
}
