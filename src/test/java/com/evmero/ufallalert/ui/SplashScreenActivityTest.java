package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.addMotionSensors;
import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.post;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private RestServer server;

    @Before
    public void setUp() {
        server = server();
        AppData.list.clear();
    }

    @Test
    public void launchShowsVersionStoresBatteryDefaultAndOpensHome() {
        addMotionSensors();
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals("v1.0.25.1", ((TextView) activity.findViewById(R.id.tvversion)).getText().toString());
        assertEquals(30, SessionManager.getInstance(activity).getIntegerData("batterylevel"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backBeforeTheWaitEndsDoesNotOpenHome() throws InterruptedException {
        addMotionSensors();
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        activity.getOnBackPressedDispatcher().onBackPressed();
        Thread.sleep(4500);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingGyroscopeShowsNotSupportedAndOkClosesTheApp() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.accelnotsupport), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.bgok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchKeepsWhatTheServerHasForThisDevice() {
        addMotionSensors();
        String imei = Utility.getImeiNo(context());
        post("saveUserInfo_v2", "{\"imei\":\"" + imei + "\",\"firstName\":\"Ann\",\"email\":\"ann@example.org\"}");
        post("saveFamilyAlertInfo_v2", "[{\"imei\":\"" + imei + "\",\"name\":\"Bob\",\"email\":\"bob@example.org\",\"mobileNo\":\"5550100\"}]");
        post("saveFallHistory_v2", "{\"imei\":\"" + imei + "\",\"latitude\":12.5,\"longitude\":77.25}");

        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        dbHelper db = new dbHelper(context());
        waitFor(() -> db.fetchFallHistory().size() == 1 && AppData.list.size() == 1 && AppData.profileData != null);
        assertEquals("12.5", db.fetchFallHistory().get(0).latitude);
        assertEquals("bob@example.org", AppData.list.get(0).email);
        assertEquals("Ann", AppData.profileData.firstName);
        assertTrue(SessionManager.getInstance(context()).getBooleanData("familyalert"));
    }

    @Test
    public void aServerInMaintenanceIsShownAndNothingIsKept() {
        addMotionSensors();
        server.setMaintenance(true);

        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        waitFor(() -> ShadowToast.showedToast("Server under maintenance, please try again later"));
        assertTrue(new dbHelper(context()).fetchFallHistory().isEmpty());
        assertTrue(AppData.list.isEmpty());
    }

    @Test
    public void offlineLaunchSaysThereIsNoNetwork() {
        addMotionSensors();
        ConnectivityManager connectivityManager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertEquals(context().getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
    }
}
