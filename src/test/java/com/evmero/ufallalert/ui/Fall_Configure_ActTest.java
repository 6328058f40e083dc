/*
 * Tests the first-run set-up screen Fall_Configure_Act, which the home screen opens. Its dialogs
 * for the privacy policy, the overlay permission and the runtime permissions lead to the upload of
 * the device details. Three test drops, fed as fake sensor events, save the measured sensitivity
 * and return to the home screen. Skip goes home, and a home screen opened with "fallconfig" asks
 * for an emergency contact. setUp starts the server and adds the motion sensors. shownWith picks
 * one dialog by a view it contains, because several dialogs are showing at once.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.addMotionSensors;
import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.follow;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class Fall_Configure_ActTest {
    private RestServer server;

    @Before
    public void setUp() {
        server = server();
        addMotionSensors();
    }

    /** The first run: the home screen hands over to the set-up screen. */
    private static Fall_Configure_Act firstRun() {
        // Without skipclicked, the home screen hands over to the set-up screen.
        Robolectric.buildActivity(HomeActivity.class).setup();
        return follow();
    }

    private static Dialog shownWith(int id) {
        // Fails the test if no shown dialog contains the view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null).findFirst().orElseThrow();
    }

    @Test
    public void asksForPermissionsAndOverlayThenSendsTheDeviceDetails() {
        Fall_Configure_Act configure = firstRun();
        // Waits for the screen's request for the mobile sensitivity and for its result to reach
        // AppData.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET getMobileSensitivity ")) && AppData.getInstance().getAccel_max() > 0);

        shownWith(R.id.tv_privacypolicy).findViewById(R.id.tv_privacypolicy).performClick();
        Intent privacy = shadowOf(configure).getNextStartedActivity();
        // The privacy link passes its URL to the started screen as the "weburl" extra.
        assertEquals("https://fallapp-vendor.example/ufallalert/privacy/", privacy.getStringExtra("weburl"));

        shownWith(R.id.ok).findViewById(R.id.ok).performClick();
        // OK in the overlay dialog starts the system overlay settings for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(configure).getNextStartedActivityForResult().intent.getAction());

        // bgok in the policy dialog requests the runtime permissions, which include location,
        // calling and SMS.
        shownWith(R.id.tv_privacypolicy).findViewById(R.id.bgok).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(configure).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.SEND_SMS));
        // Grants every requested permission in the shadow application and then delivers the result
        // by hand, as the system would after the user accepts.
        shadowOf((Application) context()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        configure.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // Once the permissions are granted, the device details are posted and a confirmation
        // dialog holding bgdeviceok is shown. The devicedetails flag is set too.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("POST saveMobileDeviceDetails_v2")) && ShadowDialog.getLatestDialog().findViewById(R.id.bgdeviceok) != null);
        assertTrue(SessionManager.getInstance(context()).getBooleanData("devicedetails"));
    }

    @Test
    public void threeTestDropsSaveTheSensitivityAndGoHome() throws InterruptedException {
        SensorManager sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        // Adds a magnetic field sensor and sends it one reading (30, -20, 40) before the drops.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Fall_Configure_Act configure = firstRun();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{30f, -20f, 40f}).setTimestamp(System.nanoTime()).build(), magnetic);

        long lastDrop = 0;
        // Sends three drops, each an accelerometer reading of 20 on the y axis, followed by an
        // idle of the main looper. The real 2.1 s sleep keeps consecutive drops more than 2
        // seconds apart in wall-clock time.
        for (int drop = 0; drop < 3; drop++) {
            if (drop > 0) {
                Thread.sleep(2100);
            }
            lastDrop = System.currentTimeMillis();
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 20f, 0f}).setTimestamp(System.nanoTime()).build(), accelerometer);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks that less than 1.5 s passed after the last drop before the 2 s idle that lets the
        // screen's delayed steps run.
        assertTrue(System.currentTimeMillis() - lastDrop < 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        waitFor(() -> shadowOf(configure).peekNextStartedActivity() != null
                && shadowOf(configure).peekNextStartedActivity().getComponent().getClassName().equals(HomeActivity.class.getName()));
        String saved = server.requests().stream().filter(r -> r.startsWith("POST saveMobileSensitivity")).findFirst().orElseThrow();
        // After the three drops, the posted sensitivity must hold these exact values as strings.
        assertTrue(saved.contains("\"accel_min\":\"20\"") && saved.contains("\"accel_max\":\"50\"") && saved.contains("\"orient_angle_max\":\"300\""));
        assertTrue(SessionManager.getInstance(context()).getBooleanData("configuremobile"));
    }

    @Test
    public void skipGoesHome() {
        Fall_Configure_Act configure = firstRun();

        // Skip must set skipclicked and start the home screen.
        configure.findViewById(R.id.btn_skipfall).performClick();

        assertEquals(HomeActivity.class.getName(), shadowOf(configure).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SessionManager.getInstance(context()).getBooleanData("skipclicked"));
    }

    @Test
    public void homeAfterTheSetUpAsksForAnEmergencyContactWhenThereIsNone() {
        // skipclicked keeps the home screen from opening set-up. With the "fallconfig" extra and
        // no contacts, it starts AddEmergencyAlertAct and passes fallconfig on as true.
        SessionManager.getInstance(context()).setBooleanData("skipclicked", true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("fallconfig", true)).setup().get();

        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddEmergencyAlertAct.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("fallconfig", false));
    }
}
