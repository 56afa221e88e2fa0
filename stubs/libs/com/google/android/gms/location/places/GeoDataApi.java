// Stand-in for com.google.android.gms.location.places.GeoDataApi of play-services-places:
// the autocomplete query the app makes.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The real API also fetches places by id; not here.
 */
public interface GeoDataApi {
    PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                         LatLngBounds bounds, AutocompleteFilter filter);
}
