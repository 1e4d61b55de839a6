/*
 * The mode and country extras from Autocomplete.IntentBuilder are ignored. Only the field names
 * are read, and only when a row is tapped.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;
import java.util.Locale;

/**
 * Stands in for the Google Places SDK's search screen, whose answers come from Google's place
 * service. It searches a small list of landmarks in Egypt (the country the app asks for), kept
 * below with their public coordinates: as the user types, it lists the places whose name or
 * address holds the text, ignoring case. A tapped row closes it with RESULT_OK and that place (the
 * fields the caller asked for); back closes it with RESULT_CANCELED.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    /** Name, address, latitude, longitude. */
    static final Object[][] PLACES = {
            {"Egyptian Museum", "Meret Basha, Ismailia, Qasr El Nil, Cairo Governorate, Egypt", 30.0478, 31.2336},
            {"Cairo Tower", "Zamalek, Cairo Governorate, Egypt", 30.0459, 31.2243},
            {"Khan el-Khalili", "El-Gamaliya, Cairo Governorate, Egypt", 30.0477, 31.2623},
            {"Citadel of Saladin", "Salah Salem St, El-Khalifa, Cairo Governorate, Egypt", 30.0299, 31.2611},
            {"Baron Empain Palace", "El-Orouba, Heliopolis, Cairo Governorate, Egypt", 30.0866, 31.3303},
            {"Cairo International Stadium", "Nasr City, Cairo Governorate, Egypt", 30.0691, 31.3122},
            {"Great Pyramid of Giza", "Al Haram, Giza Governorate, Egypt", 29.9792, 31.1342},
            {"Grand Egyptian Museum", "Alexandria Desert Rd, Giza Governorate, Egypt", 29.9940, 31.1196},
            {"Bibliotheca Alexandrina", "El Shatby, Alexandria Governorate, Egypt", 31.2089, 29.9092},
            {"Citadel of Qaitbay", "Al Anfoushi, Alexandria Governorate, Egypt", 31.2140, 29.8856},
    };

    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(query, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(scroll, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching uses the text trimmed and lowercased in the root locale, so "  PYRAMID
                // " finds Great Pyramid of Giza.
                list(s.toString().trim().toLowerCase(Locale.ROOT));
            }
        });
    }

    private void list(String typed) {
        rows.removeAllViews();
        // A blank query leaves the list empty rather than listing every place.
        if (typed.isEmpty()) {
            return;
        }
        for (Object[] p : PLACES) {
            String name = (String) p[0], address = (String) p[1];
            if (!name.toLowerCase(Locale.ROOT).contains(typed) && !address.toLowerCase(Locale.ROOT).contains(typed)) {
                continue;
            }
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(32, 24, 32, 24);
            TextView title = new TextView(this);
            title.setText(name);
            TextView line = new TextView(this);
            line.setText(address);
            row.addView(title);
            row.addView(line);
            row.setOnClickListener(v -> pick(name, address, new LatLng((Double) p[2], (Double) p[3])));
            rows.addView(row);
        }
    }

    private void pick(String name, String address, LatLng latLng) {
        List<String> fields = getIntent().getStringArrayListExtra("places/fields");
        // A field that was not asked for is left null. Asking for ID adds nothing, as this Place
        // holds no id.
        Place place = new Place(fields.contains(Place.Field.NAME.name()) ? name : null,
                fields.contains(Place.Field.ADDRESS.name()) ? address : null,
                fields.contains(Place.Field.LAT_LNG.name()) ? latLng : null);
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }
}
