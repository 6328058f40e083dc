/*
 * Walks AddEmergencyAlertAct through adding and editing an emergency contact against the server. A
 * new contact's email and mobile are each confirmed with a four-digit code the server issues.
 * Saving sends the whole contact list and, on the first-run path, opens the home screen. The other
 * tests check that a save is refused while offline, while a changed email is unverified, or while
 * the server reports maintenance, and that no progress dialog is left behind.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.type;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class AddEmergencyAlertActTest {
    private RestServer server;

    @Before
    public void setUp() {
        server = server();
        // AppData.list is static and shared with other activities, so each test starts from an
        // empty list.
        AppData.list.clear();
    }

    @Test
    public void aContactVerifiedByOtpIsSavedWithTheWholeListAndBringsTheFirstRunHome() {
        EmergencyAlertActTest.contacts(1);
        Robolectric.buildActivity(EmergencyAlertAct.class).setup();
        // EmergencyAlertAct loads the one existing contact into AppData.list, the list the add
        // screen checks emails against and saves in full.
        waitFor(() -> AppData.list.size() == 1);
        // With fallconfig set to true, the save is expected to lead on to HomeActivity, as on
        // first run.
        AddEmergencyAlertAct add = Robolectric.buildActivity(AddEmergencyAlertAct.class, new Intent().putExtra("fallconfig", true)).setup().get();
        type(add, R.id.edit_relationship, "Daughter");
        type(add, R.id.countryCodeAutoCmpletTv, "+1");
        type(add, R.id.edit_mobile_number, "5550199");

        // This email belongs to the existing contact, so asking to verify it is refused with a
        // toast before any code is sent.
        type(add, R.id.edit_email, "c1@example.org");
        add.findViewById(R.id.verifyemail).performClick();
        assertEquals("Email already exists, Please enter another Email.", ShadowToast.getTextOfLatestToast());

        type(add, R.id.edit_email, "dora@example.org");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Verify Email.", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.verifyemail).performClick();
        verify("dora@example.org");
        add.findViewById(R.id.verifymobile).performClick();
        verify("5550199");
        assertEquals(View.VISIBLE, add.findViewById(R.id.mobileverified).getVisibility());

        add.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // Takes the last saveFamilyAlertInfo_v2 post, which must hold the new contact, its
        // verified mobile and the existing contact's email.
        String saved = server.requests().stream().filter(r -> r.startsWith("POST saveFamilyAlertInfo_v2")).reduce((a, b) -> b).get();
        assertTrue(saved.contains("\"email\":\"dora@example.org\"") && saved.contains("\"mobileVerified\":\"true\"") && saved.contains("c1@example.org"));
        assertTrue(SessionManager.getInstance(context()).getBooleanData("familyalert"));
    }

    @Test
    public void offlineTheSaveSaysSoAndLeavesNoProgressDialog() {
        AppData.list.add(new com.evmero.ufallalert.model.Emergency_Alert_Response.Emergency_Contacts());
        // A contact with a unique id, passed in as emergencyalertdata, opens the screen on that
        // existing contact.
        AppData.list.get(0).family_alert_unique_id = "7";
        AppData.list.get(0).email = "sam@example.org";
        Intent edit = new Intent().putExtra("emergencyalertdata", AppData.list.get(0));
        AddEmergencyAlertAct add = Robolectric.buildActivity(AddEmergencyAlertAct.class, edit).setup().get();
        type(add, R.id.edit_relationship, "Son");
        ConnectivityManager connectivityManager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats itself as offline, and the save stops at the
        // nonetwork toast.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        add.findViewById(R.id.btn_save).performClick();

        assertEquals(add.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
        Dialog latest = ShadowDialog.getLatestDialog();
        // A null latest dialog also passes, meaning none was ever shown.
        assertFalse(latest != null && latest.isShowing());
    }

    @Test
    public void anEditedContactIsNotSavedUntilItsNewEmailIsVerified() {
        AppData.list.add(new com.evmero.ufallalert.model.Emergency_Alert_Response.Emergency_Contacts());
        AppData.list.get(0).family_alert_unique_id = "7";
        AppData.list.get(0).email = "sam@example.org";
        AddEmergencyAlertAct add = Robolectric.buildActivity(AddEmergencyAlertAct.class, new Intent().putExtra("emergencyalertdata", AppData.list.get(0))).setup().get();
        type(add, R.id.edit_relationship, "Son");
        // Changing the stored email makes verification needed again, and no request at all may
        // reach the server.
        type(add, R.id.edit_email, "sammy@example.org");

        add.findViewById(R.id.btn_save).performClick();

        assertEquals("Please Verify Email.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aServerInMaintenanceRefusesTheSaveAndLeavesNoProgressDialog() {
        AddEmergencyAlertAct add = Robolectric.buildActivity(AddEmergencyAlertAct.class).setup().get();
        type(add, R.id.edit_relationship, "Daughter");
        type(add, R.id.edit_email, "dora@example.org");
        add.findViewById(R.id.verifyemail).performClick();
        verify("dora@example.org");
        // Maintenance is switched on only after verification, so the code exchange still works and
        // only the save is refused.
        server.setMaintenance(true);

        add.findViewById(R.id.btn_save).performClick();

        waitFor(() -> ShadowToast.showedToast("Server under maintenance, please try again later"));
        // The progress dialog shown for the save must be dismissed once the refusal comes back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Enters the code the server sent, in the code dialog on top, and closes the success dialog. */
    private void verify(String address) {
        // Waits for the code dialog to be the latest dialog and for the server to have issued a
        // code for this address or number.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.otp0) != null && server.otpFor(address) != null);
        String code = server.otpFor(address);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.otp0, R.id.otp1, R.id.otp2, R.id.otp3};
        // One digit per field, so the code must have at least four characters.
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(code.substring(i, i + 1));
        }
        dialog.findViewById(R.id.verify_btn).performClick();
        // Accepting the code opens a success dialog, closed here through its submit button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnsubmit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsubmit).performClick();
    }

}
