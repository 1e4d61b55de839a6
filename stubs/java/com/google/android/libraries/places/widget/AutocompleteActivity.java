package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stands in for the Google Places SDK's search screen. Place search is a Google service this build
 * cannot reach, so the screen closes at once with RESULT_ERROR and a status saying so.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_ERROR, new Intent()
                .putExtra(Autocomplete.EXTRA_STATUS_CODE, CommonStatusCodes.API_NOT_CONNECTED)
                .putExtra(Autocomplete.EXTRA_STATUS_MESSAGE, "Place search is not available in this build"));
        finish();
    }
}
