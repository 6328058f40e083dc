package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static com.evmero.ufallalert.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActTest {
    private SessionManager session;

    @Before
    public void setUp() {
        server();
        session = SessionManager.getInstance(context());
    }

    @Test
    public void eachRowOpensItsScreen() {
        SettingsAct settings = Robolectric.buildActivity(SettingsAct.class).setup().get();
        int[] rows = {R.id.constmyprofile, R.id.constfamilyalert, R.id.constcustomring, R.id.constdevicesensitivity};
        Class<?>[] screens = {MyprofileAct.class, EmergencyAlertAct.class, AlertTonesAct.class, SensorSensitivtyAct.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theSwitchesAreStoredOpenTheirScreensAndStopWhatTheyStarted() {
        ShadowSettings.setCanDrawOverlays(true);
        new dbHelper(context()).insertInactivityData(InActivity_Tracker_ActTest.window("10:00", "PM", "6:00", "AM", "Sleep"));
        ActivityController<SettingsAct> controller = Robolectric.buildActivity(SettingsAct.class).setup();
        SettingsAct settings = controller.get();

        ((SwitchCompat) settings.findViewById(R.id.switch_inactivity_tracker_lyt)).setChecked(true);
        assertTrue(session.getBooleanData("inactivitySettings"));
        assertEquals(InActivity_Tracker_Act.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(windows().stream().anyMatch(v -> v.getLayoutParams().width == 1));
        ((SwitchCompat) settings.findViewById(R.id.switch_inactivity_tracker_lyt)).setChecked(false);
        assertFalse(session.getBooleanData("inactivitySettings"));
        assertFalse(windows().stream().anyMatch(v -> v.getLayoutParams().width == 1));

        ((SwitchCompat) settings.findViewById(R.id.switch_publicsafety_lyt)).setChecked(true);
        assertTrue(session.getBooleanData("publicsafetyemergency"));
        assertEquals(PublicSafetyAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        ((SwitchCompat) settings.findViewById(R.id.switch_publicsafety_lyt)).setChecked(false);
        assertFalse(session.getBooleanData("publicsafetyemergency"));

        SwitchCompat lowBattery = settings.findViewById(R.id.switch_low_battery_lyt);
        lowBattery.setChecked(true);
        assertTrue(session.getBooleanData("lowbatterySettings"));
        assertEquals(LowBatteryAlert.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Back from the low-battery screen without confirming a level: the setup was never finished.
        controller.pause().resume();
        assertFalse(lowBattery.isChecked());
        assertFalse(session.getBooleanData("lowbatterySettings"));
    }

    @Test
    public void theSubscriptionRowAsksForTheEmailThenOpensTheInvoiceOrTheSubscribeScreen() {
        SettingsAct settings = Robolectric.buildActivity(SettingsAct.class).setup().get();
        settings.findViewById(R.id.constsubscription).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.emailEdittext)).setText("not-an-email");
        email.findViewById(R.id.continueButton).performClick();
        assertEquals("Please enter valid EmailID", ShadowToast.getTextOfLatestToast());

        ((EditText) email.findViewById(R.id.emailEdittext)).setText("ann@example.org");
        email.findViewById(R.id.continueButton).performClick();
        assertEquals("ann@example.org", session.getStringData("emailid"));
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(PaymentsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        InvoiceDetailsActTest.plan("ann@example.org", "GPA-1");
        settings.findViewById(R.id.constsubscription).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(InvoiceDetailsAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
