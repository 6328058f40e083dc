/*
 * Runs a fall-sensitivity test that calibrates detection thresholds before the user reaches
 * HomeActivity. On creation it fetches default thresholds, asks for permissions and overlay
 * access, stops a running FallService, and registers for accelerometer and magnetic-field events.
 * Each event derives motion values, stores them through dbHelper, and counts drops until count
 * reaches 4. It then turns the stored minima and maxima into thresholds, uploads them, copies them
 * into the AppData singleton and opens HomeActivity. The server may also send standard thresholds
 * through a dialog that lets the user accept them or keep testing.
 */
package com.evmero.ufallalert.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.firebase.MyFirebaseMessagingService;
import com.evmero.ufallalert.model.Alert_History_Mdeol;
import com.evmero.ufallalert.model.Datavalues;
import com.evmero.ufallalert.model.DeviceOSDetailsModel;
import com.evmero.ufallalert.model.Device_Standard_Data;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.Get_Device_Sensitivity_Model;
import com.evmero.ufallalert.model.Save_Mobile_Sensitivity_Model;
import com.evmero.ufallalert.model.Status_Response;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.service.FallService;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.AppStrings;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both buttons and both sensors report to this one instance, so a single unregisterListener(this)
 * stops accelerometer and magnetic events together.
 */
public class Fall_Configure_Act extends AppCompatActivity implements View.OnClickListener, SensorEventListener {
    /**
     * Requested on its own with request code 5 on Android R and later; onRequestPermissionsResult
     * only matches PERMISSION_REQUEST_CODE, so this result is not acted on here.
     */
    private static final String[] BACKGROUND_LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    /**
     * Filled by getDeviceSerialNumber and copied into deviceOSDetailsModel; being static, it is
     * shared by every instance of this activity.
     */
    static String serialNumber;

    /**
     * Fields ending in _t hold the previous event's values. slope is accel minus accel_th, so a
     * reading counts as a drop only when the acceleration magnitude is at least 14; a magnitude of
     * 16 gives slope 2.
     */
    double accel, accel_th = 14, slope,
            accel_t = 0, az_t = 0, pitch_t = 0, roll_t = 0,
            magpitch, magroll, magaz, acc_X_t = 0, acc_Y_t = 0, acc_Z_t = 0,
            acc_X, acc_Y, acc_Z, gyro_X, gyro_Y, gyro_Z, az, pitch, roll, angle_acc;
    /**
     * freq scales the summed magnetic change into orient_ang, which keeps its last value between
     * magnetic events.
     */
    double freq = 30.0, orient_ang = 0;
    /**
     * Threshold fields are written by sendDeviceSensitivityDatatoServer and read again in its
     * callback. count starts at 1, so three counted drops bring it to 4 and end the test.
     */
    int angleaceesmax, angleaccessmin, orientmax, orientmin, linavgmax, linavgmin, maxaccel, minaccel, count = 1;
    /**
     * ALPHA weights the old gravity estimate, so each accelerometer event moves gravityV only 10%
     * toward the new reading.
     */
    static final float ALPHA = 0.9f, ALPHA2 = 0.8f;
    /**
     * Starts at zero and converges over many events; a first reading of 9.8 on Z makes gravityV[2]
     * 0.98.
     */
    float[] gravityV = new float[3];
    SensorManager sensorManager;
    Sensor sensoraccelorometer;
    Sensor gyrometer;
    Sensor sensorVector;
    /**
     * lin_acc_* are raw acceleration minus the gravity estimate; avg_lin1..3 are their projections
     * onto the gravity direction, summed into avg_lin_total.
     */
    private double lin_acc_X, lin_acc_Y, lin_acc_Z, avg_gravity, avg_lin1, avg_lin2, avg_lin3, avg_lin_total, avg_lin_th = 3.0;
    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];
    dbHelper dbHelper;
    Button testbtn, skip;
    ArrayList<Emergency_Alert_Response.Emergency_Contacts> list;
    int i = 3, REQUEST_DRAW = 123;
    ConstraintLayout thakuconst;
    /**
     * Time in milliseconds of the last counted drop; 0 until the first drop is counted.
     */
    Long timeStamp = 0L;
    SessionManager sessionManager;
    /**
     * Shared model: getDeviceOSDetails fills it and sendDeviceDetailstoserver posts this same
     * object.
     */
    DeviceOSDetailsModel deviceOSDetailsModel = new DeviceOSDetailsModel();
    /**
     * autoSensitivitydialog is created on first use and reused by each later call to
     * showAutoSensitivtyDataDialog.
     */
    Dialog autoSensitivitydialog = null, dialog;
    ImageView dropImage;
    /**
     * Set from a 200 device-details response; the dialog's OK button applies thresholds only when
     * this is non-null.
     */
    Device_Standard_Data.DeviceResponse standardData;
    /**
     * Set to 1 by sendDeviceDetails and checked on Android R and later so the batch of server
     * calls is not started twice.
     */
    int issenddevicecalled = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(Fall_Configure_Act.this);
        setContentView(R.layout.fall_demo_layout);
        dbHelper = new dbHelper(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensoraccelorometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorVector = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        thakuconst = findViewById(R.id.constthankyou);
        testbtn = findViewById(R.id.btn_test);
        skip = findViewById(R.id.btn_skipfall);
        dropImage = findViewById(R.id.drop_image);
        // The callback uses sessionManager, which is assigned a few lines below; Retrofit delivers
        // the callback on the main thread after onCreate returns, so it is set by then.
        getDefaultDeviceSensitivityData();

        Glide.with(getApplicationContext())
                .load(R.drawable.drop_mobile)
                .into(dropImage);


        sessionManager = SessionManager.getInstance(this);

        testbtn.setOnClickListener(this);
        skip.setOnClickListener(this);
        // Either shows the permission dialog or, when the checked permissions are all granted,
        // sends device details at once.
        permissionRequest();
        // The overlay dialog is shown independently, so it can appear together with the permission
        // dialog.
        drawOverlayPermission();

        // A running FallService is stopped before the test sensors are registered.
        boolean running = isMyServiceRunning(FallService.class);
        if (running) {
            Intent intent = new Intent(getApplicationContext(), FallService.class);
            stopService(intent);
        }

        // SENSOR_DELAY_NORMAL events from both sensors arrive in onSensorChanged; a missing sensor
        // is only logged, and the test then cannot count drops.
        if (sensoraccelorometer != null) {
            sensorManager.registerListener(this, sensoraccelorometer, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Log.e("ypp", "accelrometer not supported");
        }
        if (sensorVector != null) {
            sensorManager.registerListener(this, sensorVector, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Log.e("ypp", "Rotation Vector not supported");
        }
    }

    /**
     * Matches by fully qualified class name against the running services that ActivityManager
     * reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    private void drawOverlayPermission() {
        // The dialog is skipped when overlay drawing is already allowed.
        if (!Settings.canDrawOverlays(this)) {
            homeoverlaypermission();
        }
    }

    /**
     * Explanation dialog shown before requesting permissions; touching outside does not close it,
     * and cancelling it with back finishes the activity.
     */
    public void showBackgroundLocation() {
        Dialog dialog;
        TextView okbutton;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.background_location_permission_popup);
        dialog.setCanceledOnTouchOutside(false);
        okbutton = (TextView) dialog.findViewById(R.id.bgok);
        TextView privacy = dialog.findViewById(R.id.tv_privacypolicy);
        dialog.show();
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy page in WebViewActivity, which reads the address from the
                // "weburl" extra.
                Intent i = new Intent(Fall_Configure_Act.this, WebViewActivity.class);
                i.putExtra("weburl", "https://fallapp-vendor.example/ufallalert/privacy/");
                startActivity(i);
            }
        });
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a wider set than permissionRequest checks; the answer arrives in
                // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
                ActivityCompat.requestPermissions(Fall_Configure_Act.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, AppStrings.PermissionCode.PERMISSION_REQUEST_CODE);
                dialog.dismiss();
            }
        });
        // Cancelling, for example with the back key, closes the whole activity without any
        // permission request.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }


    /**
     * Dialog sending the user to the system overlay-permission screen; as with the location
     * dialog, cancelling finishes the activity.
     */
    public void homeoverlaypermission() {
        Dialog dialog;
        TextView okbutton;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.usage_states_overlay_dialog);
        dialog.setCanceledOnTouchOutside(false);
        okbutton = (TextView) dialog.findViewById(R.id.ok);
        dialog.show();

        // Closes the dialog straight away when the permission is already granted.
        if (Settings.canDrawOverlays(this)) {
            dialog.dismiss();

        }

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The settings screen returns to onActivityResult under REQUEST_DRAW.
                startActivityForResult(intent, REQUEST_DRAW);
                dialog.dismiss();

            }

        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * All six permissions must be granted to skip the dialog; one missing permission is enough to
     * show it.
     */
    private void permissionRequest() {

        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            showBackgroundLocation();
        } else {
            sendDeviceDetails();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppStrings.PermissionCode.PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Returns early only when both fine and coarse location are missing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // On Android R and later the extra background-location request is made, and the
                // server calls run only if issenddevicecalled is still 0. Below R they run each
                // time a grant arrives, without that guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ActivityCompat.requestPermissions(this, BACKGROUND_LOCATION_PERMISSIONS, 5);
                    if (Utility.getImeiNo(this) != null) {
                        try {
                            if (issenddevicecalled == 0) {
                                sendDeviceDetails();
                                makeFallHistoryRequest();
                                getEmergencyAlertInfo();
                                getDefaultDeviceSensitivityData();
                            }
                        } catch (Exception e) {

                        }
                    }

                } else {
                    if (Utility.getImeiNo(this) != null) {
                        sendDeviceDetails();
                        makeFallHistoryRequest();
                        getEmergencyAlertInfo();
                    }

                }
                // Sensors are registered again after a grant, so the test keeps running.
                if (sensoraccelorometer != null) {
                    sensorManager.registerListener(this, sensoraccelorometer, SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    Log.e("ypp", "accelrometer not supported");
                }
                if (sensorVector != null) {
                    sensorManager.registerListener(this, sensorVector, SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    Log.e("ypp", "Rotation Vector not supported");
                }
            }
        }
    }

    /**
     * Sets the guard flag before any network check, so a failed attempt without network also
     * blocks the R-and-later retry.
     */
    private void sendDeviceDetails() {
        issenddevicecalled = 1;
        DeviceOSDetailsModel deviceOSDetailsModel = getDeviceOSDetails();
        deviceOSDetailsModel.setFcm_id(MyFirebaseMessagingService.getToken_2(this));
        // Needs both a network and an IMEI; otherwise only a no-network toast is shown.
        if (Utility.isNetworkAvailable(this) && deviceOSDetailsModel != null && Utility.getImeiNo(this) != null) {
            sendDeviceDetailstoserver();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the shared model; the callback is the only path that shows the standard-threshold
     * dialog.
     */
    private void sendDeviceDetailstoserver() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Device_Standard_Data> call = apiInterface.sendDeviceDetails(deviceOSDetailsModel);

        call.enqueue(new Callback<Device_Standard_Data>() {
            @Override
            public void onResponse(Call<Device_Standard_Data> call, Response<Device_Standard_Data> response) {
                // A null body throws when read, and the catch turns that into the server-error
                // toast.
                try {
                    Log.e("TAG", "onResponse code: " + response.body().statusCode);
                    Log.e("TAG", "onResponse: " + response.body().message);
                    Log.e("TAG", "onResponse: " + response.body().response);
                    // 200 stores the flag and standard data and shows the dialog; 503 shows the
                    // server message; any other code is silent.
                    if (response.body().statusCode == 200) {
                        sessionManager.setBooleanData("devicedetails", true);
                        standardData = response.body().response;
                        showAutoSensitivtyDataDialog();

                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Device_Standard_Data> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the dialog once at 90% of screen width (1080 px gives 972 px). Click listeners are
     * set again on each call, replacing the previous ones.
     */
    public void showAutoSensitivtyDataDialog() {
        if (autoSensitivitydialog == null) {
            autoSensitivitydialog = new Dialog(this);
            autoSensitivitydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            autoSensitivitydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            autoSensitivitydialog.setContentView(R.layout.device_sensitivity_popup);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = (int) (displayMetrics.widthPixels * 0.90);
            autoSensitivitydialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        Button ok = autoSensitivitydialog.findViewById(R.id.bgdeviceok);
        Button iwanttest = autoSensitivitydialog.findViewById(R.id.iwanttest);

        // An already-visible dialog is dismissed and shown again, not stacked a second time.
        if (autoSensitivitydialog.isShowing()) {
            autoSensitivitydialog.dismiss();
            autoSensitivitydialog.show();
        } else {
            autoSensitivitydialog.show();
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting the standard data ends the test: sensors stop, the fractional values
                // are truncated to int into AppData, and HomeActivity opens. With no standardData
                // only the dialog closes.
                sessionManager.setBooleanData("configuremobile", true);

                if (sensorVector != null) {
                    sensorManager.unregisterListener(Fall_Configure_Act.this);
                } else {
                    Log.e("ypp", "Rotation Vector not supported");
                }

                if (sensoraccelorometer != null) {
                    sensorManager.unregisterListener(Fall_Configure_Act.this);
                }

                if (standardData != null) {
                    AppData.getInstance().setAccel_min((int) standardData.accel_min);
                    AppData.getInstance().setAccel_max((int) standardData.accel_max);
                    AppData.getInstance().setAngle_access_min((int) standardData.angle_access_min);
                    AppData.getInstance().setAngle_access_max((int) standardData.angle_access_max);
                    AppData.getInstance().setOrient_angle_min((int) standardData.orient_angle_min);
                    AppData.getInstance().setOrient_angle_max((int) standardData.orient_angle_max);
                    AppData.getInstance().setLin_gravity_min((int) standardData.lin_gravity_min);
                    AppData.getInstance().setLin_gravity_max((int) standardData.lin_gravity_max);

                    startActivity(new Intent(Fall_Configure_Act.this, HomeActivity.class));
                    finish();
                }

                autoSensitivitydialog.dismiss();
            }
        });

        // Continues the test: sensors are unregistered and registered again. count and timeStamp
        // are left as they are, so drops already counted still stand.
        iwanttest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sensorVector != null) {
                    sensorManager.unregisterListener(Fall_Configure_Act.this);
                } else {
                    Log.e("ypp", "Rotation Vector not supported");
                }

                if (sensoraccelorometer != null) {
                    sensorManager.unregisterListener(Fall_Configure_Act.this);
                }

                if (sensoraccelorometer != null) {
                    sensorManager.registerListener(Fall_Configure_Act.this, sensoraccelorometer, SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    Log.e("ypp", "accelrometer not supported");
                }
                if (sensorVector != null) {
                    sensorManager.registerListener(Fall_Configure_Act.this, sensorVector, SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    Log.e("ypp", "Rotation Vector not supported");
                }
                autoSensitivitydialog.dismiss();
            }
        });

    }

    /**
     * Fills the shared model in place and returns that same object; getInfo and
     * getDeviceSerialNumber add CPU and serial fields.
     */
    public DeviceOSDetailsModel getDeviceOSDetails() {

        deviceOSDetailsModel.setDeviceType("Mobile");
        deviceOSDetailsModel.setOs_version(Build.VERSION.RELEASE);
        deviceOSDetailsModel.setKernel_version(System.getProperty("os.version"));
        deviceOSDetailsModel.setDevice_name(getDeviceName());
        sessionManager.setStringData("devicename", getDeviceName());
        deviceOSDetailsModel.setImei(Utility.getImeiNo(this));
        getInfo("Hardware");
        getDeviceSerialNumber();
        return deviceOSDetailsModel;
    }


    // Reads the serial number through the hidden SystemProperties class
    private void getDeviceSerialNumber() {
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // "Error" is the default returned when the first property is absent, which triggers
            // the second lookup. On any exception the serial field stays unset.
            serialNumber = (String) (get.invoke(c, "sys.serialnumber", "Error"));
            if (serialNumber.equals("Error")) {
                serialNumber = (String) (get.invoke(c, "ril.serialnumber", "Error"));
            }
            deviceOSDetailsModel.setSerial_number(serialNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Copies the /proc/cpuinfo line containing fieldName into the device model
    private void getInfo(String fieldName) {

        String aLine;
        BufferedReader br = null;

        File file = new File("/proc/cpuinfo");
        if (file.exists()) {
            try {
                br = new BufferedReader(new FileReader(file));
                while ((aLine = br.readLine()) != null) {
                    if (fieldName.equalsIgnoreCase("Hardware")) {
                        if (aLine.contains(fieldName)) {
                            deviceOSDetailsModel.setCpu_model(aLine);
                        }
                    } else {
                        if (aLine.contains(fieldName))
                            deviceOSDetailsModel.setCpu_make(aLine);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Avoids repeating the maker: manufacturer "maker" with model "maker M1" gives "Maker M1";
     * with model "M1" it gives "Maker M1" too.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input and upper-cases only the first character, so "aB" becomes
     * "AB".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * On 200 a non-empty contact list replaces AppData.list and sets "familyalert"; an empty list
     * leaves the previous contents. Errors and failures are ignored without a message.
     */
    private void getEmergencyAlertInfo() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(this));

        Call<Emergency_Alert_Response> call = apiInterface.getEmergencyAletInfo(jsonObject);

        call.enqueue(new Callback<Emergency_Alert_Response>() {
            @Override
            public void onResponse(Call<Emergency_Alert_Response> call, Response<Emergency_Alert_Response> response) {
                try {
                    if (response.body().statusCode == 200) {
                        list = response.body().response;
                        if (list.size() > 0) {
                            AppData.list.clear();
                            AppData.list.addAll(list);
                            sessionManager.setBooleanData("familyalert", true);
                        }

                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Emergency_Alert_Response> call, Throwable t) {

            }
        });

    }

    /**
     * On 200 the local fall-history table is cleared and refilled with the server list.
     */
    private void makeFallHistoryRequest() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(this));

        Call<Alert_History_Mdeol> call = apiInterface.getFallHistory(jsonObject);

        call.enqueue(new Callback<Alert_History_Mdeol>() {
            @Override
            public void onResponse(Call<Alert_History_Mdeol> call, Response<Alert_History_Mdeol> response) {
                try {
                    if (response.body().statusCode == 200) {
                        ArrayList<Alert_History_Mdeol.Alert_Response> list = response.body().response;
                        dbHelper db = new dbHelper(Fall_Configure_Act.this);
                        db.deleteFallHistoryData();
                        db.insertFallHistoryData(list);


                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Alert_History_Mdeol> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.btn_skipfall:
                sessionManager.setBooleanData("skipclicked", true);
                if (sensorVector != null) {
                    sensorManager.unregisterListener(this);
                } else {
                    Log.e("ypp", "Rotation Vector not supported");
                }

                if (sensoraccelorometer != null) {
                    sensorManager.unregisterListener(this);
                }

                startActivity(new Intent(this, HomeActivity.class));
                finish();
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.fallconfig_screen_name), getResources().getString(R.string.fallconfig_skip_btn_clicked));
                break;

            case R.id.btn_test:
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.fallconfig_screen_name), getResources().getString(R.string.fallconfig_test_btn_clicked));
                break;
        }
    }

    /**
     * Runs only with a network. On 200 it takes the first list element; an empty list throws, and
     * the catch shows the server-error toast. It marks "configuremobile" true before any test is
     * done.
     */
    private void getDefaultDeviceSensitivityData() {
        boolean isNetworkAvail = Utility.isNetworkAvailable(getApplicationContext());
        if (isNetworkAvail) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<Get_Device_Sensitivity_Model> call = apiInterface.getDeviceSensitivityData();
            call.enqueue(new Callback<Get_Device_Sensitivity_Model>() {
                @Override
                public void onResponse(Call<Get_Device_Sensitivity_Model> call, Response<Get_Device_Sensitivity_Model> response) {
                    try {
                        if (response.body().statusCode == 200) {
                            sessionManager.setBooleanData("configuremobile", true);
                            Get_Device_Sensitivity_Model.GetResponseModel deviceData = response.body().response.get(0);
                            AppData.getInstance().setAccel_min((int) deviceData.accel_min);
                            AppData.getInstance().setAccel_max((int) deviceData.accel_max);
                            AppData.getInstance().setAngle_access_min((int) deviceData.angle_access_min);
                            AppData.getInstance().setAngle_access_max((int) deviceData.angle_access_max);
                            AppData.getInstance().setOrient_angle_min((int) deviceData.orient_angle_min);
                            AppData.getInstance().setOrient_angle_max((int) deviceData.orient_angle_max);
                            AppData.getInstance().setLin_gravity_min((int) deviceData.lin_gravity_min);
                            AppData.getInstance().setLin_gravity_max((int) deviceData.lin_gravity_max);

                        } else if (response.body().statusCode == 503) {
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Get_Device_Sensitivity_Model> call, Throwable t) {
                    // On failure the thank-you view is hidden and any progress dialog is
                    // dismissed.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                    thakuconst.setVisibility(View.GONE);
                    Utility.dismissProgressbarDialog();
                }
            });
        }
    }


    // Derives sensitivity thresholds from the recorded test values and uploads them
    private void sendDeviceSensitivityDatatoServer() {
        // Each dbHelper min/max value must be an integer string for parseInt.
        Save_Mobile_Sensitivity_Model model = new Save_Mobile_Sensitivity_Model();

        maxaccel = Integer.parseInt(dbHelper.getMaxAccelValue());
        minaccel = Integer.parseInt(dbHelper.getMinAccelValue());

        // Minima are raised to a floor and maxima get a fixed margin. Recorded accel 12..25
        // becomes 20..55, and a linear range of -20..4 becomes -15..39.
        if (minaccel < 20) {
            minaccel = 20;
        }

        maxaccel = maxaccel + 30;
        angleaceesmax = Integer.parseInt(dbHelper.getMaxAngleaccessValue());
        angleaccessmin = Integer.parseInt(dbHelper.getMinAngleaccessValue());

        if (angleaccessmin < 25) {
            angleaccessmin = 25;
        }

        angleaceesmax = angleaceesmax + 40;
        orientmax = Integer.parseInt(dbHelper.getMaxorientangleValue());
        orientmin = Integer.parseInt(dbHelper.getMinorientangleValue());

        if (orientmin < 40) {
            orientmin = 40;
        }

        orientmax = orientmax + 300;
        linavgmax = Integer.parseInt(dbHelper.getMaxavglintotalValue());
        linavgmin = Integer.parseInt(dbHelper.getMinavglintotalValue());
        if (linavgmin < -15) {
            linavgmin = -15;
        }

        linavgmax = linavgmax + 35;

        model.setAccel_min(String.valueOf(minaccel));
        model.setAccel_max(String.valueOf(maxaccel));
        model.setAngle_access_min(String.valueOf(angleaccessmin));
        model.setAngle_access_max(String.valueOf(angleaceesmax));
        model.setOrient_angle_min(String.valueOf(orientmin));
        model.setOrient_angle_max(String.valueOf(orientmax));
        model.setLin_gravity_min(String.valueOf(linavgmin));
        model.setLin_gravity_max(String.valueOf(linavgmax));
        model.setImei(Utility.getImeiNo(this));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Status_Response> call = apiInterface.storeMobileSensitivityData(model);


        // The callback reads the fields set above. On 200 it copies them into AppData and opens
        // HomeActivity; on network failure it still opens HomeActivity, with extra "fallconfig"
        // true.
        call.enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {
                try {
                    if (response.body().statusCode == 200) {
                        sessionManager.setBooleanData("configuremobile", true);
                        dbHelper.fetchDeviceSensitivityData();
                        AppData.getInstance().setAccel_min(minaccel);
                        AppData.getInstance().setAccel_max(maxaccel);
                        AppData.getInstance().setAngle_access_min(angleaccessmin);
                        AppData.getInstance().setAngle_access_max(angleaceesmax);
                        AppData.getInstance().setOrient_angle_min(orientmin);
                        AppData.getInstance().setOrient_angle_max(orientmax);
                        AppData.getInstance().setLin_gravity_min(linavgmin);
                        AppData.getInstance().setLin_gravity_max(linavgmax);
                        startActivity(new Intent(Fall_Configure_Act.this, HomeActivity.class));
                        finish();
                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Status_Response> call, Throwable t) {
                Intent intent = new Intent(Fall_Configure_Act.this, HomeActivity.class);
                intent.putExtra("fallconfig", true);
                startActivity(intent);
                finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            acc_X = sensorEvent.values[0];
            acc_Y = sensorEvent.values[1];
            acc_Z = sensorEvent.values[2];
            // Low-pass step: previous gravity Z 9.8 and reading 12 give 0.9*9.8 + 0.1*12 = 10.02.
            gravityV[0] = (float) (ALPHA * gravityV[0] + (1 - ALPHA) * acc_X);
            gravityV[1] = (float) (ALPHA * gravityV[1] + (1 - ALPHA) * acc_Y);
            gravityV[2] = (float) (ALPHA * gravityV[2] + (1 - ALPHA) * acc_Z);

            // Continuing the example, lin_acc_Z is 12 - 10.02 = 1.98.
            lin_acc_X = acc_X - gravityV[0];
            lin_acc_Y = acc_Y - gravityV[1];
            lin_acc_Z = acc_Z - gravityV[2];

            // Dot product of linear acceleration with gravity divided by gravity's length; with
            // gravity only on Z, the Z example gives 1.98*10.02/10.02 = 1.98.
            avg_gravity = Math.sqrt(Math.pow(gravityV[0], 2) + Math.pow(gravityV[1], 2) + Math.pow(gravityV[2], 2));
            avg_lin1 = (lin_acc_X * gravityV[0]) / avg_gravity;
            avg_lin2 = (lin_acc_Y * gravityV[1]) / avg_gravity;
            avg_lin3 = (lin_acc_Z * gravityV[2]) / avg_gravity;
            avg_lin_total = avg_lin1 + avg_lin2 + avg_lin3;
            System.arraycopy(sensorEvent.values, 0, accelerometerReading,
                    0, accelerometerReading.length);
            // A phone at rest reading (0, 0, 9.8) gives accel 9.8 and slope -4.2, so no drop is
            // counted.
            accel = Math.sqrt(Math.pow(acc_X, 2) + Math.pow(acc_Y, 2) + Math.pow(acc_Z, 2));
            slope = accel - accel_th;
            // Angle between the current and the previous acceleration vector, in degrees
            double dot = (acc_X * acc_X_t + acc_Y * acc_Y_t + acc_Z * acc_Z_t);
            // On the first accelerometer event accel_t is 0, so dot/len is 0/0 = NaN. NaN fails
            // both bounds and yields angle 0. Previous (0,0,9.8) with current (9.8,0,0) gives dot
            // 0 and 90 degrees.
            double len = accel * accel_t;
            double temp = dot / len;
            if (temp <= 1 && temp >= -1) {
                angle_acc = Math.acos(dot / len) * (180 / Math.PI);
            } else {
                angle_acc = 0;
            }
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            az = sensorEvent.values[0];
            pitch = sensorEvent.values[1];
            roll = sensorEvent.values[2];
            // az, pitch and roll hold the three TYPE_MAGNETIC_FIELD components here, not
            // orientation angles. The value is the summed absolute change since the previous
            // magnetic event, times freq. For example, changes of 1, 2 and 0.5 give 3.5 × 30 =
            // 105. The first magnetic event has no previous one, so it counts as no change.
            orient_ang = (az_t == 0 && pitch_t == 0 && roll_t == 0) ? 0 : freq * (Math.abs((az) - (az_t)) + Math.abs((pitch) - (pitch_t)) + Math.abs((roll) - (roll_t)));
        }

        // Each event from either sensor inserts one row, so values from the other sensor repeat
        // their last figures.
        Datavalues dData = new Datavalues();
        dData.setAccel(String.valueOf(accel));
        dData.setSlope(String.valueOf(slope));
        dData.setAngle_acc(String.valueOf(angle_acc));
        dData.setOrient_ang(String.valueOf(orient_ang));
        dData.setAvglintotal(String.valueOf(avg_lin_total));
        dbHelper.insertData(dData);

        // Count a test drop at most once every two seconds
        Long currenttimestamp = System.currentTimeMillis();
        // A drop 1.5 s after the last counted one is ignored, and one 2.1 s after it counts. With
        // timeStamp 0 the difference is the current time, so the first drop passes this branch.
        if (Math.abs(currenttimestamp - timeStamp) >= 2000 && slope >= 0 && accel >= 5) {
            timeStamp = System.currentTimeMillis();
            count++;
        } else if (timeStamp == 0 && slope >= 0 && accel >= 5) {
            timeStamp = System.currentTimeMillis();
            count++;
        }


        // count 4 means three counted drops, since count starts at 1.
        if (count >= 4) {
            if (sensorVector != null) {
                sensorManager.unregisterListener(this);
            } else {
                Log.e("ypp", "Rotation Vector not supported");
            }
            if (sensoraccelorometer != null) {
                sensorManager.unregisterListener(this);
            } else {
                Log.e("ypp", "accelrometer not supported");
            }

            // The test button is hidden and the thank-you view shown; "skipclicked" false records
            // that the test was completed.
            testbtn.setVisibility(View.GONE);
            thakuconst.setVisibility(View.VISIBLE);
            sessionManager.setBooleanData("skipclicked", false);
            // Without an IMEI no upload is scheduled, and the activity stays on the thank-you
            // view.
            if (Utility.getImeiNo(this) != null) {
                // Sensor events arrive on the main thread, so the sensitivity upload is posted to
                // run two seconds later instead of pausing that thread.
                new Handler(Looper.getMainLooper()).postDelayed(this::sendDeviceSensitivityDatatoServer, 2000);
            }

        } else {
            // Shows progress such as "2/3"; the first event shows "1/3" before any drop.
            testbtn.setText(count + "/" + 3);
        }
        // Kept for the next event's angle and magnetic-change calculations. Values are copied on
        // every event, so a magnetic event carries the last accelerometer reading forward
        // unchanged.
        accel_t = accel;
        acc_X_t = acc_X;
        acc_Y_t = acc_Y;
        acc_Z_t = acc_Z;
        az_t = az;
        pitch_t = pitch;
        roll_t = roll;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.fallconfig_screen_name), getResources().getString(R.string.fallconfig_screen_entered));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensorVector != null) {
            sensorManager.unregisterListener(this);
        } else {
            Log.e("ypp", "Rotation Vector not supported");
        }

        if (sensoraccelorometer != null) {
            sensorManager.unregisterListener(this);
        }
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.fallconfig_screen_name), getResources().getString(R.string.fallconfig_screen_exit));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DRAW) {
        }
    }

}
