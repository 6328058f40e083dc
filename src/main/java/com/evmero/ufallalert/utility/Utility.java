package com.evmero.ufallalert.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.model.CountryCode;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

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
     * The inactivity alarm while it sounds.
     */
    private static MediaPlayer alarmPlayer;

    /**
     * One stable id for this device, kept in the session under Constants.IMEI. The first call
     * takes the system's Android id, or a random one when the system has none.
     */
    public static String getImeiNo(Context context) {
        SessionManager sessionManager = SessionManager.getInstance(context);
        String imei = sessionManager.getStringData(Constants.IMEI);
        if (imei.isEmpty()) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (imei == null || imei.isEmpty()) {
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
        String name = Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void setProgressBarDialog(Context context) {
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
        return level < 0 || scale <= 0 ? 0 : level * 100 / scale;
    }

    /**
     * Stops the inactivity alarm, if it sounds.
     */
    public static void stopAlarmRingTone() {
        if (alarmPlayer != null) {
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
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A server date ("2026-12-15 14:05:00") as "15 Dec 2026, 14:05"; throws on any other text.
     */
    public static String getDateMonth24format(String serverDate) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(serverDate);
            return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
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
        return json.isEmpty() ? null : new Gson().fromJson(json, PaymentDetailsByEmailid.class);
    }
}
