/*
 * Shows the device's fall alert history, preferring the copy stored in the local database. Only
 * when that copy is empty does it ask the server, keyed by the device IMEI. It then replaces the
 * stored rows with the reply and displays them, so later visits read the stored rows and make no
 * request. Both paths show the list in reversed order, and a progress dialog covers the network
 * request from its start to the callback.
 */
package com.evmero.ufallalert.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.adapter.Alert_History_Adp_New;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Alert_History_Mdeol;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertHistoryAct extends AppCompatActivity {

    /**
     * Holds the rows read from the database; the server path displays its own list instead.
     */
    ArrayList<Alert_History_Mdeol.Alert_Response> list;
    dbHelper db;
    RecyclerView recyclerView;
    ImageView norecords;
    TextView norecordstxt;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.alert_history);

        list = new ArrayList<>();
        initViewes();

    }

    private void initViewes() {
        // Created before getFallHistoryData, which reads from it straight away.
        db = new dbHelper(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        norecords = findViewById(R.id.ivno);
        norecordstxt = findViewById(R.id.norecords);
        back = findViewById(R.id.backalert);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        getFallHistoryData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.alerthistory_name), getResources().getString(R.string.alerthistory_entered));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.alerthistory_name), getResources().getString(R.string.alerthistory_exit));
    }

    private void getFallHistoryData() {
        list = db.fetchFallHistory();
        // A non-empty local copy is shown directly and the server is not contacted.
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            norecords.setVisibility(View.GONE);
            norecordstxt.setVisibility(View.GONE);

            // Reverses in place, so rows stored as A, B, C are listed C, B, A.
            Collections.reverse(list);

            recyclerView.setAdapter(new Alert_History_Adp_New(this, list));
        } else {
            // The dialog is shown before the network check, so the no-network branch has to
            // dismiss it itself.
            Utility.setProgressBarDialog(this);
            if (Utility.isNetworkAvailable(this)) {

                makeFallHistoryRequest();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                Utility.dismissProgressbarDialog();
            }

        }
    }

    private void makeFallHistoryRequest() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(this));
        Call<Alert_History_Mdeol> call = apiInterface.getFallHistory(jsonObject);
        call.enqueue(new Callback<Alert_History_Mdeol>() {
            @Override
            public void onResponse(Call<Alert_History_Mdeol> call, Response<Alert_History_Mdeol> response) {

                try {

                    // Any exception in this block, including from a null body on a non-2xx
                    // response, is caught and turned into the server error toast.
                    if (response.body().statusCode == 200) {

                        ArrayList<Alert_History_Mdeol.Alert_Response> list1 = response.body().response;
                        // Old rows are deleted before the insert so the table mirrors this reply.
                        // An empty reply leaves the table empty, so the next visit asks the server
                        // again.
                        db.deleteFallHistoryData();
                        db.insertFallHistoryData(list1);
                        if (list1.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            norecords.setVisibility(View.GONE);
                            norecordstxt.setVisibility(View.GONE);

                            // The reversal comes after the insert, so the database keeps the
                            // server's order and only the display is flipped, matching the local
                            // path.
                            Collections.reverse(list1);

                            recyclerView.setAdapter(new Alert_History_Adp_New(AlertHistoryAct.this, list1));
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            norecords.setVisibility(View.VISIBLE);
                            norecordstxt.setVisibility(View.VISIBLE);
                        }

                    } else if (response.body().statusCode == 503) {
                        // A 503 shows the server's own message. Any other status code shows
                        // nothing and leaves the views as the layout set them.
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
                // Runs after the try/catch on every response, so the dialog closes whether the
                // body was handled or not.
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Alert_History_Mdeol> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                Utility.dismissProgressbarDialog();
            }
        });

    }
}
