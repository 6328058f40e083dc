package com.evmero.ufallalert.utility;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.post;
import static com.evmero.ufallalert.TestSupport.addSmsService;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static com.evmero.ufallalert.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.ui.HomeActivity;
import com.evmero.ufallalert.ui.InActivity_Tracker_ActTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Calendar;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class InactivityTrackingTest {
    private RestServer server;
    private MediaPlayer alarm;

    @Before
    public void setUp() {
        server = server();
        addSmsService();
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> alarm = player);
        String imei = Utility.getImeiNo(context());
        post("saveFamilyAlertInfo_v2", "[{\"imei\":\"" + imei + "\",\"name\":\"Bob\",\"email\":\"bob@example.org\",\"mobileNo\":\"5550100\"}]");
        AppData.list.clear();
        AppData.list.add(contact("5550100"));
        SessionManager.getInstance(context()).setBooleanData("inactivitySettings", true);
        SessionManager.getInstance(context()).setBooleanData("configuremobile", true);
    }

    @After
    public void tearDown() {
        Utility.stopHandlerAppTimeout();
    }

    @Test
    public void untouchedUntilTheTimeOutTheAlarmSoundsAndTheContactsAreToldUntilStopped() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();

        idleFor(Utility.APP_TIMEOUT);

        waitFor(() -> server.outbox().size() == 1);
        assertTrue(server.outbox().get(0).startsWith("bob@example.org: inactivity alert"));
        assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(alarm.isPlaying());
        Notification notification = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
    }

    @Test
    public void insideAnEnabledWindowNothingGoesOut() {
        Calendar now = Calendar.getInstance();
        Calendar before = (Calendar) now.clone();
        before.add(Calendar.HOUR_OF_DAY, -1);
        Calendar after = (Calendar) now.clone();
        after.add(Calendar.HOUR_OF_DAY, 2);
        new dbHelper(context()).insertInactivityData(InActivity_Tracker_ActTest.window(clock(before), amPm(before), clock(after), amPm(after), "Nap"));
        Robolectric.buildActivity(HomeActivity.class).setup();

        idleFor(Utility.APP_TIMEOUT);

        assertNoAlert();
    }

    @Test
    public void aTouchRestartsTheWaitAndTurningTrackingOffStopsIt() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        View overlay = windows().stream().filter(v -> v.getLayoutParams().width == 1).findFirst().orElseThrow();

        idleFor(Utility.APP_TIMEOUT - 60_000);
        long time = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idleFor(120_000);
        assertNoAlert();
        idleFor(Utility.APP_TIMEOUT - 120_000);
        waitFor(() -> server.outbox().size() == 1);

        Utility.stopAlarmRingTone();
        Utility.stopHandlerAppTimeout();
        assertFalse(windows().contains(overlay));
        idleFor(Utility.APP_TIMEOUT);
        assertEquals(1, server.outbox().size());
    }

    private void assertNoAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("sendFallAlertBatteryLowInactivity_v4")));
        assertNull(alarm);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String clock(Calendar time) {
        int hour = time.get(Calendar.HOUR) == 0 ? 12 : time.get(Calendar.HOUR);
        return hour + ":" + String.format("%02d", time.get(Calendar.MINUTE));
    }

    private static String amPm(Calendar time) {
        return time.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }

    private static Emergency_Alert_Response.Emergency_Contacts contact(String mobileNo) {
        Emergency_Alert_Response.Emergency_Contacts contact = new Emergency_Alert_Response.Emergency_Contacts();
        contact.mobileNo = mobileNo;
        return contact;
    }
}
