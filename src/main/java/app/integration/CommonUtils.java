/*
 * Static helpers used by the app's screens: version and store lookups, keyboard, network and Play
 * services checks, alert and payment dialogs, clipboard, and parsing or formatting of numbers,
 * times and dates, mostly with Joda-Time. Most parsers catch their own exceptions and return null,
 * zero, a default or the input string instead of throwing. Time helpers take "now" from getNow,
 * currentMillis or currentSeconds, which read the device clock in the default zone. The payment
 * dialogs route their buttons through the private handle methods to a SelectPaymentDialogCallback.
 * logoutUser clears state held by several other helpers, including a preference kept through
 * HudManager.
 */
package app.integration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.interfaces.SelectPaymentDialogCallback;
import com.draledor.londoncab.model.source.ShareLocationModel;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import app.resources2.StringResources;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;

import dateformat.DateFormatDefaults;
import dateformat.DateFormatFactory;

/**
 * Abstract and made only of static members, so it is used without creating an instance.
 */
public abstract class CommonUtils {
    public static final String lineSeparator = System.getProperty("line.separator");
    /**
     * External storage path with a trailing slash, so callers can append a file name directly; it
     * is fixed when the class first loads.
     */
    public static final String storageDirectory = Environment.getExternalStorageDirectory().getPath() + "/";

    /**
     * Reads this app's own package info and throws NameNotFoundException if the package manager
     * cannot find it.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo2(context).versionCode;
    }

    /**
     * Combines code and name as "code (name)", so 42 and "1.3.0" give "42 (1.3.0)"; Locale.US
     * keeps the digits ASCII whatever the device language.
     */
    public static String getFullVersion(Context context) throws PackageManager.NameNotFoundException {
        int versionCode = getVersionCode(context);
        String versionName = getVersionName(context);
        return String.format(Locale.US, "%d (%s)", Integer.valueOf(versionCode), versionName);
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo2(context).versionName;
    }

    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            Intent storeIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (storeIntent != null) {
                storeIntent.setComponent(new ComponentName("com.android.vending",
                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                storeIntent.setData(Uri.parse("market://details?id=" + packageName));
            } else {
                storeIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + packageName));
            }
            context.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            // no store app available, fall back to the browser
            context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The soft keyboard is hidden through the focused view's window token, so nothing happens when
     * no view in the activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Probes with getPackageInfo and treats NameNotFoundException as not installed; GET_ACTIVITIES
     * only widens what is fetched, not the answer.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Listener for the OK button of showAlert; the button index is ignored.
     */
    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * Positive button of showPaymentDialog; with a null callback the button only closes the
     * dialog.
     */
    private static void handlePaymentPageClick(SelectPaymentDialogCallback selectPaymentDialogCallback, DialogInterface dialog, int i) {
        if (selectPaymentDialogCallback != null) {
            selectPaymentDialogCallback.goToPaymentPage();
        }
    }

    /**
     * Positive button of showPaymentDialogWithMessage.
     */
    private static void handlePaymentPageChoice(SelectPaymentDialogCallback selectPaymentDialogCallback, DialogInterface dialog, int i) {
        if (selectPaymentDialogCallback != null) {
            selectPaymentDialogCallback.goToPaymentPage();
        }
    }

    /**
     * Negative button of showPaymentDialogWithMessage, which reports the choice as cancel.
     */
    private static void handlePaymentCancel(SelectPaymentDialogCallback selectPaymentDialogCallback, DialogInterface dialog, int i) {
        if (selectPaymentDialogCallback != null) {
            selectPaymentDialogCallback.cancel();
        }
    }

    /**
     * Positive button of showCancelableDialog.
     */
    private static void handlePaymentPageOk(SelectPaymentDialogCallback selectPaymentDialogCallback, DialogInterface dialog, int i) {
        if (selectPaymentDialogCallback != null) {
            selectPaymentDialogCallback.goToPaymentPage();
        }
    }

    /**
     * Negative button of showCancelableDialog. Closing that dialog with back or an outside touch
     * calls neither handler, because no cancel listener is set.
     */
    private static void handlePaymentDismiss(SelectPaymentDialogCallback selectPaymentDialogCallback, DialogInterface dialog, int i) {
        if (selectPaymentDialogCallback != null) {
            selectPaymentDialogCallback.cancel();
        }
    }

    /**
     * Clears session state in sequence: FreshchatHelper reset, analytics flush, stored
     * preferences, the notification count, the saved voucher key and the Facebook login session.
     */
    public static void logoutUser(Context context) {
        FreshchatHelper.reset(context);
        AnalyticsTracker.flushEvents();
        PreferencesHandler.deleteAll();
        SharedData.setNotificationsCount(0);
        // Removes the key from the "preferenceString" file through the HudManager singleton, which
        // uses the context stored on its first getInstance call.
        HudManager.getInstance(context).removePreference("selected_voucher");
        LoginManager.getInstance().logOut();
    }

    /**
     * Opens the system app-details screen for this package, where the user can change permissions.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri fromParts = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(fromParts);
        context.startActivity(intent);
    }

    /**
     * Null or empty URLs are ignored. Any failure to start the activity, such as no app handling
     * the URI, is logged rather than thrown.
     */
    public static void openWebPage(Context context, String str) {
        if (str != null) {
            try {
                if (!str.isEmpty()) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                }
            } catch (Exception e) {
                Log.e("openWebPage", "Exception" + e.getMessage());
            }
        }
    }

    /**
     * Today's date as MM/dd/yyyy, taken from getNow in the default zone.
     */
    public static String getCurrentDate() {
        DateTime now = getNow();
        return formatDate(now);
    }

    /**
     * Current time on the 24-hour clock as HH:mm.
     */
    public static String getCurrentTime() {
        DateTime now = getNow();
        return formatTime(now);
    }

    /**
     * Returns null for null input; if the formatter throws, the DateTime's own string form is
     * returned instead.
     */
    public static String formatDate(DateTime dateTime) {
        String str = null;
        if (dateTime != null) {
            try {
                str = DateFormatFactory.create("MM/dd/yyyy").print(dateTime);
            } catch (Exception e) {
                str = String.valueOf(dateTime);
            }
        }
        return str;
    }

    /**
     * A null or empty pattern falls back to "MM-dd-yyyy". Null input and formatter failures are
     * handled the same way as in formatDate.
     */
    public static String formatDateWithPattern(DateTime dateTime, String formatePattern) {
        if (formatePattern == null || formatePattern.isEmpty()) {
            formatePattern = "MM-dd-yyyy";
        }
        String str = null;
        if (dateTime != null) {
            try {
                str = DateFormatFactory.create(formatePattern).print(dateTime);
            } catch (Exception e) {
                str = String.valueOf(dateTime);
            }
        }
        return str;
    }

    /**
     * Uses the 24-hour clock, so 2:05 pm prints as "14:05".
     */
    public static String formatTime(DateTime dateTime) {
        String str = null;
        if (dateTime != null) {
            try {
                str = DateFormatFactory.create("HH:mm").print(dateTime);
            } catch (Exception e) {
                str = String.valueOf(dateTime);
            }
        }
        return str;
    }

    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo2(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when the moment has already passed, meaning now is strictly after it; null gives false.
     */
    public static boolean isBeforeNow(DateTime dateTime) {
        if (dateTime == null) {
            return false;
        }
        try {
            return getNow().isAfter(dateTime);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Math.round on a float rounds half up, so 2.5f gives 3 and -2.5f gives -2; NaN gives 0.
     */
    public static int roundFloat(float f) {
        try {
            return Math.round(f);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Parses ISO-8601 text and shows the same instant at a fixed +02:00 offset; unparsable or null
     * input gives null.
     */
    public static DateTime parseDateTimeFixedZone(String dateTime) {
        try {
            DateTime date = DateTime.parse(dateTime);
            return date.withZone(DateTimeZone.forOffsetHours(2));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the same way but shows the instant in the device's default zone.
     */
    public static DateTime parseDateTimeLocal(String dateTime) {
        try {
            DateTime date = DateTime.parse(dateTime);
            return date.withZone(DateTimeZone.getDefault());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps whatever zone or offset the parse produces, and returns null on failure.
     */
    public static DateTime parseDateTime(String dateTime) {
        try {
            return DateTime.parse(dateTime);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Input is trimmed before parsing, so " 3.5 " gives 3.5; null, empty or non-numeric text gives
     * valueDefault.
     */
    public static double parseDoubleOrDefault(String toParse, double valueDefault) {
        if (toParse == null || toParse.isEmpty()) {
            return valueDefault;
        }
        try {
            return Double.parseDouble(toParse.trim());
        } catch (Exception e) {
            return valueDefault;
        }
    }

    /**
     * " 42 " gives 42; "4.2", values outside int range and non-numeric text give 0.
     */
    public static int parseIntOrZero(String toParse) {
        if (toParse == null || toParse.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(toParse.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rules as parseIntOrZero, but with a caller-chosen fallback.
     */
    public static int parseIntOrDefault(String toParse, int valueDefault) {
        if (toParse == null || toParse.isEmpty()) {
            return valueDefault;
        }
        try {
            return Integer.parseInt(toParse.trim());
        } catch (Exception e) {
            return valueDefault;
        }
    }

    /**
     * Converts 24-hour "HH:mm:ss" text to 12-hour text, so "14:05:00" gives "02:05 PM". If parsing
     * fails, the error is logged and the input string is returned unchanged.
     */
    public static String convertTo12HourTime(String timeString) {
        try {
            Date date;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
            date = sdf.parse(timeString);
            if(date != null) {
                timeString = sdf1.format(date);
            }
        } catch(Exception e) {
            Log.e("parseTimeString", "parseTimeString " + e.getMessage());
        }

        return timeString;
    }

    /**
     * The result is formatted with DateFormatDefaults' formatter; if any step throws, the error is
     * logged and null is returned.
     */
    public static String addHoursToCurrentTime(int minute) {
        try {
            // current time plus five hours plus the given minutes
            DateTime tempDate = getNow();
            tempDate = tempDate.withFieldAdded(DurationFieldType.hours(), 5);
            tempDate = tempDate.withFieldAdded(DurationFieldType.minutes(), minute);
            String endTime = tempDate.toString(DateFormatDefaults.getFormatter());
            return endTime;

        } catch (Exception e) {
            Log.e("addHoursToCurrentTime", "addHoursToCurrentTime Exception : " + e.getMessage());
        }

        return null;
    }

    /**
     * Works like convertTo12HourTime, but the input pattern is chosen by the caller and defaults
     * to "HH:mm:ss". Output is always "hh:mm aa", and the input is returned unchanged on failure.
     */
    public static String convertTimeFormat(String timeString, String formatePattern) {
        try {
            Date date;
            if(formatePattern == null || formatePattern.isEmpty()) {
                formatePattern = "HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(formatePattern, Locale.ENGLISH);
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
            date = sdf.parse(timeString);
            if(date != null) {
                timeString = sdf1.format(date);
            }
        } catch(Exception e) {
            Log.e("parseTimeString", "parseTimeString " + e.getMessage());
        }

        return timeString;
    }

    /**
     * Returns the later of two moments: today's date joined with timeWithMin ("HH:mm"), and now
     * plus shiftDurationMin minutes. At 10:00:30 with a 60-minute shift, "09:15" is stepped up to
     * 11:00:30 or the next whole second, while "12:00" comes back as is. Parse failures give null.
     */
    public static String calculateShiftMinDate(String timeWithMin, int shiftDurationMin) {
        try {
            Date date = null;
            DateTime tempDate = null;
            DateTime toDate = getNow();
            DateTime shiftEndTime = toDate.withFieldAdded(DurationFieldType.minutes(), shiftDurationMin);
            String currentDateFormated = formatDateWithPattern(toDate, "dd-MM-yyyy");
            // The joined text must match the "dd-MM-yyyy HH:mm" pattern parsed on the next lines,
            // which is why the date is formatted dd-MM-yyyy here.
            timeWithMin = currentDateFormated + " " + timeWithMin;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
            date = simpleDateFormat.parse(timeWithMin);
            if (date != null) {
                tempDate = new DateTime(date);
            }

            if(tempDate != null) {
                // step forward second by second until the shift end is reached
                while (tempDate.isBefore(shiftEndTime)) {
                    tempDate = tempDate.withFieldAdded(DurationFieldType.seconds(), 1);
                }

            } else {
                return null;
            }

            return tempDate.toString(DateFormatDefaults.getFormatter());
        } catch(Exception e) {
            Log.e("ShiftMinDateShift", "calculateShiftMinDateShift Exception : " + e.getMessage());
        }

        return null;
    }

    public static MultipartBody.Part createImagePart(String imagePath) {
        File file = new File(imagePath);
        RequestBody fileRequestBody = RequestBody.create(MediaType.get("image/*"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
    }

    public static ShareLocationModel parseShareLocation(String locationUrl) {
        ShareLocationModel shareLocationModel = new ShareLocationModel();

        if(locationUrl == null || locationUrl.isEmpty()) {
            return null;
        }

        // Trimming first drops leading and trailing blank lines before the split.
        locationUrl = locationUrl.trim();

        String[] valueArray = locationUrl.split("\n");
        if(valueArray != null) {
            for (String value : valueArray) {
                if(value != null && !value.isEmpty()) {
                    if(value.contains("http://") || value.contains("https://")) {
                        shareLocationModel.setLocationUrl(value);
                    } else {
                        shareLocationModel.setLocationTitle(value);
                    }
                }
            }
            return shareLocationModel;
        }

        return null;
    }

    /**
     * Uppercases the first letter of the string and the first letter after each whitespace,
     * leaving all other characters as they are, so "galaxy tab s" gives "Galaxy Tab S". Null or
     * empty input is returned unchanged.
     */
    private static String toTitleCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    public static void showConnectionError(Context context) {
        Toast.makeText(context, StringResources.connection_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise, if the user can fix the
     * error, it shows the library's error dialog with request code 9000 and the given dismiss
     * listener; the method returns false either way.
     */
    public static boolean checkGooglePlayServices(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        boolean result_status = false;
        if(result == ConnectionResult.SUCCESS) {
            result_status = true;
        }

        if(!result_status) {
            boolean resolvable = googleAPI.isUserResolvableError(result);
            if(resolvable) {
                Dialog dialog = googleAPI.getErrorDialog(activity, result, 9000);
                dialog.setOnDismissListener(onDismissListener);
                dialog.show();
            }
        }
        return result_status;
    }

    /**
     * A null title leaves the dialog untitled, and OK only dismisses it.
     */
    public static void showAlert(Context mContext, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("OK", (di, i) -> dismissDialog(di, i));
        builder.create().show();
    }

    /**
     * Parses a day/month/year string and returns true when that date is today or later, with today
     * taken in UTC; yesterday's date gives false and today's gives true.
     */
    public static boolean isDateNotPast(String dateOfBirth) {
        LocalDate mFormatLocalDate = DateFormatFactory.create("d/M/yyyy").parseLocalDate(dateOfBirth);
        org.joda.time.LocalDate date = LocalDate.now(DateTimeZone.UTC);
        return !date.isAfter(mFormatLocalDate);
    }

    /**
     * Mirror of isDateNotPast: true when the date is today or earlier, with today taken in UTC.
     */
    public static boolean isDateNotFuture(String dateOfBirth) {
        LocalDate mFormatLocalDate = DateFormatFactory.create("d/M/yyyy").parseLocalDate(dateOfBirth);
        org.joda.time.LocalDate date = LocalDate.now(DateTimeZone.UTC);
        return !date.isBefore(mFormatLocalDate);
    }

    /**
     * The caller's listener decides what OK does; a null title leaves the dialog untitled.
     */
    public static void showAlertWithListener(Context mContext, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        builder.create().show();
    }

    /**
     * Prepends a fixed sentence to the message. Open Settings jumps to the app-details screen
     * through openAppSettings, while back or an outside touch just closes the dialog.
     */
    public static void showPermissionRationale(Context context, String title, String message) {
        final Context mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (title != null) {
            builder.setTitle(title);
        }
        message = "Please enable the following primisions to ensure the application functionalty : " + message;
        builder.setMessage(message);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                openAppSettings(mContext);
            }
        });
        builder.create().show();
    }

    /**
     * Uses the same test as isNetworkConnected, and shows a short toast asking the user to check
     * the connection when offline.
     */
    public static boolean checkNetworkConnection(Context mContext) {
        if(isNetworkConnected(mContext)) {
            return true;
        }

        Toast.makeText(mContext, StringResources.check_connection, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Cancel has no listener, so it only closes the dialog and never reaches the callback.
     */
    public static void showPaymentDialog(Context mContext, SelectPaymentDialogCallback selectPaymentDialogCallback) {
        String title = mContext.getString(StringResources.payment_method);
        String message = mContext.getString(StringResources.addPaymentMethod);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.toPayment, (di, i) -> handlePaymentPageClick(selectPaymentDialogCallback, di, i));
        builder.setNegativeButton(StringResources.cancel, null);
        builder.create().show();
    }

    /**
     * True only when the lease start date is today or earlier and the end date is today or later,
     * both compared in UTC, so a lease that starts and ends today counts. A lease that started
     * last month and ends next month gives true; one that ended yesterday gives false.
     */
    public static boolean checkSwitchingToLEVC(String leaseContractMinDate, String leaseContractMaxDate) {

        boolean minDateState = CommonUtils.isDateNotFuture(leaseContractMinDate);
        boolean dateRangeState = isDateNotPast(leaseContractMaxDate);

        Log.d("checkSwitchingToLEVC",leaseContractMinDate + " is : " + minDateState + " -  " + leaseContractMaxDate +" : " + dateRangeState);

        if(minDateState && dateRangeState) {
            return true;
        }

        return false;
    }

    /**
     * A null or empty message falls back to the standard add-payment text.
     */
    public static void showPaymentDialogWithMessage(Context mContext, String paymentMsg, SelectPaymentDialogCallback selectPaymentDialogCallback) {
        String title = mContext.getString(StringResources.payment_method);

        if(paymentMsg == null || paymentMsg.isEmpty()) {
            paymentMsg = mContext.getString(StringResources.addPaymentMethod);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(paymentMsg);
        builder.setPositiveButton(StringResources.toPayment, (di, i) -> handlePaymentPageChoice(selectPaymentDialogCallback, di, i));
        builder.setNegativeButton(StringResources.cancel, (di, i) -> handlePaymentCancel(selectPaymentDialogCallback, di, i));
        builder.create().show();
    }

    /**
     * Formats in the device's default zone as day-month-year with 12-hour time and an am/pm
     * marker.
     */
    public static String formatMillis(long currentMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentMillis);
        return android.text.format.DateFormat.format("dd-MM-yyyy hh:mm a", cal).toString();
    }

    /**
     * state decides whether back and outside touches can close the dialog; an empty title or
     * message falls back to the payment-method texts.
     */
    public static void showCancelableDialog(Context mContext, String title, String message, boolean state, SelectPaymentDialogCallback selectPaymentDialogCallback) {
        if (title == null || title.isEmpty()) {
            title = mContext.getString(StringResources.payment_method);
        }

        if (message == null || message.isEmpty()) {
            message = mContext.getString(StringResources.addPaymentMethod);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setCancelable(state);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.toPayment, (di, i) -> handlePaymentPageOk(selectPaymentDialogCallback, di, i));
        builder.setNegativeButton(StringResources.cancel, (di, i) -> handlePaymentDismiss(selectPaymentDialogCallback, di, i));
        builder.create().show();
    }

    /**
     * The clip is labelled with the app name; any failure is printed and reported as false.
     */
    public static boolean copyToClipboard(Context mContext, String stringData) {
        try {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(mContext.getResources().getString(StringResources.app_name), stringData);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isValidEmail(String emailString) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(emailString);
        return matcher.matches();
    }

    /**
     * Uses the absolute difference, so past and future events both give positive minutes; division
     * truncates, so 90 seconds gives 1.
     */
    public static long minutesSince(DateTime eventDateTime) {
        if (eventDateTime == null) {
            return 0L;
        }

        java.util.Calendar mCalendar = java.util.Calendar.getInstance();
        DateTime currentDateTime = new DateTime(mCalendar.getTime());
        return Math.abs((eventDateTime.getMillis() - currentDateTime.getMillis()) / 1000 / 60);
    }

    /**
     * Works in epoch seconds, counting whole days to endDate from defaultStartDate, or from now
     * when defaultStartDate is zero or negative. Inputs 172800 seconds apart give 2, 1.5 days
     * gives 1, and an end before the start gives a negative count. 7 is returned only when an
     * exception is caught.
     */
    public static long daysBetween(long endDate,long defaultStartDate){
        try{
            long currentDateTime = CommonUtils.currentSeconds();
            if(defaultStartDate > 0 )
            {
                Log.d("defaultStartDate","inside start date : "+defaultStartDate);
                currentDateTime = defaultStartDate;
            }
            long different = endDate -currentDateTime;
            System.out.println("currentDateTime : "+currentDateTime);
            System.out.println("endDate : "+endDate);
            System.out.println("different : "+different);
            // The chain of units multiplies out to 86400, the number of seconds in a day.
            long secondsInMilli = 1;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;
            long elapsedDays = different / daysInMilli;
            Log.d("dateDifferanceInDays","dateDifferanceInDays is "+elapsedDays+ " days");
            return elapsedDays;
        }catch(Exception ex){
            Log.e("dateDifferanceInDays","dateDifferanceInDays exception : "+ex.getMessage());
        }
        return 7;
    }

    /**
     * Uses the 12-hour clock with a marker, so 14:05 prints as "02:05 PM".
     */
    public static String formatTime12(DateTime dateTime) {
        return DateFormatFactory.create("hh:mm a").print(dateTime);
    }

    /**
     * Current instant in the device's default zone; every "now" in this class comes from here or
     * from currentMillis.
     */
    public static DateTime getNow() {
        java.util.Calendar mCalendar = java.util.Calendar.getInstance();
        DateTime currentDateTime = new DateTime(mCalendar.getTime());
        return currentDateTime;
    }

    public static long currentMillis() {
        java.util.Calendar mCalendar = java.util.Calendar.getInstance();
        return mCalendar.getTimeInMillis();
    }

    /**
     * Integer division drops the milliseconds.
     */
    public static long currentSeconds() {
        return currentMillis() / 1000;
    }

    /**
     * Avoids repeating the brand when the model already starts with it, and the check is
     * case-sensitive. Manufacturer "abc" with model "xyz 1" gives "Abc xyz 1", while model "abc
     * z2" gives "Abc Z2".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return toTitleCase(model);
        }
        return toTitleCase(manufacturer) + " " + model;
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3; null gives 0.
     */
    public static int doubleToInt(Double val){
        if (val == null) return 0;
        try {
            return val.intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns null when the device has no active network.
     */
    public static NetworkInfo getActiveNetworkInfo2(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo;
    }

    /**
     * Flags 0 ask only for the basic package fields, such as the version code and name.
     */
    private static PackageInfo getPackageInfo2(Context mContext) throws PackageManager.NameNotFoundException {
        return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
    }
}
