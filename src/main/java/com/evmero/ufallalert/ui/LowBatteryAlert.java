/*
 * Lets the user choose a battery-percentage threshold with a seek bar and saves it to
 * SessionManager under "batterylevel". The seek bar listener keeps seletedValue and the percentage
 * label in step, and the save button opens a confirmation dialog (showDialog) whose OK stores the
 * value along with a "batterylevelselected" flag, then closes the screen one second later.
 * showPlanDialog offers a subscription path: OK leads to the same confirmation, while subscribe
 * opens PaymentsActivity when an email is stored. Otherwise it asks for an email, stores it and
 * queries payment details, which either saves them and shows the confirmation or opens
 * PaymentsActivity. Screen entry, exit and button clicks are sent as analytics events.
 */
package com.evmero.ufallalert.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LowBatteryAlert extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    SeekBar seekBar;
    TextView percentage;
    Button save;
    /**
     * Threshold shown and saved by showDialog; it starts at 0 and stays 0 unless a stored level is
     * restored or the bar is moved.
     */
    int seletedValue = 0;
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.lowbattery_layout);
        initViewes();
    }

    private void initViewes() {

        sessionManager = SessionManager.getInstance(this);
        back = findViewById(R.id.back);
        // The stored level is read here, and a value of 0 is treated below as nothing stored.
        int value = sessionManager.getIntegerData("batterylevel");
        seekBar = findViewById(R.id.seekBar);
        percentage = findViewById(R.id.tvpercentage);
        save = findViewById(R.id.btn_save);
        save.setOnClickListener(this);

        // Only a non-zero stored level is restored; with 0 the bar keeps its layout starting
        // position and the label keeps its layout text.
        if (value != 0) {
            seekBar.setProgress(value);
            percentage.setText(value + "%");
            // The change listener is attached only further down, so setProgress above does not
            // reach it and seletedValue has to be set by hand.
            seletedValue = value;

        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether by drag or in code after this point;
                // progress 25, for example, shows "25%" and makes 25 the value OK will save.
                percentage.setText(progress + "%");
                seletedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Explains that email alerts are free and SMS needs a subscription, then routes to the
     * confirmation dialog, the payment screen or the email prompt.
     */
    public void showPlanDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.subscription_dialog);

            //this line resize the screen width
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            // The dialog takes 96% of the screen width, truncated by the int cast; for example,
            // 1080 px gives 1036.
            int screenWidth = (int) (displaymetrics.widthPixels * 0.96);
            dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);

            Button okay = dialog.findViewById(R.id.okay);
            Button subscriptionPlan = dialog.findViewById(R.id.subscriptionPlan);
            TextView descFeature = dialog.findViewById(R.id.descFeature);

            descFeature.setText("Low Battery Alerts will be sent to email Id for Free. Click Subscribe to receive Alerts by SMS.");
            // Dismissing first keeps the plan dialog from staying under the confirmation dialog.
            okay.setOnClickListener(view -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                showDialog();

            });
            subscriptionPlan.setOnClickListener(view -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // An empty stored email means none has been entered yet, so the user is asked for
                // one before any payment lookup.
                if (!sessionManager.getStringData("emailid").isEmpty()) {
                    startActivity(new Intent(this, PaymentsActivity.class));

                } else {
                    showUserEmailDialog();
                }
            });
            // These calls override the earlier setCanceledOnTouchOutside(false), so back or a
            // touch outside closes the dialog without any action.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false for null or empty text; otherwise the text has to match Android's
     * EMAIL_ADDRESS pattern in full.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void showUserEmailDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.emaillayout);

            //this line resize the dialog width and height
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int screenWidth = (int) (displaymetrics.widthPixels * 0.96);

            dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);

            EditText emailEdittext = dialog.findViewById(R.id.emailEdittext);
            Button continueButton = dialog.findViewById(R.id.continueButton);

            continueButton.setOnClickListener(view -> {
                if (!emailEdittext.getText().toString().isEmpty() && isValidEmail(emailEdittext.getText().toString())) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The email must be stored before the request, because callInvoicedeatilsData
                    // reads it back from the session.
                    sessionManager.setStringData("emailid", emailEdittext.getText().toString());
                    callInvoicedeatilsData();
                } else {
                    // An invalid address leaves the dialog open so the user can correct it.
                    Toast.makeText(getApplicationContext(), "Please enter valid EmailID", Toast.LENGTH_SHORT).show();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the IMEI, the stored email and the app name asynchronously; Retrofit delivers the
     * callbacks on the main thread, so they can start activities and show dialogs directly.
     */
    private void callInvoicedeatilsData() {

        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        String imeiNo = Utility.getImeiNo(this);
        Call<PaymentDetailsByEmailid> call = apiInterface.getPaymentDetailsbyEmailID(imeiNo, sessionManager.getStringData("emailid"), "uFallAlert");

        call.enqueue(new Callback<PaymentDetailsByEmailid>() {
            @Override
            public void onResponse(Call<PaymentDetailsByEmailid> call, Response<PaymentDetailsByEmailid> response) {

                PaymentDetailsByEmailid paymentDetailsByEmailidResponse = response.body();
                // A null body, such as on an HTTP error, or missing data sends the user to
                // PaymentsActivity; only data with status_code 200 is saved before the
                // confirmation dialog opens.
                if (paymentDetailsByEmailidResponse != null && paymentDetailsByEmailidResponse.getData() != null) {
                    if (paymentDetailsByEmailidResponse.getStatus_code() == 200) {
                        Utility.savedatatosession(paymentDetailsByEmailidResponse, LowBatteryAlert.this);
                        showDialog();
                    } else {
                        startActivity(new Intent(LowBatteryAlert.this, PaymentsActivity.class));
                    }
                } else {
                    startActivity(new Intent(LowBatteryAlert.this, PaymentsActivity.class));
                }
            }


            @Override
            public void onFailure(Call<PaymentDetailsByEmailid> call, Throwable t) {
                // A network failure only shows a toast, and the user stays on this screen.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_save:

                // Save only opens the confirmation; nothing is stored until its OK is pressed.
                showDialog();

                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.lowbattery_screen_name), getResources().getString(R.string.lowbattery_save_btn_clicked));

                break;
        }
    }


    /**
     * Confirmation dialog showing the current seletedValue; its OK persists the threshold and
     * closes the activity, and its cancel only closes the dialog.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.low_battery_alert_second_screen);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)));
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // 90% of the screen width; for example, 1080 px gives 972.
        int width = (int) (displaymetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ok, battery_text;
        TextView cancel;

        ok = dialog.findViewById(R.id.tvok);
        battery_text = dialog.findViewById(R.id.battery_text_info);
        cancel = dialog.findViewById(R.id.tvcancel);
        // The text is fixed when the dialog opens, so it reflects seletedValue at that moment.
        battery_text.setText("Battery Alert Indication set to " + seletedValue + "%. " + "You & Your Emergency Contacts will receive an Alert when Battery Level goes below set threshold.");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sessionManager.setIntegerData("batterylevel", seletedValue);
                // Flag stored next to the level to mark that a threshold has been confirmed.
                sessionManager.setIntegerData("batterylevelselected", 1);
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.lowbattery_screen_name), getResources().getString(R.string.lowbattery_ok_dialog_clicked));

                // The finish is posted to the main looper 1000 ms later, after the dialog has
                // closed.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                    }
                }, 1000);
            }

        });
        // Cancel leaves both stored values unchanged.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on each return to the screen, so the entry event can be sent several times
        // per instance.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.lowbattery_screen_name), getResources().getString(R.string.lowbattery_screen_entered));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.lowbattery_screen_name), getResources().getString(R.string.lowbattery_screen_exit));

    }

}
