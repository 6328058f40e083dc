/*
 * Robolectric tests for the purchase screen. BillingService.answerPaid sets whether a purchase
 * reports as paid, and tearDown resets it to unpaid so tests do not affect one another. setUp
 * stores an email in the session, and a paid purchase is saved under that email.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;
import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest {
    private RestServer server;

    @Before
    public void setUp() {
        server = server();
        SessionManager.getInstance(context()).setStringData("emailid", "ann@example.org");
    }

    @After
    public void tearDown() {
        BillingService.answerPaid(false);
    }

    @Test
    public void anUnpaidPurchaseStoresNothing() {
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class).setup().get();

        // An unpaid purchase shows a toast and sends no plan save to the server.
        activity.findViewById(R.id.btn_subscribe).performClick();
        // Idling delivers the billing result before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("saveUserSelectedPlanGooglePay")));
    }

    @Test
    public void aPaidPurchaseStoresThePlanAndOpensTheInvoice() {
        BillingService.answerPaid(true);
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class).setup().get();

        activity.findViewById(R.id.btn_subscribe).performClick();

        // peek waits without using up the started intent, so the next line can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(InvoiceDetailsAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ann@example.org", Utility.getdatatosession(context()).getData().getEmailId());
        // After the save, the session holds the purchase email and a fresh 30-day plan.
        assertEquals(30, Utility.getdatatosession(context()).getData().getRemainingDays());
    }
}
