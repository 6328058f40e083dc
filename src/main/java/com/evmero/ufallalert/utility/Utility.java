/*
 * Static helpers used across the app, several of which share state kept in static fields. The
 * inactivity tracking ties together showWindowManger, restartAppTimeout, stopHandlerAppTimeout and
 * sendInactivityAlert. An overlay touch, or each firing itself, re-arms one main-thread Runnable.
 * Each firing outside an enabled inactive window from the database sounds a looping alarm, posts a
 * notification, notifies the server and texts every contact in AppData.list. Other helpers read or
 * seed session values such as the device id and payment JSON, load the country-code asset that
 * also fills IsotoCountry, and convert dates, images and battery readings.
 */
package com.evmero.ufallalert.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.CountryCode;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.Inactivity_Model;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
import com.evmero.ufallalert.model.Sms_Gmail_Alert_Post_Model;
import com.evmero.ufallalert.model.Status_Response;
import com.evmero.ufallalert.receiver.StopAlarmRingtoneReceiver;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.service.FallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the screens, the service and the receivers.
 */
public class Utility {

    /**
     * The one progress dialog on screen; setProgressBarDialog replaces it, dismissProgressbarDialog
     * closes it.
     */
    private static LoadingDialog progressDialog;

    /**
     * How long the phone may go untouched, outside the inactive windows, before the inactivity
     * alert goes out.
     */
    public static final long APP_TIMEOUT = 60 * 60 * 1000L;
    /**
     * A fixed id means each new alert replaces the earlier notification instead of stacking
     * another.
     */
    private static final int INACTIVITY_NOTIFICATION_ID = 3;

    /**
     * The inactivity alarm while it sounds.
     */
    private static MediaPlayer alarmPlayer;
    /**
     * The inactivity tracking while it runs: the overlay that sees the user's touches and the
     * time-out they restart.
     */
    private static View trackingOverlay;
    /**
     * Both are null while tracking is stopped; showWindowManger sets them before its first
     * restartAppTimeout, which uses them without a null check.
     */
    private static Handler appTimeoutHandler;
    private static Runnable appTimeout;

    /**
     * One stable id for this device, kept in the session under Constants.IMEI. The first call
     * takes the system's Android id, or a random one when the system has none.
     */
    public static String getImeiNo(Context context) {
        SessionManager sessionManager = SessionManager.getInstance(context);
        String imei = sessionManager.getStringData(Constants.IMEI);
        // Only an empty session value leads to creating an id, so whatever the first call stored
        // is what later calls return.
        if (imei.isEmpty()) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (imei == null || imei.isEmpty()) {
                // A random UUID cannot be produced again, so storing it just below is what keeps
                // the id stable across calls.
                imei = UUID.randomUUID().toString();
            }
            sessionManager.setStringData(Constants.IMEI, imei);
        }
        return imei;
    }

    /**
     * The device name the server keys its thresholds by, built as AWSStatusCheck.getDeviceName
     * builds it: the model, with the manufacturer in front unless the model starts with it, first
     * letter upper-cased.
     */
    public static String getDeviceName() {
        // Example: MODEL "Pixel 7" with MANUFACTURER "Google" gives "Google Pixel 7"; MODEL
        // "samsung SM-G991B" with MANUFACTURER "samsung" is kept as is and becomes "Samsung
        // SM-G991B". The prefix check is case-sensitive.
        String name = Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void setProgressBarDialog(Context context) {
        // Dismissing first keeps at most one dialog; otherwise the older dialog would lose its
        // only reference and stay on screen.
        dismissProgressbarDialog();
        progressDialog = new LoadingDialog(context, false, Constants.LOADING);
        progressDialog.show();
    }

    public static void dismissProgressbarDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void statusBarCololor(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.nav_color));
    }

    public static OkHttpClient getOkHttpClientClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and that case counts as background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The file path of a media content Uri, or the Uri itself when the media store has no file for
     * it.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        // Try-with-resources closes the cursor; a query that throws, returns null or has no rows
        // falls through to the Uri string.
        try (Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception ignored) {
        }
        return contentUri.toString();
    }

    /**
     * The battery level in percent, from the sticky battery broadcast.
     */
    public static int getBatteryPercentage(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Worked example: level 150 at scale 200 gives 150*100/200 = 75. Integer division
        // truncates, so 2 of 3 gives 66. A missing broadcast or extra gives 0 rather than a
        // negative percent.
        return level < 0 || scale <= 0 ? 0 : level * 100 / scale;
    }

    /**
     * Starts the inactivity tracking: a one-pixel overlay that sees every touch on the screen, each
     * of which restarts the APP_TIMEOUT wait. Without overlay permission it asks for it instead.
     */
    public static void showWindowManger(Context context) {
        Context app = context.getApplicationContext();
        // Without overlay permission nothing is started and the user is sent to the system
        // settings page for this package; tracking only begins on a later call made after
        // permission is granted.
        if (!Settings.canDrawOverlays(app)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName()));
            // The application context has no task, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
            return;
        }
        // Tearing down any earlier tracking first keeps one overlay and one pending timeout at a
        // time, even when this runs twice.
        stopHandlerAppTimeout();
        // A 1x1 non-focusable window with FLAG_WATCH_OUTSIDE_TOUCH gets an outside-touch event for
        // touches elsewhere on screen, while FLAG_NOT_TOUCH_MODAL lets those touches still reach
        // the windows beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        trackingOverlay = new View(app);
        trackingOverlay.setOnTouchListener((view, event) -> {
            restartAppTimeout();
            // Returning false leaves the event unconsumed.
            return false;
        });
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(trackingOverlay, params);
        appTimeoutHandler = new Handler(Looper.getMainLooper());
        appTimeout = () -> {
            // Inside an inactive window the alert is skipped but the wait is still re-armed, so
            // checks go on after the window ends; while the phone stays untouched the alert
            // repeats every APP_TIMEOUT.
            if (!isInInactiveWindow(app)) {
                sendInactivityAlert(app);
            }
            restartAppTimeout();
        };
        restartAppTimeout();
    }

    private static void restartAppTimeout() {
        // Removing first keeps a single pending timeout, so each touch pushes the deadline a full
        // APP_TIMEOUT out instead of queuing another.
        appTimeoutHandler.removeCallbacks(appTimeout);
        appTimeoutHandler.postDelayed(appTimeout, APP_TIMEOUT);
    }

    /**
     * Stops the inactivity tracking, if it runs.
     */
    public static void stopHandlerAppTimeout() {
        if (appTimeoutHandler != null) {
            appTimeoutHandler.removeCallbacks(appTimeout);
            appTimeoutHandler = null;
        }
        if (trackingOverlay != null) {
            ((WindowManager) trackingOverlay.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(trackingOverlay);
            trackingOverlay = null;
        }
    }

    /**
     * True while now lies in an enabled inactive window of the DB ("10:30" "PM" to "06:00" "AM"
     * runs past midnight).
     */
    private static boolean isInInactiveWindow(Context context) {
        Calendar now = Calendar.getInstance();
        // Minutes since midnight; for example 23:05 gives 23*60+5 = 1385.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (Inactivity_Model window : new dbHelper(context).fetchInactivityData()) {
            // Only windows whose switch status is the string "1" take part.
            if ("1".equals(window.getSwitchStatus())) {
                int from = minuteOfDay(window.getFromtime(), window.getFromformat());
                int to = minuteOfDay(window.getTotime(), window.getToformat());
                // When from <= to the window lies within one day and is half-open, [from, to);
                // otherwise it wraps midnight. Example: 10:30 PM to 06:00 AM gives from 1350 and
                // to 360, so 23:05 (1385) and 05:59 (359) match but 06:00 (360) does not. Equal
                // from and to match nothing.
                if (from <= to ? minute >= from && minute < to : minute >= from || minute < to) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int minuteOfDay(String time, String amPm) {
        String[] parts = time.split(":");
        // The % 12 maps hour 12 to 0, so 12:15 AM gives 15 and 12:15 PM gives 12*60+15 = 735. Text
        // without a colon, or with parts that are not numbers, throws here.
        int hour = Integer.parseInt(parts[0].trim()) % 12 + ("PM".equalsIgnoreCase(amPm) ? 12 : 0);
        return hour * 60 + Integer.parseInt(parts[1].trim());
    }

    /**
     * Sounds the alarm, with a notification whose Stop action reaches StopAlarmRingtoneReceiver,
     * and tells the server and texts the emergency contacts as the low-battery alert does.
     */
    private static void sendInactivityAlert(Context context) {
        // Stopping first releases any alarm still playing from an earlier firing before the field
        // is replaced.
        stopAlarmRingTone();
        alarmPlayer = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // MediaPlayer.create returns null when the sound cannot be opened; the notification,
        // server call and texts still go out.
        if (alarmPlayer != null) {
            alarmPlayer.setLooping(true);
            alarmPlayer.start();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists changes nothing, so this can run on every
        // alert.
        manager.createNotificationChannel(new NotificationChannel("inactivity_alarm", "Inactivity alarm", NotificationManager.IMPORTANCE_HIGH));
        // Request code 0 with the same intent gives one shared PendingIntent across all alerts.
        PendingIntent stop = PendingIntent.getBroadcast(context, 0, new Intent(context, StopAlarmRingtoneReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(INACTIVITY_NOTIFICATION_ID, new NotificationCompat.Builder(context, "inactivity_alarm")
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(context.getString(R.string.inactivity_alarm_title))
                .setAutoCancel(true)
                .addAction(0, context.getString(R.string.stop), stop)
                .build());

        SessionManager sessionManager = SessionManager.getInstance(context);
        String time = new SimpleDateFormat("MMMM dd, yyyy - HH:mm:ss", Locale.getDefault()).format(new Date());
        // Location comes from FallService's last fix; with no fix latlang is empty and the text
        // says N/A.
        String latlang = FallService.mCurrentLocation == null ? "" : FallService.mCurrentLocation.getLatitude() + "," + FallService.mCurrentLocation.getLongitude();
        Sms_Gmail_Alert_Post_Model alert = new Sms_Gmail_Alert_Post_Model();
        alert.setImei(getImeiNo(context));
        alert.setAlertType("inactivity");
        // An empty first name in the session falls back to the manufacturer name.
        alert.setName(sessionManager.getStringData("userfirstname").isEmpty() ? Build.MANUFACTURER : sessionManager.getStringData("userfirstname"));
        alert.setDeviceName(Build.MODEL);
        alert.setLatlang(latlang);
        alert.setAlert_time(time);
        alert.setUserEmail(sessionManager.getStringData("emailid"));
        alert.setDeviceType("Mobile");
        // The server's reply is ignored and only a transport failure shows a message; the texts
        // below go out whatever the server does.
        ApiClient.getClient().create(ApiInterface.class).sendsmsgmailalert(alert).enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {
            }

            @Override
            public void onFailure(Call<Status_Response> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
        String message = "uFallAlert: Inactivity: , Device: " + Build.MANUFACTURER + ", " + time + ", "
                + (latlang.isEmpty() ? "N/A" : FallService.GEO_LINK + latlang);
        // Texts go to every contact in AppData.list at the moment of firing, skipping empty
        // numbers; divideMessage splits the text so that a long one still sends as several parts.
        for (Emergency_Alert_Response.Emergency_Contacts contact : AppData.list) {
            if (!contact.mobileNo.isEmpty()) {
                SmsManager.getDefault().sendMultipartTextMessage(contact.mobileNo, null, SmsManager.getDefault().divideMessage(message), null, null);
            }
        }
    }

    /**
     * Stops the inactivity alarm, if it sounds.
     */
    public static void stopAlarmRingTone() {
        if (alarmPlayer != null) {
            // Release frees the player's resources, and clearing the field tells later calls that
            // nothing is playing.
            alarmPlayer.stop();
            alarmPlayer.release();
            alarmPlayer = null;
        }
    }

    /**
     * The country-code list of assets/countrycodes.json, which also fills IsotoCountry.
     */
    public static ArrayList<CountryCode> loadJSONFromAsset(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("countrycodes.json"), StandardCharsets.UTF_8)) {
            ArrayList<CountryCode> codes = new Gson().fromJson(reader, new TypeToken<ArrayList<CountryCode>>() {
            }.getType());
            // IsotoCountry is filled only here, so its lookups depend on this having run; an
            // IOException returns an empty list and leaves IsotoCountry as it was.
            IsotoCountry.init(codes);
            return codes;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The picture as Base64 text of a JPEG, or "" without a picture.
     */
    public static String getBase64Image(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 20 of 100 gives a small payload at the cost of detail; NO_WRAP keeps the Base64
        // text on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A server date ("2026-12-15 14:05:00") as "15 Dec 2026, 14:05"; throws on any other text.
     */
    public static String getDateMonth24format(String serverDate) {
        try {
            // Locale.ENGLISH fixes parsing and the month names regardless of the device language.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(serverDate);
            return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            // The ParseException is rethrown unchecked, so callers need no try block, but bad
            // input still ends in an exception.
            throw new IllegalArgumentException(serverDate, e);
        }
    }

    /**
     * Keeps the latest payment details in the session (Constants.PAYMENT_DATA) as JSON.
     */
    public static void savedatatosession(PaymentDetailsByEmailid paymentDetails, Context context) {
        SessionManager.getInstance(context).setStringData(Constants.PAYMENT_DATA, new Gson().toJson(paymentDetails));
    }

    /**
     * The payment details savedatatosession kept, or null when none are kept.
     */
    public static PaymentDetailsByEmailid getdatatosession(Context context) {
        String json = SessionManager.getInstance(context).getStringData(Constants.PAYMENT_DATA);
        // An empty session value means nothing was saved; otherwise Gson reads back the JSON that
        // savedatatosession wrote.
        return json.isEmpty() ? null : new Gson().fromJson(json, PaymentDetailsByEmailid.class);
    }
}
