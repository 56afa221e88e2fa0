/*
 * Drives the app's device-facing entry points under Robolectric and checks what each one leaves
 * behind: push token and message callbacks on the messaging service, beacon sightings through the
 * beacon service, boot and widget broadcasts, a geofence broadcast and the scanner activity.
 * Results are read from posted notifications, the Backend tables and the screen Main opens.
 * Services built by runService are kept in the services list so stopServices can destroy them
 * after each test. Notifications are opened through tap, which replays the saved intent of the
 * notification's PendingIntent, and beaconServiceStart finds the intent the app last used to start
 * the beacon service.
 */
package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.fragments.NotificationsHistoryFragment;
import com.calrario.appsplash.fragments.PlaceFragment;
import com.calrario.appsplash.model.BeaconAction;
import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.receivers.AppBuilderBootReceiver;
import com.calrario.appsplash.receivers.BeaconAppWidget;
import com.calrario.appsplash.receivers.GeofencingReceiver;
import com.calrario.appsplash.services.GarraRoGcmListenerService;
import com.calrario.appsplash.services.SensoroBeaconService;
import com.garraro.R;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.cloud.SensoroManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Push messages and their history, beacons, the boot receiver and the widget, the geofence notice
 * and the code scanner, each entered the way Android or Play services enters it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Every controller runService builds, so each one can be destroyed after its test; services
     * built directly with buildService are not added.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void stopServices() {
        // the beacon service's timer thread and the Sensoro stand-in outlive a test otherwise
        for (ServiceController<?> service : services) {
            // destroy runs the service's onDestroy.
            service.destroy();
        }
    }

    @Test
    public void pushTokenIsRegisteredAndMessageOpensItsFeature() throws Exception {
        AppRun.start();
        GarraRoGcmListenerService service = Robolectric.buildService(GarraRoGcmListenerService.class).create().get();
        service.onNewToken("token-1");
        // Waits until the preferences hold the token, so the second onNewToken with the same value
        // finds it stored; the count below must then be one, meaning a repeated token is not sent
        // again.
        AppRun.settle(() -> "token-1".equals(prefs().getString(SharedPrefs.GCM_REGISTRATION_ID, "")));
        service.onNewToken("token-1");
        AppRun.settle();
        // count finds each literal occurrence of the token in the table's text, so a second send
        // would give 2.
        assertEquals("a token is sent once", 1, count(Backend.table("pushTokens"), "token-1"));

        // The "feature" value drives both checks after the tap: Main's action bar title becomes
        // "Menu" and the click is recorded in pushClicks.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "Lunch deal")
                .addData("body", "Two pizzas for one").addData("feature", "Menu").build());
        assertTrue(Backend.table("pushReceipts").contains("\"MessageTitle\":\"Lunch deal\",\"PushDeviceToken\":\"token-1\""));
        Notification shown = onlyNotification();
        assertEquals("Lunch deal", shown.extras.getString(Notification.EXTRA_TITLE));

        Main main = tap(shown);
        assertEquals("Menu", main.getSupportActionBar().getTitle().toString());
        assertTrue(Backend.table("pushClicks").contains("Lunch deal"));

        // A message without a feature still gets its receipt.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "Happy hour")
                .addData("body", "Drinks at half price").build());
        assertTrue(Backend.table("pushReceipts").contains("\"MessageTitle\":\"Happy hour\""));
    }

    @Test
    public void notificationsHistoryShowsSavedMessagesNewestFirst() throws Exception {
        AppRun.start();
        // a message kept from an earlier day, as the service wrote it
        try (FileOutputStream out = app().openFileOutput(NotificationsHistoryFragment.NEWS_FILE, Context.MODE_APPEND)) {
            out.write("{\"title\":\"Old news\",\"message\":\"Opened in May\",\"feature\":\"Notifications\",\"date\":\"05/01/2026 10:00:00\"}\n".getBytes());
        }
        GarraRoGcmListenerService service = Robolectric.buildService(GarraRoGcmListenerService.class).create().get();
        // The new message is written to the same history file, after the older line.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "Fresh news")
                .addData("body", "Jazz tonight").build());

        // A message with no feature opens the notifications history instead of a feature screen.
        Main main = tap(onlyNotification());
        assertTrue(AppRun.content(main) instanceof NotificationsHistoryFragment);
        String screen = AppRun.screen(main);
        // The first check also guards against indexOf returning -1, which would otherwise pass the
        // ordering comparison.
        assertTrue(screen, screen.indexOf("Fresh news") >= 0 && screen.indexOf("Fresh news") < screen.indexOf("Old news"));
    }

    @Test
    public void beaconOfTheConfigOpensItsItemOnceWhileInRange() {
        AppRun.start();
        // The start intent Main's launch used carries the config's beacons, so SN-2 is one the
        // service knows.
        runService(beaconServiceStart());

        SensoroManager.getInstance(app()).detect(new Beacon("SN-2", 100, 2, 1.5));
        Notification shown = onlyNotification();
        assertEquals("Menu", shown.extras.getString(Notification.EXTRA_TITLE));
        notifications().cancelAll();
        // Notifications are cleared before the second sighting, so any notification now would come
        // from it; the assertion requires none while the beacon stays in range.
        SensoroManager.getInstance(app()).detect(new Beacon("SN-2", 100, 2, 0.5));
        assertTrue("a repeat is muted", shadowOf(notifications()).getAllNotifications().isEmpty());

        Main opened = tap(shown);
        // the product opens (under the pickup place chooser a product without a place asks for)
        assertEquals("Margherita", opened.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void beaconMatchesMajorRangeAndMinor() {
        Beacons beacons = new Beacons();
        beacons.setMajor(200);
        beacons.setRange(2f);
        BeaconAction action = new BeaconAction();
        action.setID(7L);
        action.setMinor(4);
        action.setTargetAppItemID(3L);
        action.setTargetAppItemName("Our places");
        action.setTargetItemID(0L);
        beacons.getActions().add(action);
        ArrayList<Beacons> list = new ArrayList<>();
        list.add(beacons);
        // The service gets this single-beacon list through its extra instead of from the config.
        runService(new Intent(app(), SensoroBeaconService.class).putExtra(SensoroBeaconService.ARG_BEACONS, list));

        SensoroManager sensoro = SensoroManager.getInstance(app());
        sensoro.detect(new Beacon("other-major", 201, 4, 3.5));
        sensoro.detect(new Beacon("other-minor", 200, 5, 3.5));
        sensoro.detect(new Beacon("within-range", 200, 4, 1.0));
        // Neither the other major, the other minor nor the 1.0 sighting of the matching beacon has
        // raised a notification.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // Only this sighting, major 200 and minor 4 with 3.5 against the 2f range, leaves one.
        sensoro.detect(new Beacon("beyond-range", 200, 4, 3.5));
        Intent open = shadowOf(onlyNotification().contentIntent).getSavedIntent();
        // The target app item id 3 travels as the string "3"; with target item id 0 no item extra
        // is added.
        assertEquals("3", open.getStringExtra("REQUESTED_FEATURE"));
        assertFalse("no item for item id 0", open.hasExtra("REQUESTED_ITEM"));
    }

    @Test
    public void bootStartsTheBeaconServiceWhichFetchesTheBeacons() {
        AppRun.start();
        // Clearing the started services makes beaconServiceStart prove that the boot receiver, not
        // Main, started the service.
        shadowOf(app()).clearStartedServices(); // Main's start, with the config's beacons
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app(), AppBuilderBootReceiver.class));
        AppRun.settle();
        Intent start = beaconServiceStart();
        // The boot start carries an empty list, so the beacons SN-1 matches must come from the
        // server the service asks.
        assertTrue(((ArrayList<?>) start.getSerializableExtra(SensoroBeaconService.ARG_BEACONS)).isEmpty());
        runService(start);

        SensoroManager.getInstance(app()).detect(new Beacon("SN-1", 100, 1, 4.0));
        Notification shown = onlyNotification();
        assertEquals("Menu", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("5", open.getStringExtra("REQUESTED_FEATURE"));
    }

    @Test
    public void beaconServiceStopsWhenTheServerHasNoBeacons() {
        AppRun.start();
        // A different app id, together with the empty list below, leaves the server with no
        // beacons for the service.
        prefs().edit().putString(SharedPrefs.APP_ID, "another-app").apply();
        ServiceController<SensoroBeaconService> service = runService(
                new Intent(app(), SensoroBeaconService.class).putExtra(SensoroBeaconService.ARG_BEACONS, new ArrayList<Beacons>()));
        // Waits for the stop, then asserts it, so a stop that never happens fails here rather than
        // hanging.
        AppRun.settle(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void widgetStartsTheBeaconServiceAndItsTapOpensTheSplash() {
        AppRun.host();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        // Creating one widget runs the provider's update; beaconServiceStart then fails unless
        // that update started the beacon service.
        int[] ids = shadowOf(widgets).createWidgets(BeaconAppWidget.class, R.layout.widget_beacons, 1);
        beaconServiceStart();

        View widget = shadowOf(widgets).getViewFor(ids[0]);
        // The click fires the widget's PendingIntent, and its target is read back as the next
        // started activity.
        widget.findViewById(R.id.rootLayout).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void geofenceEntryNoticeOpensThatPlace() throws Exception {
        AppRun.start();
        // The tapped notice must open a PlaceFragment showing "Bistro Center", the part of the
        // request id after the bar.
        Geofence fence = new Geofence.Builder().setRequestId("Our places|Bistro Center")
                .setCircularRegion(44.4268, 26.1025, 500F).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // what Play services puts in the broadcast it sends to the registered PendingIntent
        ArrayList<byte[]> fences = new ArrayList<>();
        // Each fence goes into the list as its SafeParcelable bytes, and the transition type goes
        // in a separate extra, so the receiver sees an enter event for one fence.
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        Intent event = new Intent(app(), GeofencingReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        app().sendBroadcast(event);
        AppRun.settle();

        Main main = tap(onlyNotification());
        assertTrue(AppRun.content(main) instanceof PlaceFragment);
        assertTrue(AppRun.screen(main).contains("Bistro Center"));
    }

    @Test
    public void scanReturnsTheCodeOfTheAskedFormat() {
        AppRun.host();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, QrScanActivity.class).putExtra(QrScanActivity.BARCODE_FORMAT, "EAN_13"), 5);
        // The scanner is built from the intent the caller actually started, so it receives the
        // BARCODE_FORMAT extra as sent.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        QrScanActivity scan = Robolectric.buildActivity(QrScanActivity.class, asked).setup().get();

        // scan reports whether the scanner took the code; a QR code is refused because the
        // activity asked for EAN_13.
        assertFalse("another format is not read", ZBarScannerView.scan("https://example.com", BarcodeFormat.QRCODE));
        assertTrue(ZBarScannerView.scan("5901234123457", BarcodeFormat.EAN13));
        // The accepted code finishes the scanner with RESULT_OK and the code in the CONTENTS
        // extra.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("5901234123457", shadowOf(scan).getResultIntent().getStringExtra("CONTENTS"));
    }

    // ---- the host's part ----

    /** The intent the app last started the beacon service with. */
    private static Intent beaconServiceStart() {
        Intent start = null;
        // The last matching intent wins, so a later start replaces an earlier one; intents without
        // a component are skipped.
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            if (intent.getComponent() != null && SensoroBeaconService.class.getName().equals(intent.getComponent().getClassName())) {
                start = intent;
            }
        }
        assertNotNull("the beacon service was not started", start);
        return start;
    }

    /** Creates the service as Android does for startService and hands it the intent. */
    private ServiceController<SensoroBeaconService> runService(Intent start) {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched on before the service is created, so its start finds an enabled
        // adapter.
        shadowOf(bluetooth).setEnabled(true);
        ServiceController<SensoroBeaconService> service = Robolectric.buildService(SensoroBeaconService.class, start)
                .create().startCommand(0, 1);
        services.add(service);
        // Lets the work the start posted run before the test hands the service any sightings.
        AppRun.settle();
        return service;
    }

    /** The user taps the notification: its intent starts the splash, which opens Main. */
    private Main tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // the earlier run's started activities are not this tap's
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        // past the first run's login screen
        prefs().edit().putBoolean(SharedPrefs.FIRST_RUN, false).apply();
        return AppRun.start(intent);
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Exactly one posted notification is required; a second one or none fails the test.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static android.content.SharedPreferences prefs() {
        return SharedPrefs.getSharedPreferences(app());
    }

    private static int count(String json, String text) {
        // Pattern.quote makes the text match literally, and the limit -1 keeps trailing empty
        // pieces, so n occurrences always give n + 1 parts; for example "x token-1 y token-1"
        // splits into 3 parts, which counts as 2.
        return json.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
