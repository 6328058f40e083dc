/*
 * Screen for adding a new emergency contact, or editing one passed in through the intent. The
 * contact's email must be confirmed with a one-time passcode before it can be saved, and the
 * mobile number can be confirmed the same way. Tapping a Verify link calls sendOTP, which opens a
 * four-box passcode dialog; verifyOTPRequest then checks the code and sets emailVerified or
 * mobileVerified, and any edit to that field clears the flag again. Save runs performValidation
 * and then callAddEmergencyAlert, which posts the whole contact list to the server, taken from the
 * shared AppData.list with the new or edited entry placed first. The dialog field and the otp0 to
 * otp3 fields always point at the most recently opened passcode dialog.
 */
package com.evmero.ufallalert.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.CountryCode;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.Emergency_Alert_Response_Post;
import com.evmero.ufallalert.model.Emergency_Alert_post_data;
import com.evmero.ufallalert.model.PaymentDetailsByEmailid;
import com.evmero.ufallalert.model.Send_OTP_Post;
import com.evmero.ufallalert.model.Status_Response;
import com.evmero.ufallalert.model.Verify_OTP_Post;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own buttons and links; onClick dispatches on the view ID,
 * so every view registered in initViewes must have a matching case.
 */
public class AddEmergencyAlertAct extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    SessionManager sessionManager;
    Dialog dialog;
    ImageView dropdown_uparrow, dropdown_downarrow;
    AutoCompleteTextView mCountryCodesTv;
    RelativeLayout mailrl, lyt_title, lyt_email, lyt_mobilenumber;
    Button submit, edit;
    EditText otp0, otp1, otp2, otp3;
    EditText emailid, mobilenumber, relationshipet;
    TextView emailVerifiedtv, mobileverifiedtv, verifyEmail, verifyMobile, invalidOTP;
    /**
     * Country list read from assets in onCreate; each entry supplies a calling code and a country
     * name for the autocomplete suggestions. autoPopulateCountryCodes tolerates a null list.
     */
    ArrayList<CountryCode> codes = new ArrayList<>();
    /**
     * Set when an item is picked from the dropdown. The OTP and save requests read the text field
     * directly, so a code typed by hand is sent as well.
     */
    String selectedCountrycode;
    /**
     * Contact being edited, from the "emergencyalertdata" intent extra; null means a new contact
     * is being added. A non-null value sends Save down updateFamilyAlertDataToserver and makes
     * back after Save or Cancel a plain finish.
     */
    Emergency_Alert_Response.Emergency_Contacts model;
    String relationshipSelected = "";
    /**
     * Set after any save attempt and by Cancel; onBackPressed reads it to decide between closing
     * and returning to SettingsAct.
     */
    boolean saveClicked = false;
    /**
     * Verification state of the two fields. A passcode check accepted by the server sets the flag
     * true, any edit to the field sets it back to false, and edit mode presets it on entry. Save
     * requires emailVerified; mobileVerified is only sent as the string "true" or "false".
     */
    boolean emailVerified = false, mobileVerified = false;
    dbHelper db;
    /**
     * From the "fallconfig" extra. When true, a successful add opens HomeActivity and closes this
     * screen immediately instead of after the delay.
     */
    boolean isfromcongig;

    /**
     * When true, a successful add also starts HomeActivity before the delayed finish.
     */
    boolean backState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styles the status bar before the layout is set.
        Utility.statusBarCololor(this);
        setContentView(R.layout.addemergencyalertlayout);
        // Loaded before initViewes because autoPopulateCountryCodes, which initViewes calls,
        // builds its suggestions from codes.
        codes = Utility.loadJSONFromAsset(getApplicationContext());
        initViewes();
    }

    /**
     * Binds the views, fills the form in edit mode and wires the listeners. The prefill runs
     * before the text watchers are attached, so putting the saved email and number into the fields
     * does not fire the watchers and wipe the verified state. Attaching the watchers above the
     * prefill would force every edited contact to be verified again.
     */
    private void initViewes() {

        sessionManager = SessionManager.getInstance(this);
        db = new dbHelper(this);
        submit = findViewById(R.id.btn_save);
        emailid = findViewById(R.id.edit_email);
        mobilenumber = findViewById(R.id.edit_mobile_number);
        // Done on the number keyboard only hides the keyboard; see DoneOnEditorActionListener.
        mobilenumber.setOnEditorActionListener(new DoneOnEditorActionListener());
        edit = findViewById(R.id.cancel_myprofile_btn);
        emailVerifiedtv = findViewById(R.id.emailverified);
        mobileverifiedtv = findViewById(R.id.mobileverified);
        mailrl = findViewById(R.id.rl_layout);
        back = findViewById(R.id.settingsMenuImg);
        relationshipet = findViewById(R.id.edit_relationship);
        mCountryCodesTv = findViewById(R.id.countryCodeAutoCmpletTv);
        lyt_title = findViewById(R.id.lyt_title);
        lyt_email = findViewById(R.id.lyt_mail);
        lyt_mobilenumber = findViewById(R.id.lyt_mobile_number);
        verifyEmail = findViewById(R.id.verifyemail);
        verifyMobile = findViewById(R.id.verifymobile);
        autoPopulateCountryCodes();
        // getSerializableExtra returns null when no contact was passed, which selects add mode.
        model = (Emergency_Alert_Response.Emergency_Contacts) getIntent().getSerializableExtra("emergencyalertdata");
        isfromcongig = getIntent().getBooleanExtra("fallconfig", false);

        if (model != null) {
            relationshipet.setText(model.name);
            emailid.setText(model.email);
            mobilenumber.setText(model.mobileNo);
            mCountryCodesTv.setText(model.countryCode);
            // An existing contact's email counts as verified without a new passcode, so Save can
            // go straight to the update.
            emailVerifiedtv.setVisibility(View.VISIBLE);
            verifyEmail.setVisibility(View.INVISIBLE);
            // mobileVerified arrives as a string. Only a case-insensitive "true" marks the number
            // verified; "false", null or any other value shows the Verify link. For example "TRUE"
            // counts as verified and "yes" does not.
            if (model.mobileVerified != null && model.mobileVerified.equalsIgnoreCase("true")){
                mobileverifiedtv.setVisibility(View.VISIBLE);
                verifyMobile.setVisibility(View.INVISIBLE);
                mobileVerified = true;
            }else if (model.mobileVerified != null && model.mobileVerified.equalsIgnoreCase("false")){
                mobileverifiedtv.setVisibility(View.INVISIBLE);
                verifyMobile.setVisibility(View.VISIBLE);
                mobileVerified = false;
            }else {
                mobileverifiedtv.setVisibility(View.INVISIBLE);
                verifyMobile.setVisibility(View.VISIBLE);
                mobileVerified = false;
            }
            emailVerified = true;
            // In edit mode the save button reads Update.
            submit.setText(R.string.update);
        }

        mobilenumber.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any keystroke, paste or deletion in the number field drops the verified state, so a
            // number changed after verification has to be verified again before it is sent as
            // verified.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyMobile.setVisibility(View.VISIBLE);
                mobileverifiedtv.setVisibility(View.INVISIBLE);
                mobileVerified = false;
            }
        });

        emailid.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same reset for the email. Because Save needs emailVerified, a changed email blocks
            // saving until its new passcode is confirmed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyEmail.setVisibility(View.VISIBLE);
                emailVerifiedtv.setVisibility(View.INVISIBLE);
                emailVerified = false;
            }
        });

        // Every view listed here is routed to onClick below; R.id.subscriptionimg is not among
        // them.
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        edit.setOnClickListener(this);
        verifyMobile.setOnClickListener(this);
        verifyEmail.setOnClickListener(this);
    }

    /**
     * Fills the country code field with "code - country" suggestions and makes it show the list
     * when it gains focus or is tapped. Picking an item keeps only the text before the first " -
     * ", so the field ends up holding just the calling code.
     */
    private void autoPopulateCountryCodes() {
        ArrayList<String> contacts = new ArrayList<>();
        // A null list leaves the adapter empty instead of failing.
        if (codes != null) {
            for (int i = 0; i < codes.size(); i++) {
                contacts.add(codes.get(i).getCallingCode() + " - " + codes.get(i).getCountry());
            }
        }

        // Puts the caret after whatever text the field already holds.
        mCountryCodesTv.setSelection(mCountryCodesTv.getText().toString().length());
        // The adapter gets its own copy of the strings, so later changes to contacts do not reach
        // it.
        mCountryCodesTv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(contacts)));
        // A threshold of 1 starts filtering from the first typed character.
        mCountryCodesTv.setThreshold(1);

        mCountryCodesTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the full list as soon as the field gains focus; any exception thrown while
                // showing it is swallowed.
                if (hasFocus) {
                    try {
                        mCountryCodesTv.showDropDown();
                    } catch (Exception e) {

                    }
                }
            }
        });

        // A tap on a field that already has focus does not fire the focus listener, so clicks open
        // the list as well.
        mCountryCodesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountryCodesTv.showDropDown();
            }
        });

        mCountryCodesTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object items = parent.getItemAtPosition(position);

                if (items instanceof String) {
                    // Example: the item "+1 - Canada" splits into "+1" and "Canada", and "+1" is
                    // kept. The instanceof check ignores items of any other type.
                    String code = items.toString().split(" - ")[0];

                    mCountryCodesTv.setText(code);
                    mCountryCodesTv.setSelection(mCountryCodesTv.getText().toString().length());
                    // Clears any error shown earlier on the field.
                    mCountryCodesTv.setError(null);
                    selectedCountrycode = mCountryCodesTv.getText().toString();
                }


            }
        });

    }

    /**
     * Runs the default back handling first, then either just finishes or opens SettingsAct with
     * FLAG_ACTIVITY_CLEAR_TOP. When SettingsAct is already in the task, that flag closes the
     * activities above it instead of adding a copy. Edit mode after Save or Cancel finishes. Add
     * mode after Save or Cancel, and any back press before either, goes to SettingsAct.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent;

        if (saveClicked){

            if (model != null){
                finish();
            }else {
                intent = new Intent(this, SettingsAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }else {
            intent = new Intent(this, SettingsAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Picks between updating and adding once validation has passed. Edit mode with a verified
     * email goes to updateFamilyAlertDataToserver, add mode with a verified email goes to
     * sendFamilyAlertDataToServer, and an unverified email only shows a prompt. Both request paths
     * show the progress dialog first and dismiss it again when there is no network.
     */
    private void callAddEmergencyAlert() {

        // Hides the keyboard. getCurrentFocus can return null when nothing has focus; the
        // exception that follows is swallowed, so the save still goes ahead.
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }

        // The "familyalert" session flag is set before any check, so it becomes true even when the
        // email is unverified or the network is down.
        sessionManager.setBooleanData("familyalert", true);
        // Edit mode needs emailVerified too; it is preset true on entry and only cleared if the
        // email is edited and not re-verified.
        if (model != null && emailVerified){
            Utility.setProgressBarDialog(this);
            if (Utility.isNetworkAvailable(getApplicationContext())) {
                updateFamilyAlertDataToserver();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                Utility.dismissProgressbarDialog();
            }
        }else {

            if (emailVerified){
                Utility.setProgressBarDialog(this);
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    sendFamilyAlertDataToServer();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    Utility.dismissProgressbarDialog();
                }
            }else if (!emailVerified){
                Toast.makeText(AddEmergencyAlertAct.this, "Please Verify Email.", Toast.LENGTH_SHORT).show();
            }else if (!emailVerified){
                Toast.makeText(AddEmergencyAlertAct.this, "Please Verify Email.", Toast.LENGTH_SHORT).show();
            }
        }

        // Set on every call, whichever branch ran, so the next back press takes the post-save path
        // in onBackPressed.
        saveClicked = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the payment screen.
            case R.id.subscriptionimg:
                startActivity(new Intent(this, PaymentsActivity.class));
                break;
            case R.id.btn_save:
                // Save proceeds only when performValidation passes. The analytics event is sent
                // once callAddEmergencyAlert returns, which is before the server replies because
                // the request is enqueued.
                if (performValidation()) {
                    callAddEmergencyAlert();
                    FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.add_emergency_screen_name), getResources().getString(R.string.add_emergencyalert_save_btn_clicked));
                }
                break;

            case R.id.cancel_myprofile_btn:
                // Setting saveClicked first makes Cancel in edit mode simply finish the screen
                // instead of reopening SettingsAct.
                saveClicked = true;
                onBackPressed();
                break;

            // The toolbar back icon behaves like the system back key, without setting saveClicked.
            case R.id.settingsMenuImg:
                onBackPressed();
                break;

            case R.id.verifyemail:
                // An email passcode is requested only for a well-formed address that no saved
                // contact already uses, and only when the network is available. The progress
                // dialog shown here is dismissed in sendOTP's callback.
                if (!emailid.getText().toString().isEmpty() && isValidEmail(emailid.getText().toString())) {
                    // The check runs against AppData.list, so in edit mode the contact's own
                    // stored address counts as already existing.
                    if (!emailExist(emailid.getText().toString())){
                        if (Utility.isNetworkAvailable(AddEmergencyAlertAct.this)){
                            Utility.setProgressBarDialog(AddEmergencyAlertAct.this);
                            FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.add_emergency_screen_name), getResources().getString(R.string.add_emergencyalert_verify_email_clicked));
                            sendOTP("email");
                        }else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Email already exists, Please enter another Email.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please enter valid Email.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.verifymobile:
                // Only the country code has to be non-empty here; the number itself is not checked
                // before it is sent.
                if (mCountryCodesTv.getText().toString().length() > 0 && !mCountryCodesTv.getText().toString().isEmpty()) {

                    // When the number is not in AppData.list yet, the request goes through the
                    // network check and the progress dialog. When it is already there, sendOTP is
                    // still called, directly. The comparison ignores the country code.
                    if (!mobileNumberExist(mobilenumber.getText().toString())){
                        if (Utility.isNetworkAvailable(AddEmergencyAlertAct.this)){
                            Utility.setProgressBarDialog(AddEmergencyAlertAct.this);
                            FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.add_emergency_screen_name), getResources().getString(R.string.add_emergencyalert_verify_mobile_clicked));
                            sendOTP("sms");
                        }else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        sendOTP("sms");
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please enter Country code.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds a dialog saying alerts will go to the entered email, with that address coloured red.
     * OK continues the save through callAddEmergencyAlert. Subscribe opens PaymentsActivity when a
     * user email is stored in the session and otherwise asks for one first. Any exception while
     * building the dialog is printed and the dialog is not shown.
     */
    public void showPlanDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.subscription_dialog);

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            // 96% of the screen width, truncated to whole pixels; a 1080 px wide screen gives 1036
            // px.
            int screenWidth = (int) (displaymetrics.widthPixels * 0.96);
            dialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            dialog.setCanceledOnTouchOutside(false);
            Button okay = dialog.findViewById(R.id.okay);
            Button subscriptionPlan = dialog.findViewById(R.id.subscriptionPlan);

            TextView descFeature = dialog.findViewById(R.id.descFeature);
            // The address sits on its own line between the two sentences, which is what the span
            // search below relies on.
            descFeature.setText("Fall Alerts will be sent to\n"+emailid.getText().toString()+"\n Click Subscribe to receive Alerts by SMS.");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(descFeature.getText().toString());

            String descTip = emailid.getText().toString();
            int start = builder.toString().indexOf(descTip);
            int end = start + descTip.length();

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the red span. The
            // builder then replaces the plain text set above.
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descFeature.setText(builder);

            // OK closes the dialog and runs the same save logic as the Save button, without
            // validating again.
            okay.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                callAddEmergencyAlert();
            });

            subscriptionPlan.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A stored "emailid" leads straight to PaymentsActivity; an empty one goes through
                // showUserEmailDialog, which stores an address and then looks up payment details.
                if (!sessionManager.getStringData("emailid").isEmpty()) {
                    startActivity(new Intent(AddEmergencyAlertAct.this, PaymentsActivity.class));
                } else {
                    showUserEmailDialog();
                }


            });
            dialog.setCancelable(true);
            // This later call overrides the earlier setCanceledOnTouchOutside(false), so a tap
            // outside closes the dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the user's own email. A well-formed address closes the dialog, is saved in the
     * session as "emailid" and triggers callInvoicedeatilsData. A malformed one keeps the dialog
     * open and shows a toast.
     */
    public void showUserEmailDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.emaillayout);
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int screenWidth = (int) (displaymetrics.widthPixels * 0.96);
            dialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            dialog.setCanceledOnTouchOutside(false);
            EditText emailEdittext = dialog.findViewById(R.id.emailEdittext);

            Button continueButton = dialog.findViewById(R.id.continueButton);
            continueButton.setOnClickListener(v -> {
                if (!emailEdittext.getText().toString().isEmpty() && isValidEmail(emailEdittext.getText().toString())) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Stored before the lookup because callInvoicedeatilsData reads the address
                    // back from the session instead of taking it as a parameter.
                    sessionManager.setStringData("emailid", emailEdittext.getText().toString());
                    callInvoicedeatilsData();

                } else {
                    Toast.makeText(getApplicationContext(), "Please enter valid EmailID", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.setCancelable(true);
            // As in showPlanDialog, this overrides the earlier false, so outside taps close the
            // dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up payment details for the stored email and this device's IMEI through the payment
     * client, passing the product name "uFallAlert". A reply with data and status 200 is saved to
     * the session through Utility.savedatatosession. A reply without data, or with another status,
     * opens PaymentsActivity.
     */
    private void callInvoicedeatilsData() {

        ApiInterface apiInterface = ApiClient.paymentgetClient().create(ApiInterface.class);
        String imei = Utility.getImeiNo(this);

        Call<PaymentDetailsByEmailid> call = apiInterface.getPaymentDetailsbyEmailID(imei, sessionManager.getStringData("emailid"), "uFallAlert");
        call.enqueue(new Callback<PaymentDetailsByEmailid>() {
            @Override
            public void onResponse(Call<PaymentDetailsByEmailid> call, Response<PaymentDetailsByEmailid> response) {
                // A null body throws inside the try and, like onFailure, ends without any message
                // to the user.
                try {
                    PaymentDetailsByEmailid paymentDetailsByEmailid = response.body();
                    if (paymentDetailsByEmailid.getData() != null) {
                        if (paymentDetailsByEmailid.getStatus_code() == 200) {

                            Utility.savedatatosession(paymentDetailsByEmailid, AddEmergencyAlertAct.this);
                        } else {
                            startActivity(new Intent(AddEmergencyAlertAct.this, PaymentsActivity.class));
                        }
                    } else {
                        startActivity(new Intent(AddEmergencyAlertAct.this, PaymentsActivity.class));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<PaymentDetailsByEmailid> call, Throwable t) {
            }
        });
    }

    private boolean emailExist(String enail) {
        boolean isExists = false;
        if (AppData.list != null) {
            for (Emergency_Alert_Response.Emergency_Contacts emergencyData : AppData.list) {
                if (emergencyData.email != null && emergencyData.email.equalsIgnoreCase(enail)) {
                    isExists = true;
                }
            }
        }
        return isExists;
    }

    /**
     * Same scan for mobile numbers. Only the raw number text is compared, so "5551234" stored
     * under one country code matches the same digits entered with another, while a difference such
     * as an extra space makes two numbers differ.
     */
    private boolean mobileNumberExist(String number) {
        boolean isExists = false;
        if (AppData.list != null) {
            for (Emergency_Alert_Response.Emergency_Contacts emergencyData : AppData.list) {
                if (emergencyData.mobileNo != null && emergencyData.mobileNo.equalsIgnoreCase(number)) {
                    isExists = true;
                }
            }
        }
        return isExists;
    }

    /**
     * Requests a passcode for either the email or the mobile field, chosen by otpType: "sms"
     * matches case-insensitively, and any other value is treated as email. The fields of the
     * unused channel are sent as empty strings. A 200 reply shows the server's message and opens
     * the matching passcode dialog; any other status only closes the progress dialog.
     */
    private void sendOTP(String otpType) {
        Send_OTP_Post send_otp_post = new Send_OTP_Post();
        if (otpType.equalsIgnoreCase("sms")){
            send_otp_post.setEmail("");
            send_otp_post.setCountryCode(mCountryCodesTv.getText().toString());
            send_otp_post.setMobileNumber(mobilenumber.getText().toString());
            send_otp_post.setIsEmailOrMobileType("sms");
        }else {
            send_otp_post.setEmail(emailid.getText().toString());
            send_otp_post.setCountryCode("");
            send_otp_post.setMobileNumber("");
            send_otp_post.setIsEmailOrMobileType("email");
        }
        // Device type is set on both channels; resendOTP leaves it out.
        send_otp_post.setDeviceType("Mobile");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Status_Response> call = apiInterface.sendOTP(send_otp_post);

        call.enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {
                try {
                    // A null body throws here and is reported as a server error. The progress
                    // dialog is dismissed after the try in either case.
                    if (response.body().statusCode == 200) {
                        Toast.makeText(AddEmergencyAlertAct.this, response.body().message, Toast.LENGTH_SHORT).show();
                        // otpType is passed on to the dialog so its Verify button checks the same
                        // channel the code was sent to.
                        if (otpType.equalsIgnoreCase("sms")){
                            showMobileOTPDialog(otpType);
                        }else {
                            showEmailOTPDialog(otpType);
                        }

                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Status_Response> call, Throwable t) {
                Utility.dismissProgressbarDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the same request as sendOTP but without the device type, and on success only shows the
     * server's message; the passcode dialog already open stays in place.
     */
    private void resendOTP(String otpType) {
        Send_OTP_Post send_otp_post = new Send_OTP_Post();
        if (otpType.equalsIgnoreCase("sms")){
            send_otp_post.setEmail("");
            send_otp_post.setCountryCode(mCountryCodesTv.getText().toString());
            send_otp_post.setMobileNumber(mobilenumber.getText().toString());
            send_otp_post.setIsEmailOrMobileType("sms");
        }else {
            send_otp_post.setEmail(emailid.getText().toString());
            send_otp_post.setCountryCode("");
            send_otp_post.setMobileNumber("");
            send_otp_post.setIsEmailOrMobileType("email");
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Status_Response> call = apiInterface.sendOTP(send_otp_post);

        call.enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {
                try {
                    if (response.body().statusCode == 200) {
                        Toast.makeText(AddEmergencyAlertAct.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Status_Response> call, Throwable t) {
                Utility.dismissProgressbarDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens the email passcode dialog and wires its four single-digit boxes. The dialog and the
     * boxes are stored in fields so verifyOTPRequest can dismiss or clear whichever dialog is
     * current; opening another one replaces those references. Each box moves on after a digit,
     * steps back on delete when empty, and keeps the caret at the end when touched.
     */
    public void showEmailOTPDialog(String otpType) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.otp_email_layout);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // 95% of the screen width; a 1080 px screen gives 1026 px.
        int screenWidth = (int) (displaymetrics.widthPixels * 0.95);
        dialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        if(! dialog.isShowing() ) {
            dialog.show();
        }
        // The boxes are looked up after show; findViewById reads the content set above either way.
        otp0 = dialog.findViewById(R.id.otp0);
        otp1 = dialog.findViewById(R.id.otp1);
        otp2 = dialog.findViewById(R.id.otp2);
        otp3 = dialog.findViewById(R.id.otp3);
        Button verifyotp = dialog.findViewById(R.id.verify_btn);
        TextView resend = dialog.findViewById(R.id.resend);
        TextView otp_suggestion_tv = dialog.findViewById(R.id.otp_suggestion_tv);
        otp_suggestion_tv.setText(getResources().getString(R.string.pleaseenterotpsenttoprovidedemergencyconatctemailid));
        // Kept in a field because verifyOTPRequest shows it when the server rejects the code.
        invalidOTP = dialog.findViewById(R.id.invalidotp);

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend shows the progress dialog, which resendOTP's callback dismisses, hides
                // any invalid-code message and empties all four boxes.
                Utility.setProgressBarDialog(AddEmergencyAlertAct.this);
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.add_emergency_screen_name), getResources().getString(R.string.add_emergencyalert_resend_clicked));
                resendOTP("email");
                invalidOTP.setVisibility(View.GONE);
                otp0.setText("");
                otp1.setText("");
                otp2.setText("");
                otp3.setText("");

            }
        });

        verifyotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify needs a character in each of the four boxes. They are joined in box
                // order, so boxes holding 1, 2, 3 and 4 send "1234".
                if (otp0.getText().length() > 0 && otp1.getText().length() > 0 && otp2.getText().length() > 0 && otp3.getText().length() > 0) {

                    boolean networkavail = Utility.isNetworkAvailable(getApplicationContext());
                    if (networkavail) {
                        invalidOTP.setVisibility(View.GONE);
                        String otp = otp0.getText().toString() + otp1.getText().toString() + otp2.getText().toString() + otp3.getText().toString();
                        Utility.setProgressBarDialog(AddEmergencyAlertAct.this);
                        verifyOTPRequest(otp, otpType);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddEmergencyAlertAct.this, "Please enter Passcode.", Toast.LENGTH_SHORT).show();
                }

            }

        });

        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // When a box that already holds a digit gets another, such as "4" followed by "7"
                // making "47", the box is cut down after 100 ms to its last character, "7", and
                // focus moves to the next box. Setting that text fires this watcher again with a
                // single character, which takes the else branch and requests the same focus move.
                if (s.length() >= 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp1.setText(s.toString().substring(s.length() - 1, s.length()));
                            otp2.requestFocus();
                        }
                    }, 100);
                } else if (otp1.getText().toString().trim().length() > 0) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp2.requestFocus();

                        }
                    }, 100);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Same trim-and-advance rule for the third box, moving on to the last box.
                if (s.length() >= 2) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp2.setText(s.toString().substring(s.length() - 1, s.length()));
                            otp3.requestFocus();

                        }
                    }, 100);
                } else if (otp2.getText().toString().trim().length() > 0) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp3.requestFocus();

                        }
                    }, 100);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otp0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Same rule for the first box, moving to the second.
                if (s.length() >= 2) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp0.setText(s.toString().substring(s.length() - 1, s.length()));
                            otp1.requestFocus();

                        }
                    }, 100);
                } else if (otp0.getText().toString().trim().length() > 0) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp1.requestFocus();

                        }
                    }, 100);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Keep only the last typed digit
                if (s.length() >= 2) {
                    // The last box has no next box, so it only trims to its last character and
                    // keeps focus.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp3.setText(s.toString().substring(s.length() - 1, s.length()));
                        }
                    }, 100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otp3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete in an empty last box moves focus back to the third box with the caret at
                // its end, so the next delete clears that digit. Returning false lets the key
                // still reach the field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    if (otp3.getText().toString().trim().length() == 0) {
                        otp2.requestFocus();
                        otp2.setSelection(otp2.getText().length());

                    }
                }
                return false;
            }
        });

        otp2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same step-back on delete, from the third box to the second.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (otp2.getText().toString().trim().length() == 0) {
                        otp1.requestFocus();
                        otp1.setSelection(otp1.getText().length());
                    }

                }
                return false;
            }
        });

        otp1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same step-back on delete, from the second box to the first; the first box has no
                // such listener.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (otp1.getText().toString().trim().length() == 0) {
                        otp0.requestFocus();
                        otp0.setSelection(otp0.getText().length());
                    }

                }
                return false;
            }
        });

        otp0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The caret is moved on a posted run, after the touch has been handled and the
                // field has placed its own caret. Returning false keeps the normal touch handling,
                // including focus and the keyboard.
                otp0.post(new Runnable() {
                    @Override
                    public void run() {
                        otp0.setSelection(otp0.getText().length());
                    }
                });
                return false;
            }
        });
        otp1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otp1.post(new Runnable() {
                    @Override
                    public void run() {
                        otp1.setSelection(otp1.getText().length());
                    }
                });
                return false;
            }
        });
        otp2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otp2.post(new Runnable() {
                    @Override
                    public void run() {
                        otp2.setSelection(otp2.getText().length());
                    }
                });
                return false;
            }
        });
        otp3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Posted through otp2, whose queue runs on the same main thread, so the caret
                // still lands at the end of otp3.
                otp2.post(new Runnable() {
                    @Override
                    public void run() {
                        otp3.setSelection(otp3.getText().length());
                    }
                });
                return false;
            }
        });

    }

    /**
     * Mobile counterpart of showEmailOTPDialog, with the same four-box handling and the same
     * shared fields. The differences: outside taps do not close it, and Resend asks for a new SMS
     * code without clearing the boxes or hiding the invalid-code message.
     */
    public void showMobileOTPDialog(String otpType) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.otp_mobile_layout);
        // Outside taps are ignored, so the dialog closes on the back key or after a successful
        // check.
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int screenWidth = (int) (displaymetrics.widthPixels * 0.95);
        dialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        if(! dialog.isShowing() ) {
            dialog.show();
        }
        otp0 = dialog.findViewById(R.id.otp0);
        otp1 = dialog.findViewById(R.id.otp1);
        otp2 = dialog.findViewById(R.id.otp2);
        otp3 = dialog.findViewById(R.id.otp3);
        Button verifyotp = dialog.findViewById(R.id.verify_btn);
        TextView resend = dialog.findViewById(R.id.resend);
        TextView otp_suggestion_tv = dialog.findViewById(R.id.otp_suggestion_tv);
        otp_suggestion_tv.setText(getResources().getString(R.string.pleaseenterotpsenttoprovidedemergencyconatctmobilenumber));
        invalidOTP = dialog.findViewById(R.id.invalidotp);

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is dismissed in resendOTP's callback.
                Utility.setProgressBarDialog(AddEmergencyAlertAct.this);
                resendOTP("sms");
            }
        });

        verifyotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same four-box check as the email dialog; otpType here is "sms", so
                // verifyOTPRequest sends the country code and number.
                if (otp0.getText().length() > 0 && otp1.getText().length() > 0 && otp2.getText().length() > 0 && otp3.getText().length() > 0) {

                    boolean networkavail = Utility.isNetworkAvailable(getApplicationContext());
                    if (networkavail) {
                        invalidOTP.setVisibility(View.GONE);
                        String otp = otp0.getText().toString() + otp1.getText().toString() + otp2.getText().toString() + otp3.getText().toString();
                        Utility.setProgressBarDialog(AddEmergencyAlertAct.this);
                        verifyOTPRequest(otp, otpType);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddEmergencyAlertAct.this, "Please enter Passcode.", Toast.LENGTH_SHORT).show();
                }

            }

        });

        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Same trim-and-advance rule as in the email dialog: a second digit replaces the
                // first after 100 ms and focus moves to the third box.
                if (s.length() >= 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp1.setText(s.toString().substring(s.length() - 1, s.length()));
                            otp2.requestFocus();
                        }
                    }, 100);
                } else if (otp1.getText().toString().trim().length() > 0) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp2.requestFocus();

                        }
                    }, 100);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Third box: trims to its last digit and moves on to the last box.
                if (s.length() >= 2) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp2.setText(s.toString().substring(s.length() - 1, s.length()));
                            otp3.requestFocus();

                        }
                    }, 100);
                } else if (otp2.getText().toString().trim().length() > 0) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp3.requestFocus();

                        }
                    }, 100);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otp0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // First box: trims to its last digit and moves on to the second box.
                if (s.length() >= 2) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp0.setText(s.toString().substring(s.length() - 1, s.length()));
                            otp1.requestFocus();

                        }
                    }, 100);
                } else if (otp0.getText().toString().trim().length() > 0) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp1.requestFocus();

                        }
                    }, 100);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Keep only the last typed digit
                if (s.length() >= 2) {
                    // Last box: only trims; focus stays.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otp3.setText(s.toString().substring(s.length() - 1, s.length()));
                        }
                    }, 100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otp3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete in an empty box steps back to the previous one, as in the email dialog;
                // returning false still lets the delete through.
                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    if (otp3.getText().toString().trim().length() == 0) {
                        otp2.requestFocus();
                        otp2.setSelection(otp2.getText().length());

                    }
                }
                return false;
            }
        });

        otp2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (otp2.getText().toString().trim().length() == 0) {
                        otp1.requestFocus();
                        otp1.setSelection(otp1.getText().length());
                    }

                }
                return false;
            }
        });

        otp1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (otp1.getText().toString().trim().length() == 0) {
                        otp0.requestFocus();
                        otp0.setSelection(otp0.getText().length());
                    }

                }
                return false;
            }
        });

        otp0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Caret moved to the end after the touch is handled; returning false keeps the
                // default focus and keyboard behaviour.
                otp0.post(new Runnable() {
                    @Override
                    public void run() {
                        otp0.setSelection(otp0.getText().length());
                    }
                });
                return false;
            }
        });
        otp1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otp1.post(new Runnable() {
                    @Override
                    public void run() {
                        otp1.setSelection(otp1.getText().length());
                    }
                });
                return false;
            }
        });
        otp2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otp2.post(new Runnable() {
                    @Override
                    public void run() {
                        otp2.setSelection(otp2.getText().length());
                    }
                });
                return false;
            }
        });
        otp3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otp2.post(new Runnable() {
                    @Override
                    public void run() {
                        otp3.setSelection(otp3.getText().length());
                    }
                });
                return false;
            }
        });

    }

    /**
     * Sends the code together with the email, or the country code and number, currently in the
     * fields, so it checks whatever the fields hold at that moment. A 200 reply dismisses the
     * current passcode dialog, sets the matching verified flag and shows the success dialog. Any
     * other status shows the invalid-code message, clears the boxes and puts focus back on the
     * first box.
     */
    private void verifyOTPRequest(String otp, String otpType) {
        Verify_OTP_Post verify_otp_post = new Verify_OTP_Post();
        if (otpType.equalsIgnoreCase("sms")){
            verify_otp_post.setEmail("");
            verify_otp_post.setCountryCode(mCountryCodesTv.getText().toString());
            verify_otp_post.setMobileNumber(mobilenumber.getText().toString());
            verify_otp_post.setOtp(otp);
            verify_otp_post.setIsEmailOrMobileType("sms");
        }else {
            verify_otp_post.setEmail(emailid.getText().toString());
            verify_otp_post.setCountryCode("");
            verify_otp_post.setMobileNumber("");
            verify_otp_post.setOtp(otp);
            verify_otp_post.setIsEmailOrMobileType("email");
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Status_Response> call = apiInterface.verifyOTP(verify_otp_post);
        call.enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {
                try {

                    // A null body throws here, shows the server error toast and leaves the
                    // passcode dialog open.
                    if (response.body().statusCode == 200) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (otpType.equalsIgnoreCase("sms")){
                            // The flag is set now, while the Verified labels only change when the
                            // success dialog's button is tapped.
                            mobileVerified = true;
                        }else {
                            emailVerified = true;
                        }
                        showOTPsuccessDialog(otpType);

                    } else {
                        // These fields point at the most recently opened passcode dialog.
                        invalidOTP.setVisibility(View.VISIBLE);
                        otp0.setText("");
                        otp1.setText("");
                        otp2.setText("");
                        otp3.setText("");
                        otp0.requestFocus();

                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
                // Runs after the try on every reply, so the progress dialog closes whether the
                // code was accepted, rejected or unreadable.
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Status_Response> call, Throwable t) {

                Utility.dismissProgressbarDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Confirms a successful check. Its button swaps the Verify link for the Verified label of the
     * matching field and closes the dialog; outside taps do not dismiss it.
     */
    private void showOTPsuccessDialog(String otpType) {

        Dialog successdialog = new Dialog(AddEmergencyAlertAct.this);
        successdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successdialog.setContentView(R.layout.otp_success);
        successdialog.setCanceledOnTouchOutside(false);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int screenWidth = (int) (displaymetrics.widthPixels * 0.95);
        successdialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button submitv = successdialog.findViewById(R.id.btnsubmit);
        successdialog.show();
        submitv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpType.equalsIgnoreCase("sms")){
                    mobileverifiedtv.setVisibility(View.VISIBLE);
                    verifyMobile.setVisibility(View.INVISIBLE);
                }else {
                    verifyEmail.setVisibility(View.INVISIBLE);
                    emailVerifiedtv.setVisibility(View.VISIBLE);
                }

                successdialog.dismiss();
            }
        });

    }

    /**
     * Adds a contact by sending the complete list: the new entry built from the form, followed by
     * a copy of every contact in AppData.list with its stored verification strings, all carrying
     * this device's IMEI and the device type "Mobile". For example, with two saved contacts the
     * request holds three entries, the new one at index 0.
     */
    private void sendFamilyAlertDataToServer() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Emergency_Alert_post_data emergency_alert_post_data = new Emergency_Alert_post_data();
        emergency_alert_post_data.setEmail(emailid.getText().toString());
        emergency_alert_post_data.setMobileNo(mobilenumber.getText().toString());
        emergency_alert_post_data.setCountryCode(mCountryCodesTv.getText().toString());
        // Always "true" here, because callAddEmergencyAlert calls this only when emailVerified is
        // set.
        emergency_alert_post_data.setEmailVerified("true");

        // Turns the boolean into the string form the stored contacts use.
        if (mobileVerified){
            emergency_alert_post_data.setMobileVerified("true");
        }else {
            emergency_alert_post_data.setMobileVerified("false");
        }
        emergency_alert_post_data.setImei(Utility.getImeiNo(this));
        emergency_alert_post_data.setName(relationshipet.getText().toString());
        emergency_alert_post_data.setDeviceType("Mobile");

        ArrayList<Emergency_Alert_post_data> emergency_alert_post_data1_list = new ArrayList<>();
        // AppData.list is only read here, not changed.
        if (AppData.list.size() > 0) {
            for (int i = 0; i < AppData.list.size(); i++) {
                Emergency_Alert_post_data emergency_alert_post_data1 = new Emergency_Alert_post_data();
                emergency_alert_post_data1.setEmail(AppData.list.get(i).email);
                emergency_alert_post_data1.setMobileNo(AppData.list.get(i).mobileNo);
                emergency_alert_post_data1.setImei(Utility.getImeiNo(this));
                emergency_alert_post_data1.setName(AppData.list.get(i).name);
                emergency_alert_post_data1.setCountryCode(AppData.list.get(i).countryCode);
                emergency_alert_post_data1.setDeviceType("Mobile");
                emergency_alert_post_data1.setMobileVerified(AppData.list.get(i).mobileVerified);
                emergency_alert_post_data1.setEmailVerified(AppData.list.get(i).emailVerified);
                emergency_alert_post_data1_list.add(emergency_alert_post_data1);
            }
        }
        // Inserting at index 0 after the loop puts the new contact first and shifts the copies
        // down by one.
        emergency_alert_post_data1_list.add(0, emergency_alert_post_data);
        Call<Emergency_Alert_Response_Post> call = apiInterface.saveFamilyAlertData(emergency_alert_post_data1_list);
        call.enqueue(new Callback<Emergency_Alert_Response_Post>() {
            @Override
            public void onResponse(Call<Emergency_Alert_Response_Post> call, Response<Emergency_Alert_Response_Post> response) {
                try {
                    if (response.body().statusCode == 200) {

                        // On success the form values are also kept in the session under the
                        // emergency alert keys.
                        sessionManager.setStringData("emergencyalertemail", emailid.getText().toString());
                        sessionManager.setStringData("emergencyalertnumber", mobilenumber.getText().toString());
                        sessionManager.setStringData("emergencyalertcounttrycode", mCountryCodesTv.getText().toString());
                        sessionManager.setStringData("emergencyrelationship", relationshipet.getText().toString());
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();

                        if (backState){
                            startActivity(new Intent(AddEmergencyAlertAct.this, HomeActivity.class));
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },2000);
                        }

                        // From the fall configuration flow the screen opens HomeActivity and
                        // closes at once; otherwise it closes after 2000 ms on the main looper.
                        if (isfromcongig) {
                            startActivity(new Intent(AddEmergencyAlertAct.this, HomeActivity.class));
                            finish();
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },2000);

                        }
                        Utility.dismissProgressbarDialog();
                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        Utility.dismissProgressbarDialog();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        Utility.dismissProgressbarDialog();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Emergency_Alert_Response_Post> call, Throwable t) {
                // Network failures show the exception's own message instead of the generic server
                // error.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                Utility.dismissProgressbarDialog();

            }
        });

    }

    /**
     * Saves an edited contact through the same endpoint used for an add. It removes from
     * AppData.list the entry whose family_alert_unique_id matches the edited model, compared
     * case-insensitively, then sends the form entry first followed by the remaining contacts. For
     * example, editing B in [A, B, C] sends [B', A, C]. The removal changes AppData.list itself,
     * so anything else reading that list sees it without the edited contact.
     */
    private void updateFamilyAlertDataToserver() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Emergency_Alert_post_data emergency_alert_post_data = new Emergency_Alert_post_data();
        emergency_alert_post_data.setEmail(emailid.getText().toString());
        emergency_alert_post_data.setCountryCode(mCountryCodesTv.getText().toString());
        emergency_alert_post_data.setMobileNo(mobilenumber.getText().toString());
        // Sent as verified; callAddEmergencyAlert only reaches this method with emailVerified set.
        // Unlike the copies below, the edited entry gets no device type.
        emergency_alert_post_data.setEmailVerified("true");

        if (mobileVerified){
            emergency_alert_post_data.setMobileVerified("true");
        }else {
            emergency_alert_post_data.setMobileVerified("false");
        }
        emergency_alert_post_data.setImei(Utility.getImeiNo(this));
        emergency_alert_post_data.setName(relationshipet.getText().toString());

        ArrayList<Emergency_Alert_post_data> emergency_alert_post_data1_list = new ArrayList<>();
        if (AppData.list.size() > 0) {
            for (int i = 0; i < AppData.list.size(); i++){
                // Matching is by the server-side unique id, not by email or number, so the old
                // entry is dropped even when both were changed.
                if (AppData.list.get(i).family_alert_unique_id.equalsIgnoreCase(model.family_alert_unique_id)){
                    AppData.list.remove(i);
                }
            }
        }

        if (AppData.list.size() > 0) {
            for (int i = 0; i < AppData.list.size(); i++) {
                Emergency_Alert_post_data emergency_alert_post_data1 = new Emergency_Alert_post_data();
                emergency_alert_post_data1.setEmail(AppData.list.get(i).email);
                emergency_alert_post_data1.setMobileNo(AppData.list.get(i).mobileNo);
                emergency_alert_post_data1.setImei(Utility.getImeiNo(getApplicationContext()));
                emergency_alert_post_data1.setName(AppData.list.get(i).name);
                emergency_alert_post_data1.setCountryCode(AppData.list.get(i).countryCode);
                emergency_alert_post_data1.setDeviceType("Mobile");
                emergency_alert_post_data1.setMobileVerified(AppData.list.get(i).mobileVerified);
                emergency_alert_post_data1.setEmailVerified(AppData.list.get(i).emailVerified);
                emergency_alert_post_data1_list.add(emergency_alert_post_data1);
            }
        }

        // Same ordering as an add: the edited entry goes first, then the other contacts.
        emergency_alert_post_data1_list.add(0, emergency_alert_post_data);
        Call<Emergency_Alert_Response_Post> call = apiInterface.saveFamilyAlertData(emergency_alert_post_data1_list);
        call.enqueue(new Callback<Emergency_Alert_Response_Post>() {
            @Override
            public void onResponse(Call<Emergency_Alert_Response_Post> call, Response<Emergency_Alert_Response_Post> response) {
                try {
                    // Success shows a fixed message and closes the screen after 2000 ms; the
                    // progress dialog is dismissed after the try in every case.
                    if (response.body().statusCode == 200) {
                        Toast.makeText(getApplicationContext(), "Emergency Contact Details Updated Successfully.", Toast.LENGTH_SHORT).show();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },2000);
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        Utility.dismissProgressbarDialog();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Emergency_Alert_Response_Post> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                Utility.dismissProgressbarDialog();

            }
        });

    }

    /**
     * Hides the keyboard, then returns true when email and relationship are both filled and either
     * the email is well formed, or it is not but a country code and a mobile number are present. A
     * malformed email with a country code but no number flags the number field; a malformed email
     * with no country code flags the email field. An empty email or relationship shows a toast and
     * returns false.
     */
    private boolean performValidation() {

        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
        boolean isValid = true;

        if (!emailid.getText().toString().isEmpty() && !relationshipet.getText().toString().isEmpty()) {
            if (isValidEmail(emailid.getText().toString())) {
                // A well-formed email passes without looking at the country code or the number.
                isValid = true;
            } else if (!mCountryCodesTv.getText().toString().isEmpty()) {

                if (mobilenumber.getText().toString().isEmpty()) {
                    isValid = false;
                    mobilenumber.setError("Please enter valid Mobile Number.");
                }
            } else {
                isValid = false;
                emailid.setError("Please enter valid Email.");
            }
        } else {
            isValid = false;
            Toast.makeText(getApplicationContext(), "Please enter all fields.", Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen-entered event on every resume, including returns from PaymentsActivity.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.add_emergency_screen_name), getResources().getString(R.string.add_emergencyalert_screen_entered));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the screen-exit event whenever the activity is destroyed, whether by finish or by
        // the system.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.add_emergency_screen_name), getResources().getString(R.string.add_emergencyalert_screen_exit));
    }

    /**
     * Hides the keyboard when the Done action fires and returns true to consume it; other actions
     * return false so the default handling runs.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }

    }
}
