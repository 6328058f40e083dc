/*
 * Exercises the low-battery alert that a running FallService raises through its battery receiver.
 * Setup publishes one emergency contact to the server, lets the splash screen load it into
 * AppData.list, turns the low-battery setting on with a threshold of 30 and creates the service.
 * Each test then fakes battery-changed broadcasts and counts the alert requests that reach the
 * server. Along the way it checks the SMS to the contact, the overlay and its dismiss button, and
 * the behaviour while charging or without overlay permission.
 */
package com.evmero.ufallalert.receiver;

import static com.evmero.ufallalert.TestSupport.addMotionSensors;
import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.post;
import static com.evmero.ufallalert.TestSupport.addSmsService;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static com.evmero.ufallalert.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.service.FallService;
import com.evmero.ufallalert.service.FallServiceTest;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Objects;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class CheckBatteryStatusReceiverTest {
    private RestServer server;

    @Before
    public void setUp() {
        server = server();
        addSmsService();
        addMotionSensors();
        ShadowSettings.setCanDrawOverlays(true);
        String imei = Utility.getImeiNo(context());
        post("saveFamilyAlertInfo_v2", "[{\"imei\":\"" + imei + "\",\"name\":\"Bob\",\"email\":\"bob@example.org\",\"mobileNo\":\"5550100\"}]");
        // AppData.list is static and would otherwise keep contacts from an earlier test, letting
        // the size check below pass too early.
        com.evmero.ufallalert.utility.AppData.list.clear();
        Robolectric.buildActivity(com.evmero.ufallalert.ui.SplashScreenActivity.class).setup();
        waitFor(() -> com.evmero.ufallalert.utility.AppData.list.size() == 1);
        SessionManager session = SessionManager.getInstance(context());
        session.setBooleanData("lowbatterySettings", true);
        session.setIntegerData("batterylevel", 30);
        // Creating the service registers its battery receiver; the broadcasts below are meant for
        // it.
        Robolectric.buildService(FallService.class).create();
    }

    @Test
    public void alertsOnceBelowTheThresholdAgainUnderFivePercentAndReArms() {
        // Twelve decimal places, so the SMS check shows the coordinates are carried unrounded.
        FallService.mCurrentLocation = FallServiceTest.location(12.971598765432, 77.594562345678);
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertAlerts(1);
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5550100", sms.getDestinationAddress());
        // The message is long enough to be split into several parts, so the map link is checked on
        // the joined text.
        assertTrue(sms.getParts().size() > 1 && String.join("", sms.getParts()).endsWith(FallService.GEO_LINK + "12.971598765432,77.594562345678"));
        View overlay = overlay();
        overlay.findViewById(R.id.btn_low_battery_dismiss).performClick();
        assertTrue(windows().stream().noneMatch(v -> v == overlay));

        // Traced with the threshold of 30: 20 alerts once, 19 stays silent, 4 alerts again because
        // it is under five percent, 40 re-arms, then 20 and 4 alert a third and fourth time.
        battery(19, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertAlerts(1);
        battery(4, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertAlerts(2);

        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertAlerts(3);
        battery(4, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertAlerts(4);
    }

    @Test
    public void withoutOverlayPermissionTheAlertStillGoesOutAndItsSettingOpens() {
        ShadowSettings.setCanDrawOverlays(false);

        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);

        assertAlerts(1);
        // Without the permission the app opens the overlay-permission settings screen, yet the
        // alert request is still sent.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf((Application) context()).getNextStartedActivity().getAction());
    }

    @Test
    public void noAlertWhileCharging() {
        battery(20, BatteryManager.BATTERY_STATUS_CHARGING);

        assertAlerts(0);
    }

    private void battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
        context().sendBroadcast(intent);
        // Registered receivers run on the main looper, so it is drained before anything is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Exactly this many low-battery alert requests have reached the server, and no more follow. */
    private void assertAlerts(int expected) {
        waitFor(() -> alerts() >= expected);
        // Keeps draining the looper for 300 ms after the count is reached, so a surplus alert
        // would still turn up in the equality check.
        long settle = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, alerts());
    }

    private long alerts() {
        return server.requests().stream().filter(r -> r.contains("sendFallAlertBatteryLowInactivity_v4")).count();
    }

    private static View overlay() {
        // Takes the last window that holds a dismiss button, which is the most recently added
        // overlay.
        return windows().stream().filter(v -> v.findViewById(R.id.btn_low_battery_dismiss) != null).filter(Objects::nonNull).reduce((a, b) -> b).orElseThrow();
    }
}
