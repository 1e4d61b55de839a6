/*
 * The mode, the requested field names and the countries travel to the search screen as intent
 * extras. The screen sends the chosen place back under EXTRA_PLACE.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the Google Places SDK's place search: the intent that opens it and its results. */
public class Autocomplete {
    static final String EXTRA_PLACE = "places/selected_place";
    static final String EXTRA_STATUS_CODE = "places/status_code";
    static final String EXTRA_STATUS_MESSAGE = "places/status_message";

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        // The stub screen never puts a status code. So this gives CommonStatusCodes.ERROR with a
        // null message for every result.
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.ERROR), intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;
        private List<String> countries = new ArrayList<>();

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public IntentBuilder setCountries(List<String> countries) {
            this.countries = countries;
            return this;
        }

        public Intent build(Context context) {
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field f : fields) {
                fieldNames.add(f.name());
            }
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra("places/mode", mode.name())
                    .putStringArrayListExtra("places/fields", fieldNames)
                    .putStringArrayListExtra("places/countries", new ArrayList<>(countries));
        }
    }
}
