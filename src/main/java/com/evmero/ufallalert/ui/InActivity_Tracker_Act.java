/*
 * Lists the inactivity entries read from the local database and lets the user swipe one away, undo
 * it from a Snackbar, or switch the list into an edit mode. Removal happens in two steps: the
 * adapter drops the row at once, and the database record is deleted only when the Snackbar closes
 * without its UNDO action. When there are no entries, either at creation or after a timed-out
 * deletion empties the table, the screen opens AddInactivityTrackerActivity. onResume reloads the
 * database and builds a fresh adapter whenever rows exist, so entries added on that screen appear
 * on return. Analytics events are sent on resume, on the create and edit taps, and on destroy.
 */
package com.evmero.ufallalert.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.adapter.Inactivity_Tracker_Adapter;
import com.evmero.ufallalert.adapter.SwipeToDeleteCallback;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Inactivity_Model;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;

public class InActivity_Tracker_Act extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    SessionManager sessionManager;
    RecyclerView recyclerView;
    dbHelper dbHelper;
    Inactivity_Tracker_Adapter adapter;
    /**
     * Starts empty and is replaced by each database fetch in onCreate and onResume; each adapter
     * is built on the list current at that moment.
     */
    ArrayList<Inactivity_Model> list = new ArrayList<>();
    TextView edit;
    Button btn_create;
    ConstraintLayout const_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(InActivity_Tracker_Act.this);
        setContentView(R.layout.inactivity_tracker_layout);
        back = findViewById(R.id.back);
        sessionManager = SessionManager.getInstance(getApplicationContext());
        dbHelper = new dbHelper(getApplicationContext());
        edit = findViewById(R.id.edit_inactivity_btn);
        const_parent = findViewById(R.id.const_parent);

        list = dbHelper.fetchInactivityData();

        //RV
        recyclerView = findViewById(R.id.inactiverecyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        enableSwipeToDeleteAndUndo();

        // With no stored entries the adapter stays null here and the user is sent straight to the
        // add screen; onResume then builds the adapter once entries exist.
        if (list.size()>0){
            adapter = new Inactivity_Tracker_Adapter(getApplicationContext(), list,"");
            // Clearing the adapter first detaches any previously bound one before the new one is
            // set.
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(adapter);
        }else {
            startActivity(new Intent(InActivity_Tracker_Act.this, AddInactivityTrackerActivity.class));
        }

        btn_create = findViewById(R.id.btn_create_timings);
        btn_create.setOnClickListener(this);

        back.setOnClickListener(this);
        edit.setOnClickListener(this);
    }

    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {
                // Position and item are captured before removal so the UNDO action and the dismiss
                // callback act on exactly this entry, e.g. swiping row 2 keeps index 2 and its
                // model for both.
                final int position = viewHolder.getAdapterPosition();
                final Inactivity_Model item = adapter.getData().get(position);
                // Only the in-memory row is removed here; the stored record survives until the
                // Snackbar dismissal below decides its fate.
                adapter.removeItem(position);

                Snackbar snackbar = Snackbar.make(const_parent, "1 deleted.", Snackbar.LENGTH_LONG);
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        adapter.restoreItem(item, position);
                        recyclerView.scrollToPosition(position);
                    }
                });

                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        //see Snackbar.Callback docs for event details
                        if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT){
                            // On timeout the record is deleted and the table is re-read: if rows
                            // remain the edit button stays visible, and if none remain it is
                            // hidden and the add screen opens.
                            adapter.deleteRecord(item);
                            ArrayList<Inactivity_Model> templist = dbHelper.fetchInactivityData();
                            if(templist.size()>0){
                                edit.setVisibility(View.VISIBLE);
                            }else{
                                edit.setVisibility(View.GONE);
                                startActivity(new Intent(InActivity_Tracker_Act.this, AddInactivityTrackerActivity.class));
                            }
                        }else if (event == Snackbar.Callback.DISMISS_EVENT_ACTION){
                        }else{
                            // Any other dismissal, such as swiping the Snackbar away, still
                            // deletes the record but skips the empty-table check; the UNDO action
                            // deletes nothing because the row was already restored.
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

    @Override
    protected void onResume() {
        super.onResume();

        // A new helper and a fresh fetch on every resume pick up entries written while another
        // screen was in front.
        dbHelper = new dbHelper(getApplicationContext());
        list = dbHelper.fetchInactivityData();

        // With an empty result nothing in this block runs, so the current adapter and its rows
        // stay on screen.
        if (list.size()>0){
            if (adapter!=null){
                recyclerView.setAdapter(null);
                // Both branches replace the adapter with one built on the fresh list and reset the
                // label to the edit text, so any earlier edit state is dropped; this branch passes
                // the activity as context, the other the application context.
                adapter = new Inactivity_Tracker_Adapter(InActivity_Tracker_Act.this, list,"");
                recyclerView.setAdapter(adapter);
                edit.setText(getResources().getString(R.string.edit));
                edit.setVisibility(View.VISIBLE);
                btn_create.setVisibility(View.VISIBLE);
            }else {

                if (list.size()>0 && adapter == null){
                    adapter = new Inactivity_Tracker_Adapter(getApplicationContext(),list,"");
                    recyclerView.setAdapter(null);
                    recyclerView.setAdapter(adapter);
                    edit.setText(getResources().getString(R.string.edit));
                    edit.setVisibility(View.VISIBLE);
                    btn_create.setVisibility(View.VISIBLE);
                }
            }
        }
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),getResources().getString(R.string.inactivity_screen_name), getResources().getString(R.string.inactivity_scree_enter));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_create_timings:
                startActivity(new Intent(InActivity_Tracker_Act.this, AddInactivityTrackerActivity.class));
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.inactivity_screen_name), getResources().getString(R.string.inactivity_create_btn_clicked));
                break;
            case R.id.edit_inactivity_btn:
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.inactivity_screen_name), getResources().getString(R.string.inactivity_edit_btn_clicked));
                if (adapter!=null){
                    // The label text holds the edit-mode state: if it reads the edit string, the
                    // adapter gets the tag "editactivity", the label becomes done and the create
                    // button hides; otherwise all three are reversed. With a null adapter the tap
                    // only logs the event.
                    if (edit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.edit))){
                        edit.setText(getResources().getString(R.string.done));
                        adapter.editViewRefresh("editactivity");
                        btn_create.setVisibility(View.GONE);
                    }else{
                        edit.setText(getResources().getString(R.string.edit));
                        adapter.editViewRefresh("");
                        btn_create.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows the default back handling so the activity closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit event is sent from onDestroy rather than onPause, so it fires once per activity
        // instance.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.inactivity_screen_name), getResources().getString(R.string.inactivity_scree_exit));
    }
}
