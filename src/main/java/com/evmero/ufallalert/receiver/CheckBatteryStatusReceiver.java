/*
 * Turns battery broadcasts into low-battery alerts. onReceive reads the level and charging state,
 * and when the user setting "lowbatterySettings" is on and the device is not charging,
 * executeMethod compares the level with the stored threshold. A drop below it fires once per
 * stage, tracked by the session flags "isbatterymailsent" and "isfivepercentbelow". Each stage
 * shows a full-screen overlay, posts an alert to the server and texts every emergency contact in
 * AppData.list. Getting back to the threshold clears both flags, and the server request and the
 * SMS both read the shared FallService.mCurrentLocation for coordinates.
 */
package com.evmero.ufallalert.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.utils.Oscillator;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.Sms_Gmail_Alert_Post_Model;
import com.evmero.ufallalert.model.Status_Response;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.service.FallService;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckBatteryStatusReceiver extends BroadcastReceiver {

    SessionManager sessionManager;
    /**
     * The overlay's window manager, view and layout params are kept in fields so the dismiss
     * listener and a later call on this instance can remove the same view.
     */
    private WindowManager lowbatterywindowManager;
    View lowbatterypopupView;
    private LinearLayout lowbatterymLinear;
    private WindowManager.LayoutParams lowbatteryparams;
    /**
     * Prefix for the map search link; latitude and longitude are appended comma-separated.
     */
    public static final String GEO_LINK = "https://www.google.com/maps/search/?api=1&query=";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            lowbatterywindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            sessionManager = SessionManager.getInstance(context);
            // A missing level extra yields 0, which the check below treats as no reading.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // A full battery still reporting BATTERY_STATUS_FULL counts as charging, so no alert
            // fires in that state.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // Runs before executeMethod, whose alert builders read FallService.mCurrentLocation.
            FallService.setmCurrentLocation();
            // Alerts need a non-zero level, the user setting switched on and no charging, so
            // isCharging is always false inside executeMethod.
            if (level != 0)
                if (sessionManager.getBooleanData("lowbatterySettings") && !isCharging)
                    executeMethod(context, level, isCharging);

        }
    }

    /**
     * Two-stage alert. With a stored threshold of 20: level 15 sets "isbatterymailsent" and
     * alerts; level 14 finds that flag set and, not being under 5, does nothing; level 4 sets
     * "isfivepercentbelow" and sends the second alert; level 20 or more clears both flags.
     */
    private void executeMethod(Context context, int currentper, boolean isCharging) {
        int per = sessionManager.getIntegerData("batterylevel");
        if (currentper < per) {
            if (!sessionManager.getBooleanData("isbatterymailsent")) {
                // The flag is set before the popup and the requests, so a repeat broadcast at a
                // level still under the threshold cannot fire this stage again.
                sessionManager.setBooleanData("isbatterymailsent", true);
                showLowbatteryWindowManager(context);
                sendSmsGmailAlertRequest("lowbattery", context, "");
                sendSMS("lowbattery");
            } else if (currentper < 5) {
                if (!sessionManager.getBooleanData("isfivepercentbelow")) {
                    sessionManager.setBooleanData("isfivepercentbelow", true);
                    showLowbatteryWindowManager(context);
                    // The "batteryEmergency" status makes the server request carry that status and
                    // an empty alert type instead of "lowbattery".
                    sendSmsGmailAlertRequest("lowbattery", context, "batteryEmergency");
                    sendSMS("lowbattery");
                }
            }
        } else {
            // At or above the threshold both stages are re-armed, so the next drop below it
            // alerts again.
            AppData.isbatterymailsent = true;
            AppData.isfivepercentbelow = true;
            sessionManager.setBooleanData("isbatterymailsent", false);
            sessionManager.setBooleanData("isfivepercentbelow", false);
        }
    }

    /**
     * Shows the low-battery overlay, first taking down any earlier popup that this receiver
     * instance still has attached.
     */
    public void showLowbatteryWindowManager(final Context context) {
        // Without overlay permission the settings screen is opened and no popup is shown for this
        // alert.
        if (requestPermission(context)) {
            return;
        }
        // Removing the old view first keeps two copies of the popup from stacking on screen.
        if (lowbatterypopupView != null) {
            if (lowbatterypopupView.getWindowToken() != null)
                lowbatterywindowManager.removeViewImmediate(lowbatterypopupView);
        }
        lowbatterypopupView = null;
        lowbatteryparams = null;
        lowbatterypopupView = new LinearLayout(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lowbatterypopupView = inflater.inflate(R.layout.activity_low_battery_alert_home, lowbatterymLinear);

        // Below Android O the overlay uses TYPE_PHONE; from O on, windows drawn over other apps
        // must use TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE leaves key input to the windows
        // underneath, while touches on the popup, such as the dismiss button, still reach it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            lowbatteryparams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            lowbatteryparams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        TextView dismissbutton = (TextView) lowbatterypopupView.findViewById(R.id.btn_low_battery_dismiss);

        // Dismiss logs an analytics event and removes the popup only while it is still attached,
        // so a second tap does nothing.
        dismissbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalyticsInstance.getInstance().sendEvent(context,
                        context.getResources().getString(R.string.fallservice_screen),
                        context.getResources().getString(R.string.fall_service_low_battery_dismiss));
                if (lowbatterypopupView.getWindowToken() != null)
                    lowbatterywindowManager.removeViewImmediate(lowbatterypopupView);

            }
        });
        // addView runs only for a view with no window token, because adding a view that is already
        // attached to the window manager throws.
        if (lowbatterywindowManager != null && lowbatterypopupView != null) {
            if (!lowbatterypopupView.isShown()) {
                if (lowbatterypopupView.isShown())
                    lowbatterywindowManager.removeViewImmediate(lowbatterypopupView);
                if (lowbatterypopupView.getWindowToken() == null)
                    lowbatterywindowManager.addView(lowbatterypopupView, lowbatteryparams);
            }
        }
    }

    /**
     * Returns true when the app cannot draw overlays, after sending the user to this package's
     * overlay permission screen. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is
     * not an activity.
     */
    public boolean requestPermission(Context context) {

        if (!Settings.canDrawOverlays(context)) {
            Intent it = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            return true;
        }
        return false;
    }

    /**
     * Builds the alert model and posts it asynchronously; the result only surfaces as a toast, on
     * a 503 reply or on failure.
     */
    private void sendSmsGmailAlertRequest(String type, Context context, String status) {

        ApiInterface apiInterface;
        Sms_Gmail_Alert_Post_Model sgam = new Sms_Gmail_Alert_Post_Model();
        sgam.setEmail("");
        sgam.setMobileNo("");
        sgam.setImei(Utility.getImeiNo(context));

        if (status.equalsIgnoreCase("batteryEmergency")) {
            sgam.setAlertType("");
        } else {
            sgam.setAlertType(type);
        }

        if (type.equalsIgnoreCase("fall")) {
            sgam.setUserEmail(sessionManager.getStringData("useremailid"));

        } else {
            sgam.setUserEmail("");
        }
        // With no stored first name, the device manufacturer is sent as the name.
        if (!sessionManager.getStringData("userfirstname").equalsIgnoreCase("")) {
            sgam.setName(sessionManager.getStringData("userfirstname"));
        } else {
            String manufacturer = Build.MANUFACTURER;
            sgam.setName(manufacturer);
        }
        sgam.setDeviceName(Build.MODEL);
        // Coordinates go as "latitude,longitude", or as an empty string when no location is known.
        if (FallService.mCurrentLocation != null) {
            String details = FallService.mCurrentLocation.getLatitude() + "," + FallService.mCurrentLocation.getLongitude();
            sgam.setLatlang(details);
        } else {
            sgam.setLatlang("");
        }

        sgam.setBatteryStatus(status);
        // Runs after the type check above, so the request always carries the stored "emailid"
        // value.
        sgam.setUserEmail(sessionManager.getStringData("emailid"));
        // The zone suffix is the first letter of each word of the default zone's display name, so
        // "Pacific Standard Time" gives "PST".
        StringBuilder stringBuilder = new StringBuilder();
        TimeZone tz_short = TimeZone.getDefault();
        String tz_shortName = tz_short.getDisplayName();
        String[] tz_shortarray = null;
        if (!tz_shortName.equalsIgnoreCase("")) {
            tz_shortarray = tz_shortName.split(" ");
        }
        if (tz_shortarray.length > 0) {
            for (int i = 0; i < tz_shortarray.length; i++) {
                char shortletter = tz_shortarray[i].charAt( 0 );
                stringBuilder.append(shortletter);

            }
        }
        // The timestamp is the full month name, two-digit day and four-digit year, then 24-hour
        // time, followed by the zone letters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy - HH:mm:ss");
        // get the current date
        String currentTime = dateFormat.format(Calendar.getInstance().getTime());

        currentTime = currentTime + " " + stringBuilder.toString();

        sgam.setAlert_time(currentTime);
        sgam.setFallAlertEmergencyContact(false);
        sgam.setDeviceType("Mobile");



        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Status_Response> call = apiInterface.sendsmsgmailalert(sgam);
        call.enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {

                // A null body, as on a non-2xx reply, throws inside this block and ends in the
                // generic server-error toast; a 200 reply shows nothing.
                try {
                    if (response.body().statusCode == 200) {
                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Status_Response> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Texts the alert to each emergency contact that has a mobile number, building the same zone
     * letters and timestamp as the server request.
     */
    private void sendSMS(String type) {
        String mapUrl = "";
        String message = "";
        // A missing location, or one at exactly 0,0, is reported as "N/A" instead of a map link.
        if (FallService.mCurrentLocation == null) {
            mapUrl = "N/A";
        } else if (FallService.mCurrentLocation.getLatitude() == 0.0 && FallService.mCurrentLocation.getLongitude() == 0.0) {
            mapUrl = "N/A";
        } else {
            mapUrl = GEO_LINK + FallService.mCurrentLocation.getLatitude() + "," + FallService.mCurrentLocation.getLongitude();
        }
        StringBuilder stringBuilder = new StringBuilder();
        TimeZone tz_short = TimeZone.getDefault();
        String tz_shortName = tz_short.getDisplayName();
        String[] tz_shortarray = null;
        if (!tz_shortName.equalsIgnoreCase("")) {
            tz_shortarray = tz_shortName.split(" ");
        }
        if (tz_shortarray.length > 0) {
            for (int i = 0; i < tz_shortarray.length; i++) {
                char shortletter = tz_shortarray[i].charAt( 0 );
                stringBuilder.append(shortletter);

            }
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy - HH:mm:ss");
        // get the current date
        String currentTime = dateFormat.format(Calendar.getInstance().getTime());

        currentTime = currentTime + " " + stringBuilder.toString();

        // A type other than fall, lowbattery or sos leaves the message empty; this receiver only
        // passes "lowbattery".
        if (type.equalsIgnoreCase("fall")){
            message = "uFallAlert: Fall Alert: , Device: " + Build.MANUFACTURER + ", " + currentTime + ", " + mapUrl;
        }else if (type.equalsIgnoreCase("lowbattery")){
            message = "uFallAlert: Low Battery: , Device: " + Build.MANUFACTURER + ", " + currentTime + ", " + mapUrl;
        }else if (type.equalsIgnoreCase("sos")){
            message = "uFallAlert: SOS: , Device: " + Build.MANUFACTURER + ", " + currentTime + ", " + mapUrl;
        }

        Log.e(Oscillator.TAG, "sendSMS:============> "+message );
        // Contacts come from the shared AppData.list, and when it is null or empty no SMS goes
        // out.
        if (AppData.list!=null){
            if (AppData.list.size()>0){
                for (Emergency_Alert_Response.Emergency_Contacts emergency_contacts:AppData.list) {
                    if (!emergency_contacts.mobileNo.isEmpty()) {

                        //Send SMS Message
                        SmsManager smsManager = SmsManager.getDefault();
                        // No sent or delivery intents are passed, so the result of each send is
                        // never reported back. The text with its map link can pass one SMS's
                        // length, so it goes out in as many parts as it needs.
                        smsManager.sendMultipartTextMessage(emergency_contacts.mobileNo, null, smsManager.divideMessage(message), null, null);
                    }
                }
            }
        }
    }
}
