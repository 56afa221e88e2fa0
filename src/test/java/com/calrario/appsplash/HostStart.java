package com.calrario.appsplash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * What Android does for this app when its process starts: it creates the content providers that
 * the libraries' manifests add to the merged manifest (Robolectric reads only the app's own
 * manifest and creates no providers). Each line does what that provider's onCreate does.
 * Tests and the start command call this once the Application exists.
 */
public final class HostStart {

    private HostStart() {
    }

    public static void start(Application app) {
        // FirebaseInitProvider. A new process has no FirebaseApp; a Robolectric JVM keeps the
        // previous test's, bound to that test's Application.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        // FacebookInitProvider: reads the app id from the manifest meta-data.
        FacebookSdk.sdkInitialize(app);
        // PicassoProvider: keeps the context that Picasso.get() builds its singleton with.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The package manager: an installed app always carries its signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
    }
}
