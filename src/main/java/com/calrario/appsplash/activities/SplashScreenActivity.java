/*
 * Shows a splash screen, loads the app configuration into the static Main.application, and after a
 * fixed delay opens a server session before starting Main. The flow is onCreate, then
 * loadApplication, then init after two seconds. If the device is online, init calls
 * initializeSession, which may call addAnalyticsInstall and then runs CheckForConfigUpdatesTask,
 * which calls startMainActivity. If the device is offline, init calls startMainActivity directly.
 * Steps share state through SharedPreferences keys (LANGUAGE, APP_ID, SPLASH_URL, USER_ID,
 * ANALYTICS_ID) and the static Main.application and Main.user. startMainActivity turns push extras
 * or a deep link into extras for Main.
 */
package com.calrario.appsplash.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garraro.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrario.appsplash.model.AnalyticsInstall;
import com.calrario.appsplash.model.net.AddAnalyticsInstallRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.InitializeSessionRequest;
import com.calrario.appsplash.model.net.NotificationReceivedRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.ConfigUpdateUtils;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.AppBuilderApi;
import com.calrario.appsplash.utility.net.BooleanAdapter;
import com.calrario.appsplash.utility.net.DateAdapter;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Log tag used for the session, analytics and notification calls below.
     */
    final static String TAG = "Initialization";
    /**
     * Set from preferences after a successful session, or from the server's reply once a new
     * install is registered.
     */
    private String analyticsInstallId;
    /**
     * Delay in milliseconds between onCreate and init, independent of whether the splash image has
     * finished loading.
     */
    private static final long SPLASH_TIME_OUT = 2000;

    private SharedPreferences sharedPreferences;

    /**
     * Returns the installed versionCode; a missing package is recorded to Crashlytics and rethrown
     * as an unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before loadApplication, which reads LANGUAGE and writes APP_ID and
        // SPLASH_URL through it.
        sharedPreferences = SharedPrefs.getSharedPreferences(this);

        setContentView(R.layout.activity_splash_screen);
        loadApplication();

        // apply updates the in-memory preferences at once, so this reads the URL loadApplication
        // just stored.
        String splashUrl = sharedPreferences.getString("SPLASH_URL", "");

        // An empty URL keeps the layout's built-in image; otherwise the bundled splash drawable
        // shows until Picasso finishes loading.
        if (!TextUtils.isEmpty(splashUrl)) {
            ImageView splashImageView = findViewById(R.id.splashImageView);

            com.squareup.picasso.Picasso.get()
                    .load(splashUrl)
                    .placeholder(R.drawable.splash)
                    .into(splashImageView);
        }

        // A no-argument Handler uses the current thread's looper, so init runs on the UI thread
        // two seconds later.
        new Handler().postDelayed(this::init, SPLASH_TIME_OUT);
    }

    private void init() {
        RelativeLayout layout = findViewById(R.id.layout);
        // Applied here rather than in onCreate, using the colour available once the configuration
        // has been loaded.
        layout.setBackgroundColor(Colors.contentBackgroundsColor);

        // -1 when no user has been saved; it is sent to the server as the string "-1".
        long userId = sharedPreferences.getLong("USER_ID", -1);

        // When offline, Main starts with the configuration already read from disk, and no session
        // is opened.
        if (Utils.isInternetAvailable(this)) {
            initializeSession(userId);
        } else {
            startMainActivity();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Chooses the config source by language: with LANGUAGE "de" it opens "configde.xml" from
     * app-private storage; with an empty language it opens "config.xml". A missing or empty file
     * falls back to the raw resource "config".
     */
    private void loadApplication() {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);

        InputStream is;
        String language = sharedPreferences.getString("LANGUAGE", "");

        try {
            is = openFileInput("config" + language + ".xml");

            // A zero from available() is treated as an empty file; the stream is closed before it
            // is replaced.
            if (is.available() == 0) {
                is.close();
                int configFileId = getResources().getIdentifier("config", "raw", getPackageName());
                is = getResources().openRawResource(configFileId);
            }
        } catch (IOException ex) {
            int configFileId = getResources().getIdentifier("config", "raw", getPackageName());
            is = getResources().openRawResource(configFileId);
        }

        ConfigParser configParser = new ConfigParser(is);
        // Replaces the whole static application object, so any session ID on the old object is
        // lost; onPostExecute depends on this.
        Main.application = configParser.getApplication();

        SharedPrefs.getSharedPreferences(this).edit()
                .putString("APP_ID", Main.application.getAppId())
                .apply();

        String splashUrl = Utils.getImageUrl(Main.application.getSplash());

        sharedPreferences.edit()
                .putString("SPLASH_URL", splashUrl)
                .apply();

        firebaseCrashlytics.log("Application loaded.");
    }

    private void initializeSession(Long userId) {
        // Defaults to "-1" here, while the check below defaults to "", so a missing key is sent as
        // "-1" but still triggers install registration.
        String analyticsId = sharedPreferences.getString("ANALYTICS_ID", "-1");

        // A fresh random UUID is generated on every launch.
        InitializeSessionRequest request = new InitializeSessionRequest(
                UUID.randomUUID().toString(),
                analyticsId,
                userId.toString());

        String json = Utils.getJsonRequest(request);

        String baseUrl = Utils.API_BASE;

        // UPPER_CAMEL_CASE maps a Java field such as status to the JSON name "Status".
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Date.class, new DateAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter()).create();

        // Six-second timeouts decide when the failure branch sees a SocketTimeoutException and
        // switches to forced offline mode.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        okHttpClient.setReadTimeout(6, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(6, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new AndroidLog("Boom!"))
                .build();

        AppBuilderApi api = restAdapter.create(AppBuilderApi.class);

        api.initializeSession(new TypedJsonString(json), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse response, Response response2) {
                // Status 0 means success; any other status shows an error and closes the activity
                // without starting Main.
                if (response.getStatus() == 0) {
                    Main.application.setSessionID(response.getSessionID());

                    // An ID of 0 means the server returned no user, so the stored USER_ID is left
                    // unchanged.
                    if (response.getAppUser().getID() != 0) {
                        Main.user = response.getAppUser();
                        sharedPreferences.edit()
                                .putLong("USER_ID", Main.user.getID())
                                .apply();
                    }

                    analyticsInstallId = sharedPreferences.getString("ANALYTICS_ID", "");

                    // On first launch there is no stored install ID, so the device is registered
                    // first; both branches end in CheckForConfigUpdatesTask.
                    if (TextUtils.isEmpty(analyticsInstallId)) {
                        addAnalyticsInstall();
                    } else {
                        new CheckForConfigUpdatesTask().execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();

                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Failed to initialize the session", error);

                // Only a socket timeout switches to forced offline mode and continues into the
                // app. Any other failure shows an error and closes the activity.
                if (error.getCause() instanceof SocketTimeoutException){
                    Toast.makeText(getApplicationContext(), R.string.force_offline,
                            Toast.LENGTH_LONG).show();

                    // The flag is set before startMainActivity, so it is already in place when
                    // Main starts.
                    Utils.setForceOffline(true);

                    SplashScreenActivity.this.startMainActivity();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();

                    finish();
                }
            }
        });
    }

    /**
     * Sends the device's ANDROID_ID, deploy ID, a fixed "1.0", the OS release and the model. It
     * reads the session ID stored by initializeSession, so it must only run after that call
     * succeeds.
     */
    private void addAnalyticsInstall() {
        String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        AnalyticsInstall analyticsInstall = new AnalyticsInstall(
                null,
                Main.application.getAppDeployId(),
                UUID.randomUUID().toString(),
                uuid,
                "1.0",
                "Android " + Build.VERSION.RELEASE,
                Build.MODEL);

        AddAnalyticsInstallRequest request = new AddAnalyticsInstallRequest(
                Main.application.getSessionID(), analyticsInstall);

        String json = Utils.getJsonRequest(request);

        AppBuilderApi api = Utils.getApiService();

        api.addAnalyticsInstall(new TypedJsonString(json), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {

                // Persisting the ID makes later launches skip registration and go straight to the
                // config check.
                analyticsInstallId = baseResponse.getAnalyticsInstallID().toString();
                sharedPreferences.edit()
                        .putString("ANALYTICS_ID", analyticsInstallId)
                        .apply();
                new CheckForConfigUpdatesTask().execute();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the install ID stays unset, so it is requested again on the next
                // launch; the config check still runs and starts Main.
                Log.e(TAG, "Failed to add analytics install.", error);
                new CheckForConfigUpdatesTask().execute();
            }
        });
    }

    /**
     * Feature and item come from push extras by default; a VIEW intent with data overrides the
     * feature and, if present, the item.
     */
    private void startMainActivity() {
        String requestedFeature = getIntent().getStringExtra("REQUESTED_FEATURE");
        String pushTitle = getIntent().getStringExtra("PUSH_TITLE");
        String itemId = getIntent().getStringExtra("REQUESTED_ITEM");

        // browsable intent (deep linking)
        String action = getIntent().getAction();
        String data = getIntent().getDataString();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String indexingHostName = getString(R.string.indexing_host_name);
            int firstIndex = data.lastIndexOf(indexingHostName);

            // If the data ends with the indexing host followed by "/news/42", the substring skips
            // the host and the slash, leaving "news/42". This yields feature "news" and item "42".
            data = data.substring(firstIndex + indexingHostName.length() + 1);

            // Decoding happens before the split, so an encoded slash also acts as a separator.
            data = Uri.decode(data);

            String[] split = data.split("/");

            requestedFeature = split[0];

            if (split.length > 1)
                itemId = split[1];
        }

        Intent intent = new Intent(this, Main.class);

        // Only a non-empty feature reports a click; pushTitle may be null when the feature came
        // from a deep link.
        if (!TextUtils.isEmpty(requestedFeature)) {
            markNotificationClicked(pushTitle);

            intent.putExtra("REQUESTED_FEATURE", requestedFeature);
        }

        // Only null is filtered, so an empty item string is still forwarded.
        if (itemId != null) {
            intent.putExtra("REQUESTED_ITEM", itemId);
        }

        // Runs on every path into Main; it only writes to the log.
        printKeyHash();

        startActivity(intent);
    }

    /**
     * Reports that a push was opened, tagged with the current Firebase instance token. The result
     * is only logged and does not delay starting Main.
     */
    private void markNotificationClicked(String pushTitle) {
        String pushId = FirebaseInstanceId.getInstance().getToken();

        NotificationReceivedRequest receivedNotification = new NotificationReceivedRequest(
                pushTitle, pushId);

        AppBuilderApi api = Utils.getApiService();

        api.markPushNotificationAsClicked(new TypedJsonString(Utils.
                    getJsonRequest(receivedNotification)), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                Log.d(TAG, "MarkPushNotificationAsClicked: " + baseResponse.getStatusMessage());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "MarkPushNotificationAsClicked error: "
                        + error.getLocalizedMessage());
            }
        });
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate under "KeyHash:". A failed lookup or
     * missing algorithm produces no output.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                Log.d("KeyHash:", Base64.encodeToString(md.digest(),
                        Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }

    /**
     * Runs the hot-deploy config check off the UI thread and reports whether a new configuration
     * was written.
     */
    public class CheckForConfigUpdatesTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            boolean hasUpdatedConfig = false;

            if (Main.application.isHotDeployEnabled()) {
                hasUpdatedConfig = ConfigUpdateUtils.updateConfig(getApplicationContext(),
                                Main.application,false);

                // Images are fetched whenever hot deploy is enabled, whether or not the
                // configuration changed.
                Utils.fetchImages(getApplicationContext(), Main.application.getImages());
            }

            return hasUpdatedConfig;
        }

        @Override
        protected void onPostExecute(Boolean hasUpdatedConfig) {
            super.onPostExecute(hasUpdatedConfig);

            // Reloading replaces Main.application, so the session ID is saved first and restored
            // afterwards. For example, session 57 survives the reload.
            if (hasUpdatedConfig) {
                int sessionId = Main.application.getSessionID();

                loadApplication();
                Main.application.setSessionID(sessionId);
            }

            // Runs on the UI thread after the background step, whether or not anything was
            // updated.
            SplashScreenActivity.this.startMainActivity();
        }
    }

}
