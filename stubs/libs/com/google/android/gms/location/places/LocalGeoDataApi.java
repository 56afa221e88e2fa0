// Stand-in for Google's Places autocomplete service behind GeoDataApi (play-services-places):
// it answers from the few addresses it holds, each "street, city, country". A run or test adds
// its own with addAddress.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocalGeoDataApi implements GeoDataApi {

    private static final List<String> addresses = new ArrayList<>(Arrays.asList(
            "Calea Victoriei, București, România",
            "Bulevardul Unirii, București, România",
            "Strada Lipscani, București, România",
            "Strada Memorandumului, Cluj-Napoca, România",
            "Strada Republicii, Brașov, România"));

    public static synchronized void addAddress(String address) {
        addresses.add(address);
    }

    /**
     * Every comma-separated part of the query must occur in the address, ignoring case and
     * accents; so "victoriei, Bucuresti" finds "Calea Victoriei, București, România". Bounds only
     * bias the real service's ranking and every held entry is an address, so neither narrows the
     * answer.
     */
    @Override
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> found = new ArrayList<>();
        synchronized (LocalGeoDataApi.class) {
            for (String address : addresses) {
                if (matches(plain(address), query)) {
                    int comma = address.indexOf(',');
                    found.add(new LocalPrediction(comma < 0 ? address : address.substring(0, comma), address));
                }
            }
        }
        return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, found));
    }

    private static boolean matches(String address, String query) {
        for (String part : query.split(",")) {
            String term = plain(part.trim());
            if (!term.isEmpty() && !address.contains(term)) {
                return false;
            }
        }
        return true;
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static class LocalPrediction implements AutocompletePrediction {
        private final String primaryText;
        private final String fullText;

        LocalPrediction(String primaryText, String fullText) {
            this.primaryText = primaryText;
            this.fullText = fullText;
        }

        // The real service styles the matched parts with the given style; the app passes null.
        @Override public CharSequence getFullText(android.text.style.CharacterStyle matchStyle) { return fullText; }
        @Override public CharSequence getPrimaryText(android.text.style.CharacterStyle matchStyle) { return primaryText; }
        // Already immutable, so freezing keeps the same object.
        @Override public AutocompletePrediction freeze() { return this; }
        @Override public boolean isDataValid() { return true; }
    }
}
