package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * An adapter for Google Places autocomplete.
 */
public class PlaceAutocompleteAdapter
        extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private static final String TAG = "PlaceAdapter";

    /**
     * Default search bounds used when none have been set. The first point is the southwest corner
     * and the second is the northeast corner.
     */
    public static final LatLngBounds EUROPE_BOUNDS = new LatLngBounds(new LatLng(35.731694, -12.625968), new LatLng(54.924936, 33.748801));

    /**
     * Current results returned by this adapter.
     */
    private ArrayList<AutocompletePrediction> mResultList;

    private GoogleApiClient mGoogleApiClient;

    /**
     * The bounds used for Places Geo Data autocomplete API requests.
     */
    private LatLngBounds bounds;

    /**
     * The autocomplete filter used to restrict queries to a specific set of place types.
     */
    private AutocompleteFilter mPlaceFilter;

    private String city;

    /**
     * Constructor.
     *
     * @param context              Context.
     * @param googleApiClient      An authenticated GoogleApiClient.
     */
    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, AutocompleteFilter autocompleteFilter) {
        // The row uses the two-line system item layout, but only text1 is filled, in getView.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        this.mPlaceFilter = autocompleteFilter;
    }

    public void setCity(String city) {
        this.city = city;
    }
    /**
     * Returns the number of results received in the last autocomplete query.
     */
    @Override
    public int getCount() {
        // The count comes from mResultList, not from the ArrayAdapter's own storage. Before the
        // first query, or after a failed one, the list is null and the adapter is empty.
        return mResultList == null ? 0 : mResultList.size();
    }

    /**
     * Returns an item from the last autocomplete query.
     */
    @Override
    public AutocompletePrediction getItem(int position) {
        // Positions must be below getCount; the items come from the last query's list.
        return mResultList.get(position);
    }

    /**
     * Returns the view for an item in the autocomplete list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
        // A null style means the matched parts of the text get no highlighting.
        textView1.setText(item.getFullText(null));
        return row;
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The Filter runs this method off the main thread, which is what allows the
                // blocking getAutocomplete call below. A null constraint or a failed query yields
                // a count of 0.
                FilterResults results = new FilterResults();
                // Skip the autocomplete query if no constraints are given.
                if (constraint != null) {
                    // Query the autocomplete API for the (constraint) search string.
                    ArrayList<AutocompletePrediction> resultList = getAutocomplete(constraint);
                    // mResultList is replaced in publishResults, with null on failure, so the
                    // list empties even when no results are published.
                    if (resultList != null) {
                        results.values = resultList;
                        results.count = resultList.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results the data set is invalidated, which clears the suggestion list
                // instead of leaving stale rows.
                if (constraint != null) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion puts only its primary text into the input field, not the
                // full text.
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getPrimaryText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     * Results are returned as frozen AutocompletePrediction objects, ready to be cached.
     * Returns null if the API client is not available or the query did not complete
     * successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        // A disconnected client gets null right away; the query is not queued.
        if (mGoogleApiClient.isConnected()) {
            Log.i(TAG, "Starting autocomplete query for: " + constraint);

            CharSequence query = constraint;

            if (!TextUtils.isEmpty(city)) {
                // The city narrows the search text, so "cafe" with the city "Rome" becomes "cafe,
                // Rome".
                query = constraint + ", " + city;
            }

            // Submit the query to the autocomplete API and retrieve a PendingResult.
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, query.toString(),
                                    bounds == null ? EUROPE_BOUNDS : bounds, mPlaceFilter);

            // Wait for predictions, set the timeout.
            AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);
            // A call that fails or runs past the 60-second wait arrives here with a non-success
            // status.
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                // The buffer has to be released on this path too; on success, freezeAndClose
                // closes it.
                autocompletePredictions.release();
                return null;
            }

            Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");

            // Freeze the results into an immutable representation that can be stored safely.
            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        Log.e(TAG, "Google API client is not connected for autocomplete query.");
        return null;
    }

    /**
     * Passing null makes later queries fall back to EUROPE_BOUNDS.
     */
    public void setBounds(LatLngBounds mBounds) {
        this.bounds = mBounds;
    }

    public LatLngBounds getBounds() {
        return this.bounds;
    }

}
