// Stand-in for com.google.android.gms.appindexing.AppIndex of play-services-appindexing (not
// served): the Api the app adds to its GoogleApiClient and the App Indexing API, which here
// records the actions being viewed instead of reporting them to Google.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.LocalClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = LocalClient.api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        /** The actions started and not yet ended, oldest first. */
        public final List<Action> viewing = new ArrayList<>();

        public synchronized PendingResult<Status> start(GoogleApiClient client, Action action) {
            viewing.add(action);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        public synchronized PendingResult<Status> end(GoogleApiClient client, Action action) {
            viewing.remove(action);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }
}
