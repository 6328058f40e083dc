/*
 * Tests the alert history screen. Falls stored through dbHelper are listed newest first, each with
 * its location, the first recipient, a map link, a share action and a tooltip that holds the other
 * recipients. With nothing stored, the screen loads the falls from the fake REST server and also
 * saves them locally. With nothing stored anywhere, it shows the no-records view. The static
 * layout helper is reused by the other screen tests in this package.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.post;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Alert_History_Mdeol;
import com.evmero.ufallalert.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlertHistoryActTest {

    @Before
    public void setUp() {
        // The fake server has to be up before any activity starts, because an empty database makes
        // the screen query it.
        server();
    }

    @Test
    public void showsTheStoredFallsNewestFirstWithTheirLinks() {
        ArrayList<Alert_History_Mdeol.Alert_Response> falls = new ArrayList<>();
        // The second fall has the later created time (1_700_100_000_000 > 1_700_000_000_000), so
        // it must take row 0. Its empty e-mail and mobile make its row show the alert-not-sent
        // text.
        falls.add(fall("10.0", "20.0", 1_700_000_000_000L, "a@example.org,b@example.org", "5550100"));
        falls.add(fall("11.0", "21.0", 1_700_100_000_000L, "", ""));
        new dbHelper(context()).insertFallHistoryData(falls);
        AlertHistoryAct activity = Robolectric.buildActivity(AlertHistoryAct.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        layout(list);

        View newest = list.getChildAt(0);
        assertEquals("11.0 / 21.0", ((TextView) newest.findViewById(R.id.tvlocationtxt)).getText().toString());
        assertEquals(activity.getString(R.string.alertnotsent), ((TextView) newest.findViewById(R.id.tvsenttext)).getText().toString());

        View oldest = list.getChildAt(1);
        // Only the first of the comma-separated e-mails appears in the row. The second e-mail and
        // the mobile appear in the tooltip checked below.
        assertEquals("a@example.org", ((TextView) oldest.findViewById(R.id.tvsenttext)).getText().toString());
        oldest.findViewById(R.id.tvlocationtxt).performClick();
        Intent map = shadowOf((Application) context()).getNextStartedActivity();
        // Tapping the location opens a Google Maps search whose query is "latitude,longitude".
        assertEquals("https://www.google.com/maps/search/?api=1&query=10.0,20.0", map.getDataString());

        oldest.findViewById(R.id.ivshare).performClick();
        // The share intent arrives wrapped in a chooser, so the real share intent is read from its
        // EXTRA_INTENT. Its text lists all the e-mails and the mobile.
        Intent share = shadowOf((Application) context()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Alert Sent to: a@example.org,b@example.org and 5550100"));

        oldest.findViewById(R.id.tvsentextra).performClick();
        PopupWindow tooltip = shadowOf((Application) context()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals("b@example.org\n5550100\n", ((TextView) tooltip.getContentView()).getText().toString());
    }

    @Test
    public void withNoneStoredFetchesThemFromTheServer() {
        String imei = Utility.getImeiNo(context());
        post("saveFamilyAlertInfo_v2", "[{\"imei\":\"" + imei + "\",\"name\":\"Bob\",\"email\":\"bob@example.org\",\"mobileNo\":\"5550100\"}]");
        post("saveFallHistory_v2", "{\"imei\":\"" + imei + "\",\"latitude\":12.5,\"longitude\":77.25}");
        AlertHistoryAct activity = Robolectric.buildActivity(AlertHistoryAct.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        // The server reply arrives asynchronously and the adapter is set only after it, so the
        // test waits before laying the list out.
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        assertEquals("12.5 / 77.25", ((TextView) list.getChildAt(0).findViewById(R.id.tvlocationtxt)).getText().toString());
        assertEquals("bob@example.org", ((TextView) list.getChildAt(0).findViewById(R.id.tvsenttext)).getText().toString());
        // The fall loaded from the server must also be written to the local database.
        assertEquals(1, new dbHelper(context()).fetchFallHistory().size());
    }

    @Test
    public void withNoFallsAnywhereShowsNoRecords() {
        AlertHistoryAct activity = Robolectric.buildActivity(AlertHistoryAct.class).setup().get();

        // The no-records view only appears once the server has answered that nothing is stored,
        // hence the wait.
        waitFor(() -> activity.findViewById(R.id.norecords).getVisibility() == View.VISIBLE);
    }

    /**
     * Fills only the fields the screen reads; all other fields keep their defaults.
     */
    private static Alert_History_Mdeol.Alert_Response fall(String latitude, String longitude, long created, String email, String mobile) {
        Alert_History_Mdeol.Alert_Response fall = new Alert_History_Mdeol.Alert_Response();
        fall.latitude = latitude;
        fall.longitude = longitude;
        fall.created_date = created;
        fall.email = email;
        fall.mobileNo = mobile;
        return fall;
    }

    /**
     * Measuring and laying the list out on a 1080x1920 area creates the visible row views, so
     * getChildAt can return them. A measure spec of 0 means UNSPECIFIED with size 0.
     */
    static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
