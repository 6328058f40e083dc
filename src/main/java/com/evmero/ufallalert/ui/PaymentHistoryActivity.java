/*
 * onCreate sets up the list and the back button, then asks the payment client for the history of
 * the session's "emailid" under PaymentsActivity.APP_NAME. The call is asynchronous: its callback
 * either attaches a PaymentHistoryAdapter built from the whole answer or shows tvnopayments, and
 * until then the list stays empty.
 */
package com.evmero.ufallalert.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.adapter.PaymentHistoryAdapter;
import com.evmero.ufallalert.model.PaymentHistoryResponseModel;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the plans bought with the e-mail id in the session, or says there are none.
 */
public class PaymentHistoryActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView tvnopayments;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_payment_history);
        recyclerView = findViewById(R.id.recyclerview);
        // The layout manager is set first, since a RecyclerView lays out nothing without one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvnopayments = findViewById(R.id.tvnopayments);
        back = findViewById(R.id.back);
        back.setOnClickListener(view -> finish());

        String emailId = SessionManager.getInstance(this).getStringData("emailid");
        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        apiInterface.getPaymentHistory(emailId, PaymentsActivity.APP_NAME).enqueue(new Callback<PaymentHistoryResponseModel>() {
            @Override
            public void onResponse(Call<PaymentHistoryResponseModel> call, Response<PaymentHistoryResponseModel> response) {
                PaymentHistoryResponseModel history = response.body();
                // A null body, null data and empty data all lead to the no-payments text. So does
                // an error status, because response.body() is null for a non-2xx reply.
                if (history != null && history.getData() != null && !history.getData().isEmpty()) {
                    recyclerView.setAdapter(new PaymentHistoryAdapter(PaymentHistoryActivity.this, history));
                } else {
                    tvnopayments.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<PaymentHistoryResponseModel> call, Throwable t) {
                // A network failure shows the same no-payments text, with no separate error
                // message.
                tvnopayments.setVisibility(View.VISIBLE);
            }
        });
    }
}
