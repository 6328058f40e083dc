/*
 * Shows the user's emergency contacts, fetched from the server with the device IMEI, and lets them
 * be swiped away with undo, edited in place, or added on a separate screen. onResume drives
 * loading: the first resume calls the refresh variant, and later resumes detach the adapter and
 * call getEmergencyAlertInfo. A non-empty reply refills the shared AppData.list and installs a new
 * adapter. An empty reply or an unexpected status opens AddEmergencyAlertAct. The create button
 * checks AppData.list against a limit of 5 contacts.
 */
package com.evmero.ufallalert.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.adapter.Emergency_Alert_Adapter;
import com.evmero.ufallalert.adapter.SwipeToDeleteCallback;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmergencyAlertAct extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout mailrl;
    TextView edit;
    ConstraintLayout const_parent;
    Button create;
    ImageView back;
    RecyclerView recyclerView;
    /**
     * Holds the contacts from the latest 200 reply; it is replaced by the response list rather
     * than cleared, and it is checked for emptiness after a timed-out swipe delete.
     */
    ArrayList<Emergency_Alert_Response.Emergency_Contacts> list;
    Snackbar snackbar;
    /**
     * Stays null until the first non-empty reply; onResume and the edit button use that null to
     * tell whether contacts have been shown yet.
     */
    Emergency_Alert_Adapter adapter;
    SessionManager sessionManager;
    /** Set once the add screen was opened for an empty list. */
    boolean addOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility.statusBarCololor(this);
        setContentView(R.layout.emergencyalertlayout);
        initViewes();
        list = new ArrayList<>();
        sessionManager = SessionManager.getInstance(this);
        // The swipe helper is attached before any adapter exists; it reads the adapter only inside
        // onSwiped, and a swipe needs rows on screen.
        enableSwipeToDeleteAndUndo();
    }

    private void initViewes() {
        mailrl = findViewById(R.id.rl_layout);
        edit = findViewById(R.id.edit_emergency_btn);
        const_parent = findViewById(R.id.aboutus_parent);
        create = findViewById(R.id.btn_create_emergency);

        back = findViewById(R.id.ivbackemergency);
        recyclerView = findViewById(R.id.recyclerview_emergency);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);


        edit.setOnClickListener(this);
        create.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A non-null adapter means contacts were shown on an earlier resume, for example before
        // opening the add screen; detaching it leaves the list empty until a fresh reply installs
        // a new adapter, and it stays empty if the network is down or the request fails.
        if (adapter!=null){
            recyclerView.setAdapter(null);

            if (Utility.isNetworkAvailable(this)) {
                getEmergencyAlertInfo();
            } else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            // Resetting the label to Edit and showing create leaves edit mode, matching the new
            // adapter, which is built with the same empty mode string that leaving edit mode
            // passes.
            edit.setText(getResources().getString(R.string.edit));
            create.setVisibility(View.VISIBLE);
        }else {
            // First load uses the refresh variant, which opens the add screen only once.
            edit.setText(getResources().getString(R.string.edit));
            if (Utility.isNetworkAvailable(this)) {
                getEmergencyAlertInfoRefresh();
            } else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            create.setVisibility(View.VISIBLE);
        }
        // Sent on every resume, so coming back from the add screen logs another entry.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.emergencyalert_screen_name), getResources().getString(R.string.emergencyalert_screen_entered));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.emergencyalert_screen_name), getResources().getString(R.string.emergencyalert_screen_exit));
    }

    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The index is captured before removal so that UNDO can put the item back at the
                // same position.
                final int position = viewHolder.getAdapterPosition();
                final Emergency_Alert_Response.Emergency_Contacts item = adapter.getData().get(position);

                // The row disappears at once, but adapter.deleteRecord runs only when the snackbar
                // closes without UNDO, so the item can still be restored until then.
                adapter.removeItem(position);
                snackbar = Snackbar.make(const_parent, "1 deleted.", Snackbar.LENGTH_LONG);
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        adapter.restoreItem(item, position);
                        recyclerView.scrollToPosition(position);
                    }
                });

                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {

                        // On timeout the record is deleted and, if list is now empty, the add
                        // screen opens, as on the empty-reply path.
                        if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                            adapter.deleteRecord(item);
                            if (list.size()==0){
                                edit.setVisibility(View.GONE);
                                startActivity(new Intent(EmergencyAlertAct.this, AddEmergencyAlertAct.class));
                            }
                        } else if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            //Do nothing
                        } else {
                            // Any other dismissal, such as a swipe away or a newer snackbar
                            // replacing this one, still deletes; only pressing UNDO keeps the
                            // item.
                            adapter.deleteRecord(item);
                        }
                    }
                });
                snackbar.show();
                adapter.notifyDataSetChanged();
            }
        };

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Posts the IMEI as the JSON field "imei" and fills the screen from the reply; it runs on
     * resumes after the first and opens the add screen every time the list is empty or the status
     * is neither 200 nor 503.
     */
    private void getEmergencyAlertInfo() {
        // The dialog is closed after the try/catch in onResponse and in onFailure, so each outcome
        // closes it.
        Utility.setProgressBarDialog(this);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        JsonObject param = new JsonObject();
        param.addProperty("imei", Utility.getImeiNo(this));
        Call<Emergency_Alert_Response> call = api.getEmergencyAletInfo(param);
        call.enqueue(new Callback<Emergency_Alert_Response>() {
            @Override
            public void onResponse(Call<Emergency_Alert_Response> call, Response<Emergency_Alert_Response> response) {
                try {
                    // A null body throws here and lands in the catch, which shows the generic
                    // server error.
                    if (response.body().statusCode == 200){
                        list = response.body().response;
                        if (list.size()>0){
                            // AppData.list is refilled from the reply; the create button counts it
                            // against the limit of 5.
                            AppData.list.clear();
                            AppData.list.addAll(list);
                            adapter = new Emergency_Alert_Adapter(EmergencyAlertAct.this,list,"");
                            recyclerView.setAdapter(adapter);
                            edit.setVisibility(View.VISIBLE);
                        }else {
                            edit.setVisibility(View.GONE);
                            startActivity(new Intent(EmergencyAlertAct.this, AddEmergencyAlertAct.class));
                        }
                    }else if (response.body().statusCode == 503){
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }else {
                        // Any status other than 200 or 503 is handled like an empty list.
                        edit.setVisibility(View.GONE);
                        startActivity(new Intent(EmergencyAlertAct.this, AddEmergencyAlertAct.class));
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Emergency_Alert_Response> call, Throwable t) {
                try {

                    Utility.dismissProgressbarDialog();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();

                } catch (Exception exception) {
                }
            }
        });
    }

    /**
     * Same request and handling as getEmergencyAlertInfo, except that the add screen is opened
     * for an empty list only once, so going back from it leaves the user here.
     */
    private void getEmergencyAlertInfoRefresh() {
        Utility.setProgressBarDialog(this);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        JsonObject param = new JsonObject();
        param.addProperty("imei", Utility.getImeiNo(this));
        Call<Emergency_Alert_Response> call = api.getEmergencyAletInfo(param);
        call.enqueue(new Callback<Emergency_Alert_Response>() {
            @Override
            public void onResponse(Call<Emergency_Alert_Response> call, Response<Emergency_Alert_Response> response) {
                try {
                    // This variant checks for a null body itself and shows the server error toast
                    // instead of relying on the catch.
                    if (response.body()!=null) {
                        if (response.body().statusCode == 200) {
                            list = response.body().response;
                            if (list.size() > 0) {
                                AppData.list.clear();
                                AppData.list.addAll(list);
                                adapter = new Emergency_Alert_Adapter(EmergencyAlertAct.this, list, "");
                                recyclerView.setAdapter(adapter);
                                edit.setVisibility(View.VISIBLE);
                            } else if (!addOpened) {
                                addOpened = true;
                                edit.setVisibility(View.GONE);
                                startActivity(new Intent(EmergencyAlertAct.this, AddEmergencyAlertAct.class));
                            }
                        } else if (response.body().statusCode == 503) {
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        } else if (!addOpened) {
                            addOpened = true;
                            edit.setVisibility(View.GONE);
                            startActivity(new Intent(EmergencyAlertAct.this, AddEmergencyAlertAct.class));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Emergency_Alert_Response> call, Throwable t) {

                    // Closes the dialog before the toast, as in onResponse.
                    Utility.dismissProgressbarDialog();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows the default back handling, so the activity is removed from the stack
        // even if that handling did not close it.
        finish();
    }

    @Override
    public void onClick(View view) {
        /**
         * Handles the create, edit and back button clicks
         */
        switch (view.getId()) {
            case R.id.btn_create_emergency:
                // Example: with 4 contacts in AppData.list the add screen opens; with 5 a toast
                // refuses.
                if (AppData.list.size()<5){
                    startActivity(new Intent(EmergencyAlertAct.this, AddEmergencyAlertAct.class));
                }else {
                    Toast.makeText(getApplicationContext(), R.string.add_emergency_exceed, Toast.LENGTH_SHORT).show();
                }
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.emergencyalert_screen_name), getResources().getString(R.string.emergencyalert_createnew_btn_clicked));
                break;
            case R.id.edit_emergency_btn:
                // Before any contacts load, the adapter is null and a click only logs the
                // analytics event.
                if (adapter!=null){
                    // The button's label holds the edit state: Edit means not editing, so a click
                    // switches the adapter into "editactivity" mode and hides create, and the Done
                    // label switches both back.
                    if (edit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.edit))){
                        edit.setText(getResources().getString(R.string.done));
                        adapter.editViewRefresh("editactivity");
                        create.setVisibility(View.GONE);
                    }else {
                        edit.setText(getResources().getString(R.string.edit));
                        adapter.editViewRefresh("");
                        create.setVisibility(View.VISIBLE);
                    }
                }
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.emergencyalert_screen_name), getResources().getString(R.string.emergencyalert_edit_btn_clicked));
                break;
            case R.id.ivbackemergency:
                onBackPressed();
                break;
        }
    }
}
