/*
 * onCreate routes the first run. While neither "configuremobile" nor "skipclicked" is true in
 * SessionManager, it sends the user to Fall_Configure_Act and closes. After a return flagged
 * "fallconfig" with no "familyalert" yet, it opens AddEmergencyAlertAct. onResume starts
 * FallService whenever it isn't running, so each return to this screen starts a stopped service.
 */
package com.evmero.ufallalert.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.service.FallService;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

/**
 * The screen the app lands on after the splash screen. Its menu opens the dashboard. It starts the
 * fall detection service when that is not running, so monitoring runs from the app's start, and
 * the inactivity tracking when that was on.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_home);
        findViewById(R.id.ivmenu).setOnClickListener(view -> startActivity(new Intent(this, DashBoardOptionsAct.class)));
        SessionManager sessionManager = SessionManager.getInstance(this);
        // The first run sets up fall detection; after that set-up, an emergency contact is asked for.
        if (!sessionManager.getBooleanData("configuremobile") && !sessionManager.getBooleanData("skipclicked")) {
            startActivity(new Intent(this, Fall_Configure_Act.class));
            finish();
            // return skips the rest of onCreate, so neither the contact screen nor the inactivity
            // window starts. Because finish was called in onCreate, onResume does not run and
            // FallService isn't started on this pass.
            return;
        }
        if (getIntent().getBooleanExtra("fallconfig", false) && !sessionManager.getBooleanData("familyalert")) {
            startActivity(new Intent(this, AddEmergencyAlertAct.class).putExtra("fallconfig", true));
        }
        // Inactivity tracking that was on comes back with the app.
        if (sessionManager.getBooleanData("inactivitySettings")) {
            Utility.showWindowManger(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isMyServiceRunning(FallService.class)) {
            Intent serviceIntent = new Intent(getApplicationContext(), FallService.class);
            serviceIntent.setAction("Start");
            // ContextCompat calls startForegroundService where the platform has it and
            // startService on older versions; a service started this way has to call
            // startForeground soon after.
            ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android, getRunningServices returns only the caller's own services, which still
        // covers FallService; the match is by class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
