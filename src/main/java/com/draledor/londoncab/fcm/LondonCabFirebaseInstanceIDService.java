package com.draledor.londoncab.fcm;

import android.content.pm.PackageManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.SharedData;

/**
 * <p>
 * Stores a new device token in {@link SharedData} and asks the {@link App}
 * to refresh it.
 * </p>
 */

public class LondonCabFirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * The token is stored in SharedData before the refresh so it is already there when the refresh
     * runs; a NameNotFoundException from the refresh is only printed, and the stored token is
     * kept.
     */
    @Override
    public void onNewToken(String appRegD) {

        SharedData.setDeviceToken(appRegD);
        try {
            App.getInstance().refreshDeviceToken();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
