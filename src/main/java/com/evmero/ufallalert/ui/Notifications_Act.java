/*
 * Lists the notifications stored in dbHelper in a RecyclerView, or an empty-state layout when
 * there are none. A broadcast with NOTIFY_ACTIVITY_ACTION recreates the activity so the list is
 * read from the database again. The receiver is registered in onCreate and unregistered in
 * onDestroy. The clear button deletes all notification rows and switches to the empty state. A
 * swipe removes one item from the adapter and deletes its row once the snackbar closes without
 * UNDO.
 */
package com.evmero.ufallalert.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.adapter.Notifications_Adapter;
import com.evmero.ufallalert.adapter.SwipeToDeleteCallback;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Notifications_Model;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;

public class Notifications_Act extends AppCompatActivity implements View.OnClickListener {




    ConstraintLayout nonotifications,const_parent;
    RecyclerView recyclerView;
    Notifications_Adapter adapter;
    ArrayList<Notifications_Model> list;
    dbHelper db;
    ImageView back;
    Button clear;
    /**
     * Action a sender must use to reach notifyReceiver; because of RECEIVER_NOT_EXPORTED,
     * broadcasts from other apps are not delivered.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity";
    // Reloads the list when a push message has been stored while this screen is open.
    private final BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // recreate runs onDestroy and onCreate again, which unregisters the receiver,
            // registers it afresh and re-reads the list.
            recreate();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.notification_name), getResources().getString(R.string.notification_entered));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so each recreated instance holds one
        // registration.
        unregisterReceiver(notifyReceiver);
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.notification_name), getResources().getString(R.string.notification_exit));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.notification_layout);
        initViewes();
        // Registered after the views exist, so a broadcast arriving now finds a fully built
        // screen.
        registerReceiver(notifyReceiver, new IntentFilter(NOTIFY_ACTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    private void initViewes() {
        nonotifications = findViewById(R.id.constnonotifications);
        recyclerView = findViewById(R.id.notifications_recyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        const_parent=findViewById(R.id.const_parent);
        clear=findViewById(R.id.btnclear);
        list = new ArrayList<>();
        db = new dbHelper(this);
        back = findViewById(R.id.settingsMenuImg);
        list = db.fetchNotifications();

        // The adapter is created only when rows exist; with none, it stays unset and only the
        // empty state is visible.
        if (list.size() > 0) {
            nonotifications.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new Notifications_Adapter(this, list);
            recyclerView.setAdapter(adapter);
            clear.setVisibility(View.VISIBLE);
        } else {
            nonotifications.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);

        }
        clear.setOnClickListener(this);
        back.setOnClickListener(this);
        enableSwipeToDeleteAndUndo();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnclear:
                // Rows are removed from the database, but the adapter's items are untouched; the
                // recycler view is only hidden.
                db.deleteNotificationData();
                nonotifications.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                clear.setVisibility(View.GONE);
                break;
            case R.id.settingsMenuImg:
                onBackPressed();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The position is captured before removal so that UNDO can put the item back at
                // the same index.
                final int position = viewHolder.getAdapterPosition();
                final Notifications_Model item = adapter.getData().get(position);

                 // The item is removed from the adapter only. Its database row stays until the
                 // snackbar closes without UNDO.
                 adapter.removeItem(position);


                Snackbar snackbar = Snackbar.make(const_parent, "1 deleted.", Snackbar.LENGTH_LONG);
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Because the database row still exists at this point, restoring the
                        // adapter item alone is enough.
                        adapter.restoreItem(item, position);
                        // Scrolls so the restored item is visible, even if it sits near the end of
                        // the list.
                        recyclerView.scrollToPosition(position);

                    }
                });

                snackbar.setActionTextColor(Color.YELLOW);

                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        // Only the UNDO action keeps the row. A timeout, a swipe, a newer
                        // snackbar or leaving the screen deletes it.
                        if (event != DISMISS_EVENT_ACTION)
                            adapter.deleteRecord(item);
                    }
                });

                snackbar.show();
                adapter.notifyDataSetChanged();

            }
        };

        // Attaching the callback to the recycler view is what turns on swipe handling for its
        // rows.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(recyclerView);
    }
}
