/*
 * Robolectric tests for the payment history list, which shows only the plans of the session email.
 * They also check that a row's expanded details follow its position when the holder is rebound.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryActivityTest {

    @Test
    public void listsThePlansOfTheStoredEmail() {
        server();
        SessionManager.getInstance(context()).setStringData("emailid", "ann@example.org");
        InvoiceDetailsActTest.plan("ann@example.org", "GPA-1");
        InvoiceDetailsActTest.plan("ann@example.org", "GPA-2");
        // A plan for another email is stored so the count of 2 shows filtering by email.
        InvoiceDetailsActTest.plan("bob@example.org", "GPA-3");
        PaymentHistoryActivity activity = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        // The adapter is set only once the server answers, so the test waits for it before laying
        // out.
        waitFor(() -> list.getAdapter() != null);
        AlertHistoryActTest.layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("GPA-2", ((TextView) second.findViewById(R.id.paymentInvoiceNumber)).getText().toString());
        // The stored amount is shown with a leading dollar sign.
        assertEquals("$4.99", ((TextView) second.findViewById(R.id.costOfPlan)).getText().toString());

        second.findViewById(R.id.paymentHistoryLyt).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.detailsLyt).getVisibility());
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(second);
        // Rebinding the expanded row's holder to position 0 must collapse it, and binding it back
        // to 1 must expand it again. Expansion is therefore kept per position, not per view.
        list.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(View.GONE, second.findViewById(R.id.detailsLyt).getVisibility());
        list.getAdapter().bindViewHolder(recycled, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.detailsLyt).getVisibility());
    }

    @Test
    public void saysThereAreNoPaymentsForAnEmailWithoutPlans() {
        server();
        SessionManager.getInstance(context()).setStringData("emailid", "ann@example.org");
        PaymentHistoryActivity activity = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();

        // With no plans for the email, the empty message appears once the lookup returns.
        waitFor(() -> activity.findViewById(R.id.tvnopayments).getVisibility() == View.VISIBLE);
    }
}
