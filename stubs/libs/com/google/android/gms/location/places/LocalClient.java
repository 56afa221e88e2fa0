// Stand-in for the client side of Google Play services APIs that are no longer served
// (play-services-places, play-services-appindexing): the Api.Client that
// GoogleApiClient.Builder.build() makes for their Api objects. It answers locally, so it needs
// no Play services app and connects at once.
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public class LocalClient implements Api.Client {

    private boolean connected;

    /** A real basement Api whose client is a LocalClient, for GoogleApiClient.Builder.addApi. */
    public static Api<Api.ApiOptions.NoOptions> api(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
            @Override
            public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                                           Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks,
                                           OnConnectionFailedListener listener) {
                return new LocalClient();
            }
        }, new Api.ClientKey<LocalClient>());
    }

    @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        connected = true;
        callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
    }
    @Override public void disconnect() { connected = false; }
    @Override public void disconnect(String reason) { connected = false; }
    @Override public boolean isConnected() { return connected; }
    @Override public boolean isConnecting() { return false; }
    @Override public boolean requiresGooglePlayServices() { return false; }
    @Override public boolean requiresSignIn() { return false; }
    @Override public boolean requiresAccount() { return false; }
    @Override public boolean providesSignIn() { return false; }
    @Override public int getMinApkVersion() { return 0; }
    @Override public Intent getSignInIntent() { return null; }
    @Override public IBinder getServiceBrokerBinder() { return null; }
    @Override public String getEndpointPackageName() { return null; }
    @Override public String getLastDisconnectMessage() { return null; }
    @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
    @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
    @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
    @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
}
