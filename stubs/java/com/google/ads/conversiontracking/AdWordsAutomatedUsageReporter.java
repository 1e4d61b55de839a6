package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/** Stands in for Google AdWords automated usage reporting: switching it on is logged only. */
public class AdWordsAutomatedUsageReporter {
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.d("AdWordsUsage", "automated usage reporting on for " + conversionId);
    }
}
