/*
 * Shows the launch screen, starts background server requests that fill AppData, the local database
 * and the session, and then either blocks the app with a popup when a motion sensor is missing or
 * opens HomeActivity after a fixed wait. onCreate sends the requests only when a network is
 * available, and the payment request also needs a stored email id. None of the requests is awaited
 * before moving on, so their callbacks can arrive after the splash has closed. onResume makes sure
 * a device identifier is cached in the session and AppData and starts AWSStatusCheck. onResume and
 * onDestroy report entry and exit to Firebase Analytics.
 */
package com.evmero.ufallalert.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.deviceanalytics.AWSStatusCheck;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Alert_History_Mdeol;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
import com.evmero.ufallalert.model.Profile_Data;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.Constants;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// this class is used for the splash screen shown on launch before moving to the home screen
public class SplashScreenActivity extends AppCompatActivity {
    private int splashscreenRunCount = 0;
    SessionManager sessionManager;
    //splash screen runs for 4 secs
    private static int SPLASH_TIME_OUT = 4000;
    /**
     * Holds the latest emergency contacts list returned by getEmergencyAlertInfo before it is
     * copied into AppData.list.
     */
    ArrayList<Emergency_Alert_Response.Emergency_Contacts> list;
    /**
     * Private "Preference" file; here it holds only the "fromSplash" flag that marks whether the
     * app has been launched before.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Local database helper; makeFallHistoryRequest uses it to replace the stored fall history.
     */
    dbHelper db;
    /**
     * Used twice: once to decide between the popup and the timed move, and again inside the popup
     * to pick its message.
     */
    private SensorManager sensorManager;
    TextView versioncode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        sessionManager = SessionManager.getInstance(this);
        versioncode = (TextView) findViewById(R.id.tvversion);
        versioncode.setText("v1.0.25.1");
        sharedPreferences = getSharedPreferences("Preference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
            db = new dbHelper(this);
        // Without a network only a toast is shown; the splash still goes on to the sensor check
        // and the timed move to the home screen.
        if (Utility.isNetworkAvailable(this)) {
            if(sessionManager.getStringData("emailid")!=null){
                callInvoicedeatilsData();
            }
            getProfileData();
            makeFallHistoryRequest();
            getEmergencyAlertInfo();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
        }
        // on the first launch the battery level setting defaults to 30
        if (!sharedPreferences.getBoolean("fromSplash", false))
            sessionManager.setIntegerData("batterylevel",30);
        // The flag is written after the check, so the default of 30 is applied once and later
        // launches keep whatever value the session holds.
        editor.putBoolean("fromSplash", true);
        editor.apply();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        /* If accelerometer, gyroscope or linear acceleration sensor not available show alert dialog to user */
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null ||
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null || sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) == null) {
            showAppDoesNotSupportPopup();
        } else {
            proceedToMove();
        }
    }

    /**
     * Method for call api for payment details
     */
    private void callInvoicedeatilsData() {
        // Uses the payment client, while the other requests use ApiClient.getClient().
        ApiInterface apiService = ApiClient.paymentgetClient().create(ApiInterface.class);
        String deviceImei=Utility.getImeiNo(this);
        // Sends the device identifier, the stored email id and a fixed app name as the query.
        Call<PaymentDetailsByEmailid> getpayment=apiService.getPaymentDetailsbyEmailID(deviceImei,sessionManager.getStringData("emailid"),"uFallAlert");
        getpayment.enqueue(new Callback<PaymentDetailsByEmailid>() {
            @Override
            public void onResponse(Call<PaymentDetailsByEmailid> call, Response<PaymentDetailsByEmailid> response) {
                // Retrofit gives a null body for non-2xx responses, so nothing is saved in that
                // case or when data is missing.
                PaymentDetailsByEmailid body=response.body();
                if (body != null) {
                    if(body.getData()!=null) {
                        Utility.savedatatosession(body,SplashScreenActivity.this);
                    }
                }
            }

            // A failed payment request is ignored and leaves the session as it was.
            @Override
            public void onFailure(Call<PaymentDetailsByEmailid> call, Throwable t) {

            }
        });
    }

    /**
     * Method for show dialog for app does not support
     */
    //show an popup if accelerometer, gyroscope or linear acceleration sensor not available in device
    public void showAppDoesNotSupportPopup() {
        // Reached only from onCreate, and proceedToMove is not called in that case, so the app
        // stays here until the user closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.app_not_support_popup);
        // Outside touches cannot close the dialog. Back cancels it and closes the app as OK does.
        dialog.setCanceledOnTouchOutside(false);
        TextView ok = (TextView) dialog.findViewById(R.id.bgok);
        TextView message = (TextView) dialog.findViewById(R.id.msg);
        String msg;
        // Checks in a fixed order: accelerometer first, then gyroscope, otherwise linear
        // acceleration. For example, a device with an accelerometer and a gyroscope but no linear
        // acceleration sensor gets the appdoesnotsupport message.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            msg = getResources().getString(R.string.accelnotsupport);
        } else if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
            msg = getResources().getString(R.string.magnotonotsupport);
        } else {
            msg = getResources().getString(R.string.appdoesnotsupport);
        }
        message.setText(msg);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // Handles the cancel that Back triggers, so leaving the dialog always ends the activity,
        // just as OK does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Method for call the home activity after particular time
     */
    private void proceedToMove() {
        // A thread is a piece of code that is runs in background with ui in forground. If we don't use Thread here then the whole UI will be blocked
        Thread t = new Thread(splashScreenComplete);
        t.start();
    }

    // Runnable is a an object of a code block that we are going to spwan into Thread
    Runnable splashScreenComplete = new Runnable() {
        @Override
        public void run() {
            try {
                // Blocks the worker thread only; the main thread stays free to draw the splash
                // layout and run the network callbacks.
                Thread.sleep(SPLASH_TIME_OUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Left with Back before the wait ended: the home screen is not opened.
                if (!isFinishing()) {
                    startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    finish();
                }
            }
        }
    };

    /**
     * Async call to get Alert history data when the splash screen is loaded
     */
    private void makeFallHistoryRequest() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(this));
        Call<Alert_History_Mdeol> call = apiService.getFallHistory(jsonObject);
        call.enqueue(new Callback<Alert_History_Mdeol>() {
            @Override
            public void onResponse(Call<Alert_History_Mdeol> call, Response<Alert_History_Mdeol> response) {
                try {
                    // Only a 200 status inside the body counts as success; a 503 shows the
                    // server's own message as a toast.
                    if (response.body() != null && response.body().statusCode == 200) {
                        ArrayList<Alert_History_Mdeol.Alert_Response> list = response.body().response;
                        // The stored fall history is deleted and then rewritten, so the local
                        // table mirrors the server list instead of adding to it.
                        db.deleteFallHistoryData();
                        db.insertFallHistoryData(list);
                    }else if(response.body().statusCode==503){
                        Toast.makeText(SplashScreenActivity.this.getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure(Call<Alert_History_Mdeol> call, Throwable t) {
                // Network or parsing failures show a generic server error toast and a log line; no
                // retry is made.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                Log.e("TAG", "onFailure:====> fall history");
            }
        });
    }

    /**
     * Async call to get emergency alert contacts when the splash screen is loaded
     */
    private void getEmergencyAlertInfo() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(this));
        Call<Emergency_Alert_Response> call = apiService.getEmergencyAletInfo(jsonObject);
        call.enqueue(new Callback<Emergency_Alert_Response>() {
            @Override
            public void onResponse(Call<Emergency_Alert_Response> call, Response<Emergency_Alert_Response> response) {
                try {
                    if (response.body() != null && response.body().statusCode == 200) {
                        list = response.body().response;
                        // An empty contact list leaves AppData.list and the "familyalert" flag as
                        // they were; a non-empty one replaces the list and sets the flag.
                        if (list.size() > 0) {
                            AppData.list.clear();
                            AppData.list.addAll(list);
                            sessionManager.setBooleanData("familyalert",true);
                        }
                    }else if(response.body().statusCode==503){
                        Toast.makeText(SplashScreenActivity.this.getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Emergency_Alert_Response> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                Log.e("TAG", "onFailure:====> emergency");
            }
        });
    }

    /**
     * Async call to get user profile data when the splash screen is loaded
     */
    private void getProfileData() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(this));
        Call<Profile_Data> call = apiService.getUserProfileData(jsonObject);
        call.enqueue(new Callback<Profile_Data>() {
            @Override
            public void onResponse(Call<Profile_Data> call, Response<Profile_Data> response) {
                try {
                    if (response.body() != null && response.body().statusCode == 200) {
                        // The profile is kept only in memory in AppData, not in the session or the
                        // database.
                        AppData.profileData = response.body().response;
                    }else if(response.body().statusCode==503){
                        Toast.makeText(SplashScreenActivity.this.getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
                // Placed after the try block, so the progress dialog is dismissed after every
                // response, even when reading it threw.
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Profile_Data> call, Throwable t) {
                Utility.dismissProgressbarDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                Log.e("TAG", "onFailure:====> profile");
            }
        });
    }


    /**
     * handling onResume() activity lifecycle completely
     * fetch the IMEI value from SharedPref & check AWS availability
     **/
    @Override
    protected void onResume() {
        super.onResume();
        // Reacquired here as well as in onCreate, so this method does not depend on the field
        // being set earlier.
        sessionManager = SessionManager.getInstance(this);
        String imei = sessionManager.getStringData(Constants.IMEI);
        // The identifier is read from the session first and fetched from the device only when
        // missing, and the result is cached for later launches.
        if (imei == null || imei.isEmpty()) {
            //fetch imei no. and then set to sharedPref
            imei = Utility.getImeiNo(getApplicationContext());
            sessionManager.setStringData(Constants.IMEI, imei);
        }
        // A second check is needed because the device fetch can also return nothing; in that case
        // AppData is not set and AWSStatusCheck is not started.
        if (imei != null && !imei.isEmpty()) {
            AppData appData = AppData.getInstance();
            appData.setImeiNo(imei);
            new AWSStatusCheck(this);
        }

        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.splash_screen_name), getResources().getString(R.string.splash_screen_entered));
        // A second event carries the version text that onCreate shows, so analytics can group
        // splash entries by build.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.splash_screen_name),  "1.0.25.1");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy(); it uses the application context, so it does not depend on
        // the destroyed activity.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.splash_screen_name), getResources().getString(R.string.splash_screen_exit));
    }

}
