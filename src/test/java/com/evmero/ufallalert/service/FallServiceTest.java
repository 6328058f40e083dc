package com.evmero.ufallalert.service;

import static com.evmero.ufallalert.TestSupport.addMotionSensors;
import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.post;
import static com.evmero.ufallalert.TestSupport.addSmsService;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Device_SensorData;
import com.evmero.ufallalert.receiver.CheckBatteryStatusReceiver;
import com.evmero.ufallalert.receiver.ScreenOnReceiver;
import com.evmero.ufallalert.ui.HomeActivity;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class FallServiceTest {
    private RestServer server;
    private SensorManager sensorManager;

    @Before
    public void setUp() {
        server = server();
        addSmsService();
        addMotionSensors();
        sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        // Every media source reports a 5000 ms duration and no preparation delay, so the alarm
        // player can prepare and play without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** FallService as the home screen starts it, once fall detection is set up. */
    public static FallService startFromHome() {
        // Marks fall detection as set up, the state in which the home screen is expected to start
        // FallService.
        SessionManager.getInstance(context()).setBooleanData("configuremobile", true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started = shadowOf((Application) context()).getNextStartedService();
        assertEquals(FallService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start request without running it, so the service is built from
        // that intent, created and given onStartCommand.
        FallService service = Robolectric.buildService(FallService.class, started).create().startCommand(0, 1).get();
        // The thresholds the service fetches as it starts are in before a test sets its own.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // Waits on the OkHttp dispatcher behind ApiClient until no call is in flight, then drains
        // the main looper so the response callbacks have run.
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void startsInTheForegroundListeningToTheMotionSensorsAndItsReceivers() {
        FallService service = startFromHome();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // All three motion sensors must have the service itself registered as listener, since fall
        // feeds events from each of them.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LINEAR_ACCELERATION}) {
            assertTrue(shadowOf(sensorManager).hasListener(service, sensorManager.getDefaultSensor(type)));
        }
        List<ShadowApplication.Wrapper> receivers = shadowOf((Application) context()).getRegisteredReceivers();
        assertTrue(receivers.stream().anyMatch(r -> r.broadcastReceiver instanceof CheckBatteryStatusReceiver));
        assertTrue(receivers.stream().anyMatch(r -> r.broadcastReceiver instanceof ScreenOnReceiver));
        // The getting_data receiver is how thresholds, preset or fetched, reach the running
        // service.
        assertTrue(receivers.stream().anyMatch(r -> r.intentFilter.hasAction("getting_data")));
    }

    @Test
    public void aFallAlarmsAndThirtySecondsLaterAlertsEveryoneAndCallsPublicSafety() {
        String imei = Utility.getImeiNo(context());
        // One contact is stored on the server for this device's IMEI; the mail and SMS assertions
        // below expect it.
        post("saveFamilyAlertInfo_v2", "[{\"imei\":\"" + imei + "\",\"name\":\"Bob\",\"email\":\"bob@example.org\",\"mobileNo\":\"5550100\"}]");
        SessionManager session = SessionManager.getInstance(context());
        session.setBooleanData("publicsafetyemergency", true);
        session.setStringData("publicnumber", "112");
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        FallService service = startFromHome();
        // Set after startup so the report uses this fix; its coordinates come back as the stored
        // latitude and at the end of the SMS link.
        FallService.mCurrentLocation = location(12.5, 77.25);

        // A z-axis impact, which the vertical-fall test shows is judged by the horizontal bounds.
        fall(service, 0, -10);

        // Either check accepts the popup window as being on screen.
        assertTrue(service.fallalertpopupView.isShown() || service.fallalertpopupView.getParent() != null);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(context(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        waitFor(() -> FallService.list.size() == 1);

        // Backdates the timestamp the service keeps of its last alert mail to 121 seconds ago,
        // before the countdown is let run.
        service.mailsentNotificationtimeStamp = System.currentTimeMillis() - 121_000;
        // Advancing the main looper by 30 seconds lets the delayed countdown fire, which leads to
        // the report, the SMS and the call checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        dbHelper db = new dbHelper(context());
        waitFor(() -> db.fetchFallHistory().size() == 1);
        assertEquals("12.5", db.fetchFallHistory().get(0).latitude);
        assertTrue(server.outbox().get(0).startsWith("bob@example.org: fall alert"));
        assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        // GEO_LINK followed by latitude,longitude: 12.5 and 77.25 give the suffix 12.5,77.25.
        assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()).endsWith(FallService.GEO_LINK + "12.5,77.25"));
        Intent call = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:112"), call.getData());
    }

    @Test
    public void withoutOverlayPermissionTheFallIsStillReported() {
        FallService service = startFromHome();

        fall(service, 0, -10);
        service.mailsentNotificationtimeStamp = System.currentTimeMillis() - 121_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // With no overlay permission there is no popup to answer, yet the alert request still
        // reaches the server.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("sendFallAlertBatteryLowInactivity_v4")));
    }

    @Test
    public void imOkCancelsTheAlertAndSosCallsAtOnceAndStillReports() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        SessionManager.getInstance(context()).setBooleanData("publicsafetyemergency", true);
        SessionManager.getInstance(context()).setStringData("publicnumber", "112");
        FallService service = startFromHome();

        fall(service, 0, -10);
        service.fallalertpopupView.findViewById(R.id.btn_iam_ok).performClick();
        service.mailsentNotificationtimeStamp = System.currentTimeMillis() - 121_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertNull(service.mediaPlayer);
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("saveFallHistory_v2")));
        assertNull(shadowOf((Application) context()).getNextStartedActivity());

        // A second fall on the same service shows a fresh popup, and SOS places the call at once.
        fall(service, 0, -10);
        service.fallalertpopupView.findViewById(R.id.btn_emergency_sos).performClick();

        assertEquals(Uri.parse("tel:112"), shadowOf((Application) context()).getNextStartedActivity().getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("sendFallAlertBatteryLowInactivity_v4")));
        // The countdown still reports the fall but does not place a second call.
        assertNull(shadowOf((Application) context()).getNextStartedActivity());
    }

    @Test
    public void aFallThatKeepsQualifyingRaisesOneAlert() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        SessionManager.getInstance(context()).setBooleanData("publicsafetyemergency", true);
        SessionManager.getInstance(context()).setStringData("publicnumber", "112");
        FallService service = startFromHome();

        // Two qualifying falls in a row; only one call is expected, as the second
        // getNextStartedActivity returns null.
        fall(service, 0, -10);
        fall(service, 0, -10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(Uri.parse("tel:112"), shadowOf((Application) context()).getNextStartedActivity().getData());
        assertNull(shadowOf((Application) context()).getNextStartedActivity());
    }

    @Test
    public void thresholdsFromTheServerOrAPresetChangeWhatCountsAsAFall() {
        FallService service = startFromHome();
        // A getting_data broadcast carrying a Device_SensorData extra sets the thresholds the
        // service judges motion by.
        Intent preset = new Intent("getting_data");
        Device_SensorData strict = new Device_SensorData();
        strict.setAccel_along_z_horizantal_min(-300);
        strict.setAccel_along_z_horizantal_max(-6);
        strict.setAccel_along_y_vertical_min(-300);
        strict.setAccel_along_y_vertical_max(-6);
        // An angle-difference threshold of 500, against the 15 awaited below once the server
        // thresholds arrive; with it the scripted fall raises no alarm, so no media player exists.
        strict.setDiffarence_accelaration_ang(500);
        preset.putExtra("sensorData", strict);
        context().sendBroadcast(preset);
        shadowOf(Looper.getMainLooper()).idle();

        fall(service, 0, -10);
        assertNull(service.mediaPlayer);

        // Fetching the server thresholds broadcasts them to the service, which the wait sees as
        // its angle threshold turning 15.
        new com.evmero.ufallalert.deviceanalytics.AWSStatusCheck(context());
        waitFor(() -> service.diffarence_accelaration_ang == 15);
        fall(service, 0, -10);
        assertNotNull(service.mediaPlayer);
    }

    @Test
    public void aVerticalFallIsJudgedByTheVerticalBounds() {
        FallService service = startFromHome();
        Intent preset = new Intent("getting_data");
        Device_SensorData vertical = new Device_SensorData();
        vertical.setAccel_along_z_horizantal_min(-300);
        vertical.setAccel_along_z_horizantal_max(-6);
        vertical.setAccel_along_y_vertical_min(-300);
        vertical.setAccel_along_y_vertical_max(-6);
        vertical.setDiffarence_accelaration_ang(15);
        // The horizontal resultant bounds start at 1000, beyond the scripted z-axis impact, while
        // the vertical ones start at 25, within reach of the y-axis impact.
        vertical.setResultantAccelaration_differance_dynamic_min_horizantal(1000);
        vertical.setResultantAccelaration_differance_dynamic_max_horizantal(2000);
        vertical.setResultantAccelaration_differance_dynamic_min_vertical(25);
        vertical.setResultantAccelaration_differance_dynamic_max_vertical(3000);
        vertical.setResultantAccelaration_gyro_differance_dynamic_min_horizantal(30);
        vertical.setResultantAccelaration_gyro_differance_dynamic_max_horizantal(6000);
        vertical.setResultantAccelaration_gyro_differance_dynamic_min_vertical(30);
        vertical.setResultantAccelaration_gyro_differance_dynamic_max_vertical(6000);
        preset.putExtra("sensorData", vertical);
        context().sendBroadcast(preset);
        shadowOf(Looper.getMainLooper()).idle();

        fall(service, 0, -10);
        assertNull(service.mediaPlayer);

        // The same impact along y instead of z passes the vertical bounds and sounds the alarm.
        fall(service, -10, 0);
        assertNotNull(service.mediaPlayer);
    }

    /**
     * The phone at rest, turning, then hit: linear acceleration of -10 m/s² along y or z while the
     * accelerometer jumps from 1 g to about 2 g.
     */
    public static void fall(FallService service, float linearY, float linearZ) {
        SensorManager sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        // Starts at rest with 9.81 on y, then the gyroscope goes from a slight turn to 1 rad/s on
        // each axis before the impact.
        send(sensorManager, Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f);
        send(sensorManager, Sensor.TYPE_GYROSCOPE, 0.1f, 0f, 0f);
        send(sensorManager, Sensor.TYPE_GYROSCOPE, 1f, 1f, 1f);
        send(sensorManager, Sensor.TYPE_LINEAR_ACCELERATION, 0f, linearY, linearZ);
        send(sensorManager, Sensor.TYPE_ACCELEROMETER, 0f, 20f, 0f);
        // Zero readings on all three sensors close the sequence after the impact.
        send(sensorManager, Sensor.TYPE_LINEAR_ACCELERATION, 0f, 0f, 0f);
        send(sensorManager, Sensor.TYPE_GYROSCOPE, 0f, 0f, 0f);
        send(sensorManager, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 0f);
        // Drained so the main-thread work these events lead to has run before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the fall alarm plays. */
    public static DataSource alarmSource(FallService service) {
        return shadowOf(service.mediaPlayer).getDataSource();
    }

    private static void send(SensorManager sensorManager, int type, float x, float y, float z) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build(), sensor);
    }

    /** The fix Play services' fused location provider would hand over. */
    public static Location location(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
