// Stand-in for com.google.android.gms.location.places.AutocompleteFilter of
// play-services-places: restricts autocomplete to a kind of place.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    public static final int TYPE_FILTER_ADDRESS = 2;

    /**
     * Only stored; this stub's queries never narrow results by it, unlike Places.
     */
    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
