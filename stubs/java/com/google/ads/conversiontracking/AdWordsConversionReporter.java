package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/** Stands in for Google AdWords conversion reporting: the conversion is logged, not sent. */
public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.d("AdWordsConversion", conversionId + "/" + label + " value " + value + (isRepeatable ? " (repeatable)" : ""));
    }
}
