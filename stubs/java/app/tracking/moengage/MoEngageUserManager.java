package app.tracking.moengage;

import android.content.Context;

import app.tracking.userdata.MoEngageUserApi;

/** Stands in for the MoEngage SDK's user logout (the app names it in this package). */
public class MoEngageUserManager {
    public static final MoEngageUserManager INSTANCE = new MoEngageUserManager();

    public void logoutUser(Context context) {
        MoEngageUserApi.INSTANCE.clear();
    }
}
