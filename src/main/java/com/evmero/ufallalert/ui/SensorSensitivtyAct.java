/*
 * Lets the user pick one of three fall-detection sensitivity presets (low, medium, high) from a
 * radio group, and makes sure FallService is running while the screen is shown. On creation it
 * restores the last saved choice from SessionManager, defaulting to medium. It attaches the change
 * listener only after that, so restoring the choice sends and saves nothing. Each later change
 * builds a Device_SensorData preset, stores it in the AppData singleton, broadcasts it, replaces
 * the database copy and records the choice in the session. Analytics events are sent on entry, on
 * each choice and on destroy.
 */
package com.evmero.ufallalert.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Device_SensorData;
import com.evmero.ufallalert.service.FallService;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

/*
 *  Device sensor sensitivity activity
 */

public class SensorSensitivtyAct extends AppCompatActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    ImageView back;

    RadioGroup radioGroup;
    RadioButton low, medium, high;
    dbHelper db;
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_device_sensitivity);
        initViewes();
    }

    /**
     * Runs once from onCreate, after setContentView, because every findViewById lookup here
     * depends on the inflated activity_device_sensitivity layout.
     */
    private void initViewes() {

        sessionManager = SessionManager.getInstance(SensorSensitivtyAct.this);
        db = new dbHelper(this);
        radioGroup = (RadioGroup) findViewById(R.id.radios);
        back = (ImageView) findViewById(R.id.back);
        low = (RadioButton) findViewById(R.id.rblow);
        medium = (RadioButton) findViewById(R.id.rbmedium);
        high = (RadioButton) findViewById(R.id.rbhigh);


        // The saved choice is trusted only after "skipclicked" has been set, which happens in
        // onCheckedChanged. A first launch therefore shows medium without saving it until the user
        // changes the selection.
        if (sessionManager.getBooleanData("skipclicked")){
            String sensitivityrangeselected=sessionManager.getStringData("sensitivityrangeselected");
            // The comparison ignores case, so "LOW" or "Low" restores the low button. Any other
            // stored text falls through to medium.
            if (sensitivityrangeselected.equalsIgnoreCase("low")){
                low.setChecked(true);
            }else if (sensitivityrangeselected.equalsIgnoreCase("medium")){
                medium.setChecked(true);
            }else if (sensitivityrangeselected.equalsIgnoreCase("high")){
                high.setChecked(true);
            }else {
                // if nth gonna happen just select medium
                medium.setChecked(true);
            }
        }else {
            //first time
            medium.setChecked(true);
        }

        // Registered after the initial setChecked calls so the restore does not fire
        // onCheckedChanged. Otherwise every launch would rewrite the preset, broadcast it and log
        // a click event.
        radioGroup.setOnCheckedChangeListener(this);
        back.setOnClickListener(this);

    }

    /**
     * Builds the low preset. Compared with medium and high, the axis windows are widest here: Y
     * and Z run from -35 to -8.0, against -30 to -9.0 and -27 to -10.0. The dynamic-difference
     * minimums are lowest (30 vs 35 vs 50 horizontal) and the maximums highest (140 vs 125 vs
     * 115). How FallService reads these values is not shown, so keep the three presets in step
     * when editing one.
     */
    private void setLowSensitivityValues() {

        Device_SensorData deviceSensorData = new Device_SensorData();
        deviceSensorData.setAccel_along_y_vertical_min(-35);
        deviceSensorData.setAccel_along_y_vertical_max(-8.0);
        deviceSensorData.setAccel_along_z_horizantal_min(-35);
        deviceSensorData.setAccel_along_z_horizantal_max(-8.0);
        deviceSensorData.setDiffarence_accelaration_ang(30);
        deviceSensorData.setResultantAccelaration_differance_dynamic_min_horizantal(30);
        deviceSensorData.setResultantAccelaration_differance_dynamic_max_horizantal(140);
        deviceSensorData.setResultantAccelaration_differance_dynamic_min_vertical(30);
        deviceSensorData.setResultantAccelaration_differance_dynamic_max_vertical(170);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_min_horizantal(30);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_max_horizantal(270);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_min_vertical(30);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_max_vertical(600);

        // Updates the process-wide AppData copy first, so code reading AppData sees the new preset
        // even before the broadcast or database write completes.
        AppData.getInstance().setDeviceSensorData(deviceSensorData);

        // Uses Context.sendBroadcast with action "getting_data", a system-wide broadcast. This
        // differs from the local broadcast in sendBroadcastData, so receivers must register for
        // this exact action string. The preset travels as the "sensorData" extra.
        Intent lowSensitivityvalues = new Intent("getting_data");
        lowSensitivityvalues.putExtra("sensorData", deviceSensorData);
        sendBroadcast(lowSensitivityvalues);

        // Uses a fresh local dbHelper rather than the field. deleteDeviceData runs before the
        // insert, so the new preset replaces whatever that call removes instead of adding beside
        // it.
        dbHelper db = new dbHelper(SensorSensitivtyAct.this);
        db.deleteDeviceData();
        db.insertDevicesensitivityData(deviceSensorData);
    }

    /**
     * Medium preset: axis windows of -30 to -9.0, angle difference 25, and dynamic ranges 35 to
     * 125 horizontal and 35 to 155 vertical. It is also the fallback chosen in initViewes. Its
     * save steps mirror the low preset.
     */
    private void setMediumSensitivityData() {

        Device_SensorData deviceSensorData = new Device_SensorData();
        deviceSensorData.setAccel_along_y_vertical_min(-30);
        deviceSensorData.setAccel_along_y_vertical_max(-9.0);
        deviceSensorData.setAccel_along_z_horizantal_min(-30);
        deviceSensorData.setAccel_along_z_horizantal_max(-9.0);
        deviceSensorData.setDiffarence_accelaration_ang(25);
        deviceSensorData.setResultantAccelaration_differance_dynamic_min_horizantal(35);
        deviceSensorData.setResultantAccelaration_differance_dynamic_max_horizantal(125);
        deviceSensorData.setResultantAccelaration_differance_dynamic_min_vertical(35);
        deviceSensorData.setResultantAccelaration_differance_dynamic_max_vertical(155);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_min_horizantal(35);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_max_horizantal(250);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_min_vertical(35);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_max_vertical(560);

        AppData.getInstance().setDeviceSensorData(deviceSensorData);

        Intent lowSensitivityvalues = new Intent("getting_data");
        lowSensitivityvalues.putExtra("sensorData", deviceSensorData);
        sendBroadcast(lowSensitivityvalues);

        dbHelper db = new dbHelper(SensorSensitivtyAct.this);
        db.deleteDeviceData();
        db.insertDevicesensitivityData(deviceSensorData);


    }

    /**
     * High preset with the narrowest windows: axes from -27 to -10.0 and angle difference 22. The
     * gyro ranges are 50 to 180 horizontal and 50 to 480 vertical, against 30 to 270 and 30 to 600
     * for low.
     */
    private void setHighSensitivityData() {

        Device_SensorData deviceSensorData = new Device_SensorData();
        deviceSensorData.setAccel_along_y_vertical_min(-27);
        deviceSensorData.setAccel_along_y_vertical_max(-10.0);
        deviceSensorData.setAccel_along_z_horizantal_min(-27);
        deviceSensorData.setAccel_along_z_horizantal_max(-10.0);
        deviceSensorData.setDiffarence_accelaration_ang(22);
        deviceSensorData.setResultantAccelaration_differance_dynamic_min_horizantal(50);
        deviceSensorData.setResultantAccelaration_differance_dynamic_max_horizantal(115);
        deviceSensorData.setResultantAccelaration_differance_dynamic_min_vertical(45);
        deviceSensorData.setResultantAccelaration_differance_dynamic_max_vertical(125);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_min_horizantal(50);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_max_horizantal(180);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_min_vertical(50);
        deviceSensorData.setResultantAccelaration_gyro_differance_dynamic_max_vertical(480);

        AppData.getInstance().setDeviceSensorData(deviceSensorData);

        Intent lowSensitivityvalues = new Intent("getting_data");
        lowSensitivityvalues.putExtra("sensorData", deviceSensorData);
        sendBroadcast(lowSensitivityvalues);

        dbHelper db = new dbHelper(SensorSensitivtyAct.this);
        db.deleteDeviceData();
        db.insertDevicesensitivityData(deviceSensorData);
    }

    /**
     * Sends the data through LocalBroadcastManager under action
     * "com.evmero.ufallalert:FallService". Only receivers registered with that manager inside this
     * app process get it.
     */
    public void sendBroadcastData(Device_SensorData mySensorData) {
        Intent intent = new Intent("com.evmero.ufallalert:FallService");
        intent.putExtra("sensorData", mySensorData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case saves the preset, sets "skipclicked" so initViewes restores the choice next
        // time, and logs an analytics event. Any other checked id is ignored.
        switch (checkedId) {
            case R.id.rblow:
                // Here the preset is written before the session keys, while medium and high write
                // the session first. Either way all three steps finish before the method returns.
                setLowSensitivityValues();
                sessionManager.setBooleanData("skipclicked", true);
                sessionManager.setStringData("sensitivityrangeselected", "low");
                FirebaseAnalyticsInstance.getInstance().
                        sendEvent(getApplicationContext(),
                                getResources().getString(R.string.sensorsentivity_screen_name),
                                getResources().getString(R.string.sensorsentivity_low_btn_clicked));
                break;
            case R.id.rbmedium:
                sessionManager.setBooleanData("skipclicked", true);
                sessionManager.setStringData("sensitivityrangeselected", "medium");
                setMediumSensitivityData();
                FirebaseAnalyticsInstance.getInstance().
                        sendEvent(getApplicationContext(),
                                getResources().getString(R.string.sensorsentivity_screen_name),
                                getResources().getString(R.string.sensorsentivity_medium_btn_clicked));
                break;
            case R.id.rbhigh:
                sessionManager.setBooleanData("skipclicked", true);
                sessionManager.setStringData("sensitivityrangeselected", "high");
                setHighSensitivityData();
                FirebaseAnalyticsInstance.getInstance().
                        sendEvent(getApplicationContext(),
                                getResources().getString(R.string.sensorsentivity_screen_name),
                                getResources().getString(R.string.sensorsentivity_high_btn_clicked));
                break;

        }
    }

    @Override
    public void onClick(View v) {

        // Only the back image is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.back:
                SensorSensitivtyAct.this.onBackPressed();
                break;
        }
    }

    /**
     * finish() follows the default back handling so the activity is closed and onDestroy can send
     * its exit event.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Runs on every return to the screen, not just the first. It logs an "entered" event each time
     * and restarts FallService if the service has stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.sensorsentivity_screen_name), getResources().getString(R.string.sensorsentivity_screen_entered));
        if (!isMyServiceRunning(FallService.class)) {

            // From Android O onward a background start needs startForegroundService, and the
            // service must then call startForeground promptly. The "Start" action is set only on
            // this path. Older versions use plain startService with no action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(getApplicationContext(), FallService.class);
                serviceIntent.setAction("Start");
                ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
            } else {
                Log.e("ypp", "run stop");
                Intent serviceIntent = new Intent(getApplicationContext(), FallService.class);
                startService(serviceIntent);

            }
        }


    }

    /**
     * Compares fully qualified class names against getRunningServices. On newer Android versions
     * that list holds only this app's own services, which is enough here. Returns false when no
     * entry matches, including when the list is empty.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the "exit" analytics event, paired with the "entered" event that onResume sends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.sensorsentivity_screen_name), getResources().getString(R.string.sensorsentivity_screen_exit));

    }
}
