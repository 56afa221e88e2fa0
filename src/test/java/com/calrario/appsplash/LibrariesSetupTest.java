package com.calrario.appsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK calls that SplashScreenActivity.onCreate (Crashlytics, Picasso) and Main.onCreate
 * (Facebook login, Play services check) make first, after the process start, with the app's
 * manifest and resources.
 */
@RunWith(RobolectricTestRunner.class)
public class LibrariesSetupTest {

    @Test
    public void sdksAreReadyAfterProcessStart() {
        Application app = RuntimeEnvironment.getApplication();
        HostStart.start(app);

        assertNotNull(FirebaseCrashlytics.getInstance());
        assertNotNull(Picasso.get());
        assertNotNull(LoginManager.getInstance());
        // With the Play services version in the manifest the check runs, and finds no Play Store
        // on the device, which it reports as SERVICE_INVALID (Main then shows the error dialog).
        assertEquals(ConnectionResult.SERVICE_INVALID,
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app));
    }
}
