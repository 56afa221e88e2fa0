// Stand-in for com.google.android.gms.location.places.Places of play-services-places (no version
// served): the Api objects the app adds to its GoogleApiClient and the Geo Data API it queries.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocalClient.api("Places.GEO_DATA_API");
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = LocalClient.api("Places.PLACE_DETECTION_API");

    public static final GeoDataApi GeoDataApi = new LocalGeoDataApi();
}
