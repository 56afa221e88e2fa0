/*
 * Starts a demo run of the app. It parses a saved demo configuration into the shared
 * Main.application, shows that configuration's splash image, marks the app as a demo in shared
 * preferences and clears the cart. When online, it opens a server session with a random
 * identifier, then reports an install that carries the new session ID. Main opens once that report
 * returns, whether it succeeded or failed. The install call reads the session ID that the session
 * callback stores, so the two calls must stay in this order.
 */
package com.calrario.appsplash.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garraro.R;
import com.calrario.appsplash.model.AnalyticsInstall;
import com.calrario.appsplash.model.net.AddAnalyticsInstallRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.InitializeSessionRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DemoSplashScreenActivity extends AppCompatActivity {

    private static final String TAG = DemoSplashScreenActivity.class.getName();
	/**
	 * This is the name of the file in the app's private storage that loadApplication parses, so it
	 * must already be there before this activity starts.
	 */
	public static final String DEMO_CONFIG_XML = "demo_config.xml";
    private SharedPreferences sharedPreferences;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets ViewPump step in when each view of this activity is
		// inflated.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		loadApplication();
		// loadApplication calls finish() when the config file is missing. Returning here keeps the
		// layout and the code below from running when Main.application was not loaded from the
		// demo file.
		if (isFinishing()) return;

        setContentView(R.layout.activity_demo_splash_screen);
        sharedPreferences = SharedPrefs.getSharedPreferences(this);

        String splashImageURL = Utils.getImageUrl(Main.application.getSplash());
        // The demo flag is written before any network call, so it stays set even if the session
        // call later fails.
        sharedPreferences.edit().putBoolean("IS_DEMO", true).apply();

        // With no splash URL the layout's own image stays. Otherwise the bundled splash drawable
        // shows until the download replaces it.
        if (!TextUtils.isEmpty(splashImageURL)) {
            ImageView imageView = (ImageView) findViewById(R.id.splashImageView);
            Picasso.get().load(splashImageURL).placeholder(R.drawable.splash).into(imageView);
        }

        // Offline, the network calls are skipped and Main opens at once. Online, Main opens after
        // the session call succeeds and the install call returns; a failed session call shows an
        // error and closes the activity.
        if (Utils.isInternetAvailable(this)) {
            initializeSession();
        } else {
            startMainActivity();
        }
        // This runs in both branches. Both network calls are asynchronous, so the cart is cleared
        // while they may still be pending.
        CartManager.clearCart(getApplicationContext());
    }

	/**
	 * The catch covers only a missing file. In that case the message shown is the
	 * app_demo_init_failed text with the exception message appended, and the activity finishes.
	 */
	private void loadApplication() {
		try {
			FileInputStream fileInputStream = openFileInput(DEMO_CONFIG_XML);
			ConfigParser parser = new ConfigParser(fileInputStream);
			Main.application = parser.getApplication();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Could bot start app demo: " + e.getMessage());
			Toast.makeText(this, getString(R.string.app_demo_init_failed) + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	/**
	 * Each path into Main passes through here: at once when offline, and when online from either
	 * callback of the install call.
	 */
	private void startMainActivity() {
        Intent intent = new Intent(DemoSplashScreenActivity.this, Main.class);
        startActivity(intent);
    }

    private void initializeSession() {
        // Each launch sends a fresh random UUID. The two "-1" strings are passed as the other
        // request fields unchanged.
        InitializeSessionRequest request = new InitializeSessionRequest(UUID.randomUUID().toString(), "-1","-1");
        String json =
          Utils.getJsonRequest(request);
        Utils.getApiService().initializeSession(new TypedJsonString(json), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // The session ID must be stored before addAnalyticsInstall runs, because that
                // method reads it back from Main.application for its request.
                Main.application.setSessionID(baseResponse.getSessionID());
                addAnalyticsInstall();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Failed to initialize the session", error);

                Toast.makeText(getApplicationContext(),
                        getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();

                // On failure neither the install call nor Main runs, and the activity just closes.
                finish();
            }
        });
    }


    private void addAnalyticsInstall() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // When no ANALYTICS_ID was ever saved, externalId falls back to "-1". The install also
        // gets its own random UUID, separate from the one sent with the session.
        String externalId =  sharedPreferences.getString("ANALYTICS_ID", "-1");
        // The app version is fixed at "1.0". The OS string is built from the release, so release
        // 13 gives "Android 13".
        AnalyticsInstall analyticsInstall = new AnalyticsInstall(externalId, Main.application.getAppDeployId(),
          UUID.randomUUID().toString(), androidId, "1.0",
          "Android " + Build.VERSION.RELEASE, Build.MODEL);

        AddAnalyticsInstallRequest request = new AddAnalyticsInstallRequest(Main.application.getSessionID(),
          analyticsInstall);
        String json =
          Utils.getJsonRequest(request);
        Utils.getApiService().addAnalyticsInstall(new TypedJsonString(json), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                startMainActivity();
            }

            @Override
            public void failure(RetrofitError error) {
                // The install is not recorded, but Main still starts.
                Log.e(TAG, "Failed to add analytics install.", error);
                startMainActivity();
            }
        });
    }
}
