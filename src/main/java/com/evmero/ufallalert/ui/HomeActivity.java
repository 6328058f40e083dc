package com.evmero.ufallalert.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.Utility;

/**
 * The screen the app lands on after the splash screen.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_home);
    }
}
