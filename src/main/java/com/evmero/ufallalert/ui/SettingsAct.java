/*
 * Settings screen that shows three feature toggles (inactivity tracking, low-battery alert,
 * public-safety emergency) and rows that open other screens, and sends an analytics event for each
 * navigation. Toggle state lives in SessionManager under boolean keys; onCreate reads those keys
 * into the switches, the switch listeners write them back and open the matching setup screen, and
 * onResume turns switches off again when their setup data is missing. The subscription row asks
 * for an email if none is stored, then queries the payment service and opens either the invoice
 * screen or the payments screen from the reply.
 */
package com.evmero.ufallalert.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Inactivity_Model;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.LoadingDialog;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every tappable row, label and the back icon, so all taps go
 * through the single switch in onClick.
 */
public class SettingsAct extends AppCompatActivity implements View.OnClickListener {
    /**
     * Clickable rows; devicesensitivity is hidden on a fixed list of device models.
     */
    ConstraintLayout profileconst, familyalertconst, customringtonesconst, devicesensitivity, subscriptionconst;
    dbHelper dbHelper;
    SessionManager sessionManager;
    /**
     * Rows read from the local database in onResume; only its size is used, to tell whether
     * inactivity tracking has any saved setup.
     */
    ArrayList<Inactivity_Model> list = new ArrayList<>();
    /**
     * Created in initViewes and replaced in the email dialog before each request from there;
     * callInvoicedeatilsData dismisses whichever instance this field holds when the reply arrives.
     */
    LoadingDialog loadingDialog;
    SwitchCompat inactivitySwitch, lowbatterySWitch, publicSafetySwitch;
    TextView inactivitytv, lowbatterytv, publicSafetytv;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_settings);
        sessionManager = SessionManager.getInstance(this);
        initViewes();
    }

    /**
     * Binds views, restores the switches from the session and only then attaches the change
     * listeners, so the restore does not start any setup screen.
     */
    private void initViewes() {
        /*
        ConstraintLayouts
         */
        profileconst = findViewById(R.id.constmyprofile);
        familyalertconst = findViewById(R.id.constfamilyalert);
        customringtonesconst = findViewById(R.id.constcustomring);
        devicesensitivity = findViewById(R.id.constdevicesensitivity);
        // Built once here and shown before a subscription request that uses an already stored
        // email.
        loadingDialog = new LoadingDialog(getApplicationContext(), false, "Please wait...!", true);

        /*
        * Switch
        * */
        inactivitySwitch = findViewById(R.id.switch_inactivity_tracker_lyt);
        lowbatterySWitch = findViewById(R.id.switch_low_battery_lyt);
        publicSafetySwitch = findViewById(R.id.switch_publicsafety_lyt);
        /*
        Subscription
         */
        subscriptionconst = findViewById(R.id.constsubscription);


        /*
        * TextViews
        * */
        inactivitytv = findViewById(R.id.tvinactivity);
        lowbatterytv = findViewById(R.id.tvlowbattery);
        publicSafetytv = findViewById(R.id.tvpublicsafety);

        /*
        * ImageView
        * */
        back = findViewById(R.id.back);

        /*
        Click listeners
         */
        profileconst.setOnClickListener(this);
        familyalertconst.setOnClickListener(this);
        customringtonesconst.setOnClickListener(this);
        inactivitytv.setOnClickListener(this);
        lowbatterytv.setOnClickListener(this);
        publicSafetytv.setOnClickListener(this);
        subscriptionconst.setOnClickListener(this);
        devicesensitivity.setOnClickListener(this);
        back.setOnClickListener(this);
        // A key never set reads as unchecked, so a first launch shows all three switches off.
        if (sessionManager.getBooleanData("inactivitySettings")) {
            inactivitySwitch.setChecked(true);
        }

        if (sessionManager.getBooleanData("lowbatterySettings")) {
            lowbatterySWitch.setChecked(true);
        }

        if (sessionManager.getBooleanData("publicsafetyemergency")) {
            publicSafetySwitch.setChecked(true);
        }

        // Matched against a fixed list of names; contains allows extra text around a name, while
        // equalsIgnoreCase needs the whole name to match.
        String deviceName = getDeviceName();
        if (deviceName.contains("Xiaomi Redmi Note 8 Pro") || deviceName.contains("Xiaomi M2103K19I") || deviceName.contains("OPPO CPH2015") || deviceName.contains("OPPO CPH2223") || deviceName.equalsIgnoreCase("Samsung SM-E236B") || deviceName.equalsIgnoreCase("Samsung SM-A750F") || deviceName.equalsIgnoreCase("Samsung SM-E426B")) {
            devicesensitivity.setVisibility(View.GONE);
        }


        // Attached after the restore above, so the setChecked calls in initViewes do not fire it,
        // but the setChecked(false) calls in onResume do.
        publicSafetySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning on stores the flag first and then opens the setup screen; turning off
                // only clears the flag.
                if (b) {
                    sessionManager.setBooleanData("publicsafetyemergency", true);
                    startActivity(new Intent(SettingsAct.this, PublicSafetyAct.class));


                } else {
                    sessionManager.setBooleanData("publicsafetyemergency", false);
                }
            }
        });
        inactivitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sessionManager.setBooleanData("inactivitySettings", true);
                    startActivity(new Intent(SettingsAct.this, InActivity_Tracker_Act.class));
                    // Runs right after startActivity is queued, so it runs while this screen is
                    // still in front.
                    Utility.showWindowManger(SettingsAct.this);
                } else {
                    // Stops the timeout handler before clearing the flag, so turning the switch
                    // off also ends any running inactivity timer.
                    Utility.stopHandlerAppTimeout();
                    sessionManager.setBooleanData("inactivitySettings", false);
                }
            }
        });

        // Same pattern as the other switches: store true and open LowBatteryAlert, or store false.
        lowbatterySWitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sessionManager.setBooleanData("lowbatterySettings", true);
                    startActivity(new Intent(SettingsAct.this, LowBatteryAlert.class));
                } else {
                    sessionManager.setBooleanData("lowbatterySettings", false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each row opens its screen and logs an analytics event under the settings screen name; the
     * three labels open their screens only while their switch is on, so tapping the label of a
     * disabled feature does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.constmyprofile:
                startActivity(new Intent(SettingsAct.this, MyprofileAct.class));
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_myprofile_clicked));
                break;
            case R.id.constfamilyalert:
                startActivity(new Intent(SettingsAct.this, EmergencyAlertAct.class));
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_emergencyalert_clicked));
                break;
            case R.id.constcustomring:
                startActivity(new Intent(SettingsAct.this, AlertTonesAct.class));
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_alerttone_clicked));
                break;

            case R.id.constdevicesensitivity:
                startActivity(new Intent(SettingsAct.this, SensorSensitivtyAct.class));
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_devicesensitivity_clicked));
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.constsubscription:
                // With no stored email the dialog collects one and starts the request itself;
                // otherwise the loader is shown here before the network call.
                if (sessionManager.getStringData("emailid").isEmpty()) {
                    showUserEmailDialog();
                } else {
                    loadingDialog.show();
                    callInvoicedeatilsData();
                }
                break;

            // The label is a shortcut to edit an enabled feature; enabling itself is done through
            // the switch listener.
            case R.id.tvinactivity:
                if (inactivitySwitch.isChecked()) {
                    startActivity(new Intent(SettingsAct.this, InActivity_Tracker_Act.class));
                    FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_inactivitytracker_clicked));

                }
                break;
            case R.id.tvlowbattery:
                if (lowbatterySWitch.isChecked()) {
                    startActivity(new Intent(SettingsAct.this, LowBatteryAlert.class));
                    FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_lowbattery_clicked));
                }
                break;
            case R.id.tvpublicsafety:
                if (publicSafetySwitch.isChecked()) {
                    startActivity(new Intent(SettingsAct.this, PublicSafetyAct.class));
                    FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_publicsafety_clicked));
                }
                break;
        }


    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Any exception while building the dialog is printed and swallowed, so the user then sees no
     * dialog and nothing else happens.
     */
    public void showUserEmailDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.emaillayout);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Dialog width is 96% of the screen width, truncated to whole pixels: 1080 px gives
            // 1036.8, stored as 1036.
            int screenWidth = (int) (displayMetrics.widthPixels * 0.96);
            dialog.getWindow().setLayout(screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
            EditText editTextEmail = dialog.findViewById(R.id.emailEdittext);
            Button paynowbtn = dialog.findViewById(R.id.continueButton);
            // Only a valid email is saved and used; otherwise a toast is shown and the dialog
            // stays open so the user can retry.
            paynowbtn.setOnClickListener(v -> {
                if (!editTextEmail.getText().toString().isEmpty() && isValidEmail(editTextEmail.getText().toString())) {
                    /*
                     * Payment flag is initiated
                     */
                    sessionManager.setBooleanData("paymentclicked", true);
                    // Saved before the request because callInvoicedeatilsData reads the email back
                    // from the session rather than taking it as a parameter.
                    sessionManager.setStringData("emailid", editTextEmail.getText().toString());
                    // A fresh loader replaces the field so the one shown here is the same one the
                    // response callbacks dismiss.
                    loadingDialog = new LoadingDialog(getApplicationContext(), false, "Please wait...!", true);
                    loadingDialog.show();
                    callInvoicedeatilsData();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter valid EmailID", Toast.LENGTH_SHORT).show();

                }
            });
            // These later calls override the earlier setCanceledOnTouchOutside(false), so back or
            // an outside tap closes the dialog without any request.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the device id, the stored email and an app name to the payment service; Retrofit runs
     * the callbacks on the main thread, so they may start activities and dismiss the loader
     * directly.
     */
    private void callInvoicedeatilsData() {
        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        String imeiNo = Utility.getImeiNo(SettingsAct.this);
        Call<PaymentDetailsByEmailid> call = apiInterface.getPaymentDetailsbyEmailID(imeiNo, sessionManager.getStringData("emailid"), "uFallAlert");
        call.enqueue(new Callback<PaymentDetailsByEmailid>() {
            @Override
            public void onResponse(Call<PaymentDetailsByEmailid> call, Response<PaymentDetailsByEmailid> response) {
                // Three checks: a null body, null data and any status code other than 200 all lead
                // to PaymentsActivity; only a 200 reply with data is saved to the session and
                // opens InvoiceDetailsAct.
                if (response.body() != null) {
                    PaymentDetailsByEmailid paymentDetailsByEmailid = response.body();
                    if (paymentDetailsByEmailid.getData() != null) {
                        if (paymentDetailsByEmailid.getStatus_code() == 200) {
                            Utility.savedatatosession(paymentDetailsByEmailid, SettingsAct.this);
                            startActivity(new Intent(SettingsAct.this, InvoiceDetailsAct.class));

                        } else {
                            startActivity(new Intent(SettingsAct.this, PaymentsActivity.class));
                        }
                    } else {
                        startActivity(new Intent(SettingsAct.this, PaymentsActivity.class));
                    }
                } else {
                    startActivity(new Intent(SettingsAct.this, PaymentsActivity.class));
                }
                // Dismissed after every branch of the response handling, so the loader closes
                // whichever screen is opened.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<PaymentDetailsByEmailid> call, Throwable t) {
                // On a network failure the loader is closed and no screen is opened, leaving the
                // user on settings.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds "Maker Model", avoiding a repeated maker when the model already begins with it: maker
     * "maker" and model "Z10" give "Maker Z10", and model "maker Z10" gives "Maker Z10".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive, so a model that starts with the maker in different case
        // gets the maker prepended again.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and keeps the rest as given: "abc" becomes "Abc", "ABC"
     * is returned unchanged.
     */
    private static String capitalize(String s) {
        // Null or empty input gives an empty string instead of failing on charAt.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Runs on every return to this screen, including after a setup screen closes, and turns a
     * switch back off when its setup was left incomplete.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sessionManager = SessionManager.getInstance(this);
        dbHelper = new dbHelper(getApplicationContext());
        // An empty result means no inactivity setup was saved, so the switch and its flag are
        // reset to off.
        list = dbHelper.fetchInactivityData();
        if (list.size() == 0) {
            inactivitySwitch.setChecked(false);
            sessionManager.setBooleanData("inactivitySettings", false);
        }
        // Any stored battery level other than 1 counts as no selection and turns the low-battery
        // switch and its flag off.
        if (sessionManager.getIntegerData("batterylevelselected") != 1) {
            lowbatterySWitch.setChecked(false);
            sessionManager.setBooleanData("lowbatterySettings", false);

        }
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_entered));
    }

    /**
     * Sends the exit event when the activity is destroyed, not each time it leaves the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.settings_screen_home), getResources().getString(R.string.settings_screen_exited));
    }
}
