// Stand-in for com.google.android.gms.location.places.AutocompletePrediction of
// play-services-places: one autocomplete suggestion.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

/**
 * Unlike the real interface, no place id or types.
 */
public interface AutocompletePrediction extends Freezable<AutocompletePrediction> {
    CharSequence getFullText(CharacterStyle matchStyle);

    CharSequence getPrimaryText(CharacterStyle matchStyle);
}
