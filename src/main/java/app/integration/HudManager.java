/*
 * Process-wide singleton that owns one progress overlay dialog, plus static helpers for stream
 * reading, a guarded indexOf and notification permission; the call helper is an instance method.
 * getInstance must run with a context before removePreference, since that method reads preferences
 * through the context stored on the first call. showHud and dismissHud share the hudDialog field,
 * so each show first closes the previous overlay and only one overlay is tracked at a time.
 * callPhoneNumber requests permission through Dexter and falls back to
 * CommonUtils.showPermissionRationale when the call permission is denied.
 */
package app.integration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import app.resources2.LayoutResources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class HudManager {

    /**
     * Created lazily by getInstance.
     */
    private static HudManager instance = null;

    /**
     * Static and set only on the first getInstance call; contexts passed later are ignored.
     */
    private static Context appContext;
    private Dialog hudDialog;
    private String pref_mNewFormated = "";
    private String pref_mFrom = "";

    private HudManager() {}

    /**
     * Reads UTF-8 lines and joins them with no separators, so "a\nb" becomes "ab". A read error is
     * logged and the text read so far is returned, and the stream is closed in every case. Null
     * input gives null.
     */
    public static String readStreamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        Writer writer = new StringWriter();
        try {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    writer.write(line);
                }
            } catch (Exception ex) {
                Log.e("getInputStreamDataLog", "Unhandled exception while using JSONResourceReader", ex);
            }
            return writer.toString();
        } finally {
            try {
                in.close();
            } catch (Exception ex) {
                Log.e("getInputStreamDataLog", "Unhandled exception while using JSONResourceReader", ex);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized HudManager getInstance(Context context) {
        if (instance == null) {
            instance = new HudManager();
            appContext = context;
        }
        return instance;
    }

    /**
     * Returns 0 when either argument is null, which is the same value as a match at the start, and
     * -1 when target is not found.
     */
    public static int indexOfSafe(String source,String target){
        int val = 0;
        try{
            if(source!=null && target!=null){
                val = source.indexOf(target);
            }
        }catch (Exception ex){
            return val;
        }
        return val;
    }

    /**
     * Asks for POST_NOTIFICATIONS only from API level TIRAMISU on and only while it is denied,
     * using request code 1; the answer arrives in the activity's permission callback.
     */
    public static void requestNotificationPermission(Activity mActivity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            1);
                }
            }
        }catch (Exception ex) {
            Log.d("NotificationPermissions", "requestNotificationPermissions exceptions : " + ex.getMessage());
        }
    }


    public static void doNothing(String resposne){

    }

    /**
     * mContext must be an Activity, because it is cast for Dexter. When permission is granted it
     * is checked again before ACTION_CALL dials the number; when denied, a dialog offers the app
     * settings. A null or empty number is only printed.
     */
    public void callPhoneNumber(Context mContext, final String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() > 0) {
            Dexter.withActivity((Activity) mContext)
                    .withPermission(Manifest.permission.CALL_PHONE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phoneNumber));
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            mContext.startActivity(callIntent);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            CommonUtils.showPermissionRationale(mContext, "Permission Required!", "Phone permission is required");
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                       PermissionToken token) {
                            // Lets the system prompt go ahead without a custom explanation.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            System.out.println("call_number is null:" + phoneNumber);
        }
    }

    /**
     * Removes the key from the private "preferenceString" file and returns the success flag of the
     * synchronous commit.
     */
    public boolean removePreference(String key) {
        SharedPreferences settings = appContext.getSharedPreferences("preferenceString", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * The field is cleared even when the dialog was not showing, so a later showHud starts fresh.
     */
    public void dismissHud() {
        if (hudDialog != null && hudDialog.isShowing()) {
            hudDialog.dismiss();
        }
        hudDialog = null;
    }

    /**
     * Shows a full-screen, transparent, undimmed overlay built from LayoutResources.hud.
     * backPressActive decides whether back can close it and must not be null, since it is unboxed.
     * A null context leaves no overlay at all, because the previous one is dismissed first.
     */
    public void showHud(Boolean backPressActive, Context mContext) {
        dismissHud();
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(LayoutResources.hud, null, false);
            builder.setView(view);
            hudDialog = new Dialog(mContext);
            hudDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            hudDialog.setContentView(view);
            if (hudDialog.getWindow() != null) {
                hudDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                hudDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                hudDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            hudDialog.setCancelable(backPressActive);
            hudDialog.show();
        }
    }
}
