/*
 * Robolectric tests for the invoice screen, which shows the subscription plan stored for the email
 * held in the session. plan() posts a purchase record to the test server through TestSupport.post.
 * The record carries this device's id from Utility.getImeiNo, so that it belongs to this device.
 * Results arrive after the activity opens, so the tests poll with waitFor instead of asserting at
 * once. The cases are: an active plan that is cancelled, a plan aged past its term, and a session
 * with no email.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.post;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.text;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class InvoiceDetailsActTest {
    /**
     * Kept so tests can inspect the recorded requests and age stored plans.
     */
    private RestServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /** A plan bought for the e-mail id, stored as the payment server keeps it. */
    static void plan(String emailId, String orderId) {
        // The JSON is joined by string concatenation with no escaping, so an email or order id
        // must not contain quotes or backslashes.
        post("central_subscrtion_api/saveUserSelectedPlanGooglePay", "{\"emailId\":\"" + emailId + "\",\"imei\":\""
                + Utility.getImeiNo(context()) + "\",\"appName\":\"uFallAlert\",\"orderId\":\"" + orderId + "\",\"planAmount\":\"4.99\"}");
    }

    @Test
    public void showsThePlanOfTheStoredEmailAndCancelsIt() {
        SessionManager.getInstance(context()).setStringData("emailid", "ann@example.org");
        plan("ann@example.org", "GPA-1");
        InvoiceDetailsAct activity = Robolectric.buildActivity(InvoiceDetailsAct.class).setup().get();

        // Waiting for the order id confirms that the loaded plan has been shown before the other
        // fields are read.
        waitFor(() -> text(activity, R.id.invoiceNumber).equals("GPA-1"));
        assertEquals("ann@example.org", text(activity, R.id.userName));
        // A plan that was just stored reports its full 30 days.
        assertEquals("30 days", text(activity, R.id.planStatus));
        // Only the shape of the payment time is checked: two-digit day, three-letter month,
        // four-digit year, then hours and minutes. The value itself depends on when the plan was
        // posted.
        assertTrue(text(activity, R.id.paymentDate).matches("\\d\\d \\w{3} \\d{4}, \\d\\d:\\d\\d"));

        activity.findViewById(R.id.cancelsubscription).performClick();
        // Cancel first asks for confirmation, and the dialog's ok button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> activity.findViewById(R.id.cancelsubscription).getVisibility() == View.GONE);
        assertEquals("Expires in ", text(activity, R.id.textPlanStatus));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST cancelGooglePay")));
        // The cancel flag reaches the session after the screen has updated, so it is polled as
        // well.
        waitFor(() -> Utility.getdatatosession(context()) != null && Utility.getdatatosession(context()).getData().getCancelStatus().equals("true"));
    }

    @Test
    public void anExpiredPlanOffersSubscribeNow() {
        SessionManager.getInstance(context()).setStringData("emailid", "ann@example.org");
        plan("ann@example.org", "GPA-2");
        // Aging the plan by 31 days puts it one day past the 30-day term, so the screen reports it
        // as expired.
        server.agePlans("ann@example.org", 31);
        InvoiceDetailsAct activity = Robolectric.buildActivity(InvoiceDetailsAct.class).setup().get();

        waitFor(() -> text(activity, R.id.planStatus).equals(activity.getString(R.string.planexpired)));
        assertEquals(activity.getString(R.string.subscribenow), text(activity, R.id.cancelsubscription));
        // On an expired plan the cancel button is relabelled, and it opens the payments screen.
        activity.findViewById(R.id.cancelsubscription).performClick();
        assertEquals(PaymentsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnEmailThereAreNoPayments() {
        // No email is stored, so the empty state is asserted straight after setup with no wait; it
        // must already be shown by then.
        InvoiceDetailsAct activity = Robolectric.buildActivity(InvoiceDetailsAct.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvnopayments).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.paymentReceiptlyt).getVisibility());
    }

}
