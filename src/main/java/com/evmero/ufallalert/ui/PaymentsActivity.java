/*
 * A tap on subscribe calls BillingService.purchase. On a paid result savePlan posts the order to
 * the payment server, and on success showInvoice fetches the latest plan details, stores them
 * through Utility.savedatatosession and opens InvoiceDetailsAct. The loading dialog that savePlan
 * shows is dismissed on every way out of the two calls.
 */
package com.evmero.ufallalert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
import com.evmero.ufallalert.model.PaymentResponseModel;
import com.evmero.ufallalert.model.SavePaymentRequestModel;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.LoadingDialog;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import billing.BillingService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sells the plan that sends the alerts by SMS. The purchase goes through the store's billing
 * service; a paid purchase is stored on the payment server for the e-mail id in the session, and
 * the invoice opens.
 */
public class PaymentsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Product id handed to BillingService.purchase.
     */
    public static final String PLAN_ID = "ufallalert_sms_alerts_monthly";
    /**
     * Sent as text with the saved plan and not read from the billing result, so a price change in
     * the store needs a change here too.
     */
    public static final String PLAN_AMOUNT = "4.99";
    /**
     * PaymentHistoryActivity uses it too, so the history is asked for under the same app name the
     * plan was saved with.
     */
    public static final String APP_NAME = "uFallAlert";

    ImageView back;
    Button subscribe;
    SessionManager sessionManager;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_payments);
        sessionManager = SessionManager.getInstance(this);
        // Created once and shared by both network calls, so showInvoice can dismiss the dialog
        // that savePlan showed.
        loadingDialog = new LoadingDialog(this, false, "Please Wait");
        back = findViewById(R.id.back);
        subscribe = findViewById(R.id.btn_subscribe);
        back.setOnClickListener(this);
        subscribe.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_subscribe:
                // The callback gets whether the purchase was paid and its order id; only a paid
                // purchase reaches the server.
                BillingService.purchase(PLAN_ID, (paid, orderId) -> {
                    if (paid) {
                        savePlan(orderId);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.payment_not_completed), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    private void savePlan(String orderId) {
        // With no network the method returns before showing the dialog, so there is nothing to
        // dismiss.
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        SavePaymentRequestModel plan = new SavePaymentRequestModel();
        plan.setEmailId(sessionManager.getStringData("emailid"));
        plan.setImei(Utility.getImeiNo(this));
        plan.setAppName(APP_NAME);
        plan.setOrderId(orderId);
        plan.setPlanAmount(PLAN_AMOUNT);
        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        apiInterface.saveUserSelectedPlanGooglePay(plan).enqueue(new Callback<PaymentResponseModel>() {
            @Override
            public void onResponse(Call<PaymentResponseModel> call, Response<PaymentResponseModel> response) {
                // Only a body with status_code 200 counts, and an error reply has a null body and
                // goes to the toast branch. On success the dialog stays up because showInvoice
                // dismisses it.
                if (response.body() != null && response.body().getStatus_code() == 200) {
                    showInvoice();
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PaymentResponseModel> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the details of the plan just bought and opens the invoice.
     */
    private void showInvoice() {
        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        // Looked up by device imei and the session e-mail id under APP_NAME, the same keys
        // savePlan sent.
        apiInterface.getPaymentDetailsbyEmailID(Utility.getImeiNo(this), sessionManager.getStringData("emailid"), APP_NAME).enqueue(new Callback<PaymentDetailsByEmailid>() {
            @Override
            public void onResponse(Call<PaymentDetailsByEmailid> call, Response<PaymentDetailsByEmailid> response) {
                loadingDialog.dismiss();
                // The invoice opens even when the details are missing; only storing them needs
                // data to be present.
                if (response.body() != null && response.body().getData() != null) {
                    Utility.savedatatosession(response.body(), PaymentsActivity.this);
                }
                startActivity(new Intent(PaymentsActivity.this, InvoiceDetailsAct.class));
                // finish removes this screen, so going back from the invoice does not return to
                // the purchase screen.
                finish();
            }

            @Override
            public void onFailure(Call<PaymentDetailsByEmailid> call, Throwable t) {
                // On failure this screen stays open and the invoice does not open, though the plan
                // was already saved.
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
