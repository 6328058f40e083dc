/*
 * Tests the emergency contacts screen against the fake REST server. Contacts kept on the server
 * are listed and can be opened for editing. An empty list opens the add screen only once. Five
 * contacts block further adding. A swipe deletes a contact unless it is undone, and the remaining
 * contacts are then posted back to the server. contacts seeds the server, and open waits for the
 * asynchronous load before laying out the rows.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.post;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class EmergencyAlertActTest {
    private RestServer server;

    @Before
    public void setUp() {
        server = server();
        // AppData.list is static and so outlives a single test; clearing it keeps one test's
        // contacts out of the next test.
        AppData.list.clear();
    }

    /** Contacts the server keeps for this device, named Contact1.. with e-mails c1@example.org.. */
    static void contacts(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"imei\":\"").append(Utility.getImeiNo(context())).append("\",\"name\":\"contact").append(i)
                    .append("\",\"email\":\"c").append(i).append("@example.org\",\"countryCode\":\"+1\",\"mobileNo\":\"555010").append(i)
                    .append("\",\"emailVerified\":\"true\",\"mobileVerified\":\"true\"}");
        }
        post("saveFamilyAlertInfo_v2", json.append("]").toString());
    }

    private static RecyclerView open(EmergencyAlertAct activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_emergency);
        // The load is asynchronous, so the test waits until the adapter holds exactly the expected
        // number of rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        AlertHistoryActTest.layout(list);
        return list;
    }

    @Test
    public void listsTheContactsFromTheServerAndEditOpensOne() {
        contacts(2);
        EmergencyAlertAct activity = Robolectric.buildActivity(EmergencyAlertAct.class).setup().get();
        RecyclerView list = open(activity, 2);
        // The stored name is contact2, yet the row must read Contact2.
        assertEquals("Contact2", ((TextView) list.getChildAt(1).findViewById(R.id.tvnamedata)).getText().toString());

        // Edit mode shows an arrow on each row, and tapping the arrow starts AddEmergencyAlertAct
        // for that contact.
        activity.findViewById(R.id.edit_emergency_btn).performClick();
        AlertHistoryActTest.layout(list);
        View arrow = list.getChildAt(1).findViewById(R.id.ivemergency);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddEmergencyAlertAct.class.getName(), edit.getComponent().getClassName());
        // Sending the intent through a Parcel and back forces the extra to be serialised, as it
        // would be between activities on a device, so the delivered contact is a copy.
        Parcel parcel = Parcel.obtain();
        edit.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        assertEquals("c2@example.org", ((Emergency_Alert_Response.Emergency_Contacts) delivered.getSerializableExtra("emergencyalertdata")).email);
    }

    @Test
    public void withNoContactsTheAddScreenOpensOnceSoBackFromItStaysHere() {
        ActivityController<EmergencyAlertAct> controller = Robolectric.buildActivity(EmergencyAlertAct.class).setup();
        // With no contacts, the screen starts the add screen once the empty reply has arrived.
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(AddEmergencyAlertAct.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // Returning to the screen reloads it, which the second server request shows. No new start
        // after that means the add screen is not opened a second time.
        controller.pause().resume();

        waitFor(() -> server.requests().size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void atFiveContactsAddingIsRefused() {
        contacts(5);
        EmergencyAlertAct activity = Robolectric.buildActivity(EmergencyAlertAct.class).setup().get();
        open(activity, 5);

        // Five is the limit: the add button only shows a toast.
        activity.findViewById(R.id.btn_create_emergency).performClick();

        assertEquals(activity.getString(R.string.add_emergency_exceed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwipeDeletesAContactUnlessUndoneAndTheServerKeepsTheRest() throws Exception {
        contacts(3);
        EmergencyAlertAct activity = Robolectric.buildActivity(EmergencyAlertAct.class).setup().get();
        RecyclerView list = open(activity, 3);

        // Swipes row 0 away and then taps Undo on the snackbar. Idling for 5 seconds lets the
        // snackbar run out, so any late delete would already have happened.
        Notifications_ActTest.swipe(list, 0);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, list.getAdapter().getItemCount());

        AlertHistoryActTest.layout(list);
        // The rows are laid out again after the undo, and row 1 (c2) is swiped with no undo. Once
        // the snackbar runs out, the last request must be a save that holds c1 and c3 but not c2.
        Notifications_ActTest.swipe(list, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> server.requests().size() > 0 && server.requests().get(server.requests().size() - 1).startsWith("POST saveFamilyAlertInfo_v2"));
        String saved = server.requests().get(server.requests().size() - 1);
        assertTrue(saved.contains("c1@example.org") && saved.contains("c3@example.org") && !saved.contains("c2@example.org"));
    }
}
