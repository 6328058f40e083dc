/*
 * Shows the current subscription receipt for the email saved in the session and lets the user
 * cancel the subscription, resubscribe or open the payment history. Cached payment details read
 * from the session decide at start whether the cancel button shows; then, if an email is stored,
 * the payment server is asked for the latest details, which fill in the name, date, transaction id
 * and remaining days. The cancel button doubles as a subscribe button: its label, changed when no
 * days remain, picks which action a tap takes. Cancelling runs a confirmation dialog, the cancel
 * request, a UI update and a second fetch whose only effect is to refresh the session cache.
 */
package com.evmero.ufallalert.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.model.CancelSubscriptionResponse;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
import com.evmero.ufallalert.model.PaymentResponseModel;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.LoadingDialog;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceDetailsAct extends AppCompatActivity implements View.OnClickListener {

    TextView userName, paymentDate, invoiceNumber, planStatus, planexpired, textPlanStatus, tvnopayments;
    ConstraintLayout paymentReceiptlyt;
    Button payment_history, cancelsubscription;
    ImageView button_back;
    SessionManager sessionManager;
    PaymentResponseModel paymentResponseModel;
    LoadingDialog loadingDialog;
    Intent intent;
    /**
     * Session copy read in onCreate; the fetch handlers work with their own locals and do not
     * replace it.
     */
    PaymentDetailsByEmailid paymentDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(InvoiceDetailsAct.this);
        setContentView(R.layout.activity_invoicedetails);
        sessionManager = SessionManager.getInstance(InvoiceDetailsAct.this);
        //assign the varaibles
        userName = findViewById(R.id.userName);
        paymentDate = findViewById(R.id.paymentDate);
        invoiceNumber = findViewById(R.id.invoiceNumber);
        planStatus = findViewById(R.id.planStatus);
        payment_history = findViewById(R.id.payment_history);
        cancelsubscription = findViewById(R.id.cancelsubscription);
        planexpired = findViewById(R.id.planexpired);
        textPlanStatus = findViewById(R.id.textPlanStatus);
        loadingDialog = new LoadingDialog(this, false, "Please Wait");
        paymentReceiptlyt = findViewById(R.id.paymentReceiptlyt);
        tvnopayments = findViewById(R.id.tvnopayments);
        button_back = findViewById(R.id.button_back);



        // The cancel status is a string compared to "true" ignoring case; a cancelled plan shows
        // "Expires in" and hides the cancel button. With no cached details the button keeps its
        // layout visibility.
        paymentDetails = Utility.getdatatosession(InvoiceDetailsAct.this);
        if (paymentDetails != null) {
            if (paymentDetails.getData().getCancelStatus().equalsIgnoreCase("true")) {
                textPlanStatus.setText("Expires in");
                cancelsubscription.setVisibility(View.GONE);
            } else {
                cancelsubscription.setVisibility(View.VISIBLE);
            }
        }
        // Without a non-empty email no request is made, and the no-payments message replaces the
        // receipt.
        if (sessionManager.getStringData("emailid") != null && !sessionManager.getStringData("emailid").isEmpty()) {
            callInvoicedeatilsData();
        } else {
            tvnopayments.setVisibility(View.VISIBLE);
            paymentReceiptlyt.setVisibility(View.GONE);
        }

        payment_history.setOnClickListener(this);
        button_back.setOnClickListener(this);
        cancelsubscription.setOnClickListener(this);

    }

    private void callInvoicedeatilsData() {
        // Shown only for this fetch; the callback dismisses it on every path, including after
        // exceptions caught while filling the views.
        loadingDialog.show();
        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        String imei = Utility.getImeiNo(InvoiceDetailsAct.this);
        // The request sends the device IMEI, the stored email and the fixed app name.
        Call<PaymentDetailsByEmailid> call = apiInterface.getPaymentDetailsbyEmailID(imei, sessionManager.getStringData("emailid"), "uFallAlert");
        call.enqueue(new Callback<PaymentDetailsByEmailid>() {
            @Override
            public void onResponse(Call<PaymentDetailsByEmailid> call, Response<PaymentDetailsByEmailid> response) {
                try {
                    if (response.body() != null) {
                        // Success is judged by the status code inside the body, not the HTTP code;
                        // any other value, or a null body, shows the no-payments message instead
                        // of the receipt.
                        if (response.body().getStatus_code() == 200) {
                            PaymentDetailsByEmailid paymentDetails = response.body();
                            userName.setText(paymentDetails.getData().getEmailId());
                            try {
                                // A date that fails to format is ignored so the remaining fields
                                // are still filled; the date view keeps its earlier text.
                                paymentDate.setText(Utility.getDateMonth24format(paymentDetails.getData().getUpdatedDate()));
                            } catch (Exception e) {

                            }
                            invoiceNumber.setText(paymentDetails.getData().getTransactionId());
                            // For example, 12 remaining days shows "12 days"; a count of 0 or
                            // below is overwritten just after with the expired text.
                            planStatus.setText(paymentDetails.getData().getRemainingDays() + " days");

                            tvnopayments.setVisibility(View.GONE);
                            paymentReceiptlyt.setVisibility(View.VISIBLE);
                            // An expired plan shows the button again, even if the cached cancel
                            // status hid it, and relabels it subscribe now so a tap leads to
                            // payment.
                            if (paymentDetails.getData().getRemainingDays() <= 0) {
                                planStatus.setText(getResources().getString(R.string.planexpired));
                                planexpired.setVisibility(View.VISIBLE);
                                cancelsubscription.setVisibility(View.VISIBLE);
                                cancelsubscription.setText(getResources().getString(R.string.subscribenow));
                            }

                        } else {
                            //couldn't get the payment details
                            tvnopayments.setVisibility(View.VISIBLE);
                            paymentReceiptlyt.setVisibility(View.GONE);

                        }
                    } else {
                        tvnopayments.setVisibility(View.VISIBLE);
                        paymentReceiptlyt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }


                // Dismissed after the try block so that an exception thrown while filling the
                // views still clears the loading dialog.
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(Call<PaymentDetailsByEmailid> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.cancelsubscription:
                // The label decides the action: only the subscribe now text set for an expired
                // plan opens PaymentsActivity; any other label opens the cancel confirmation.
                if (cancelsubscription.getText().toString().equalsIgnoreCase(getResources().getString(R.string.subscribenow)))
                    startActivity(new Intent(this, PaymentsActivity.class));
                else
                    showCancelSubsciptionPopUp();

                break;
            case R.id.payment_history:
                startActivity(new Intent(this, PaymentHistoryActivity.class));
                break;
        }
    }

    private void showCancelSubsciptionPopUp() {

        try {

            final Dialog paymentdialog = new Dialog(InvoiceDetailsAct.this);
            paymentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            paymentdialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            paymentdialog.setContentView(R.layout.cancel_subscription_dialog);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The dialog is 96% of the screen width, truncated to whole pixels: 1080 px gives
            // 1036.
            int screenWidth = (int) (displayMetrics.widthPixels * 0.96);
            paymentdialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A later call sets this to true before the dialog is shown, so taps outside the
            // dialog do close it.
            paymentdialog.setCanceledOnTouchOutside(false);

            Button okay = paymentdialog.findViewById(R.id.ok);
            Button cancel = paymentdialog.findViewById(R.id.cancel);


            okay.setOnClickListener(v -> {
                if (paymentdialog.isShowing()) {
                    paymentdialog.dismiss();
                }
                // The dialog is closed before the request, and no loading dialog is shown while
                // the cancel call runs.
                callCancelSubscription();
            });
            cancel.setOnClickListener(v -> {
                if (paymentdialog.isShowing()) {
                    paymentdialog.dismiss();
                }
            });
            paymentdialog.setCancelable(true);
            paymentdialog.setCanceledOnTouchOutside(true);
            paymentdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void callCancelSubscription() {
        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        Call<CancelSubscriptionResponse> call = apiInterface.cancelGooglePay(sessionManager.getStringData("emailid"), "uFallAlert");
        call.enqueue(new Callback<CancelSubscriptionResponse>() {
            @Override
            public void onResponse(Call<CancelSubscriptionResponse> call, Response<CancelSubscriptionResponse> response) {
                // The handler reads neither the status nor the body: on any delivered response it
                // shows the toast, hides the button, sets the label to "Expires in " and fetches
                // the details again for the session.
                Toast.makeText(getApplicationContext(), "Subscription Cancelled", Toast.LENGTH_SHORT).show();
                cancelsubscription.setVisibility(View.GONE);
                textPlanStatus.setText("Expires in ");
                callInvoicedeatilsDataempty();

            }

            // A failed request leaves the screen and the session as they were, with no message to
            // the user.
            @Override
            public void onFailure(Call<CancelSubscriptionResponse> call, Throwable t) {

            }
        });

    }
    /**
     * Repeats the details request without the loading dialog and without touching the views; only
     * a body with data and status code 200 is saved to the session, and the next start of this
     * screen reads its cancel status from there.
     */
    private void callInvoicedeatilsDataempty() {
        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        String imei = Utility.getImeiNo(InvoiceDetailsAct.this);
        Call<PaymentDetailsByEmailid> call = apiInterface.getPaymentDetailsbyEmailID(imei, sessionManager.getStringData("emailid"), "uFallAlert");
        call.enqueue(new Callback<PaymentDetailsByEmailid>() {
            @Override
            public void onResponse(Call<PaymentDetailsByEmailid> call, Response<PaymentDetailsByEmailid> response) {

                PaymentDetailsByEmailid paymentDetailsByEmailid = response.body();

                if (paymentDetailsByEmailid != null && paymentDetailsByEmailid.getData() != null && paymentDetailsByEmailid.getStatus_code() == 200) {
                    Utility.savedatatosession(paymentDetailsByEmailid, InvoiceDetailsAct.this);
                }
            }

            @Override
            public void onFailure(Call<PaymentDetailsByEmailid> call, Throwable t) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Finishes without calling the superclass back handling.
        finish();
    }
}
