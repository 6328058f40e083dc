/*
 * Shows and edits the user's profile: first and last name, email, country calling code, mobile
 * number and a picture. On start it prefills the email from device accounts and the number from
 * the SIM. It then asks the server for the stored profile by IMEI and, on success, overwrites
 * those fields and locks the form until Edit is pressed. Email and mobile can each be confirmed by
 * a four-box code: sendOTP sends it, a dialog collects it, and verifyOTPRequest checks it and sets
 * the emailVerified or mobileVerified flag that the Save handler reads. A camera or gallery
 * picture is kept in bitmap or imageFilePath, remembered in the session under "profilepic" and
 * uploaded at once with the current field values by saveProfilePic.
 */
package com.evmero.ufallalert.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.AccountPicker;
import com.google.gson.JsonObject;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.CountryCode;
import com.evmero.ufallalert.model.Profile_Data;
import com.evmero.ufallalert.model.Profile_Data_Post;
import com.evmero.ufallalert.model.SaveProfileRes;
import com.evmero.ufallalert.model.Send_OTP_Post;
import com.evmero.ufallalert.model.Status_Response;
import com.evmero.ufallalert.model.Verify_OTP_Post;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.IsotoCountry;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single activity class that also acts as the click listener for its main views; every server call
 * goes through Retrofit enqueue, so view updates happen in the callbacks rather than in the method
 * that starts the request.
 */
public class MyprofileAct extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    TextView edit;
    TextView save;
    EditText firstName;
    EditText lastName;
    EditText email;
    EditText mobilenumber;
    AutoCompleteTextView mCountryCodesTv;
    /**
     * Calling-code list read by Utility.loadJSONFromAsset in onCreate, before initViewes builds
     * the dropdown from it; a null list gives an empty dropdown instead of a failure.
     */
    ArrayList<CountryCode> codes = new ArrayList<>();
    SessionManager sessionManager;
    ImageView ivedit;
    ImageView ivplus;
    /**
     * Picture waiting to be uploaded. It is set from a gallery pick, decoded from the camera file,
     * or read lazily from imageFilePath in saveProfilePic and the Save handler. Whatever is here
     * is what Utility.getBase64Image encodes for the request.
     */
    Bitmap bitmap;
    /**
     * Absolute path of the camera output file, set by createImageFile or getCacheImagePath before
     * the camera starts. A gallery pick resets it to null, so a non-empty value means the latest
     * picture came from the camera.
     */
    String imageFilePath;
    ImageView img_ufall_alert_my_profile;
    /**
     * Request code shared by both camera launches; onActivityResult matches on it to run the
     * camera branch.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 0;
    Context context;
    /**
     * Request code checked by the gallery branch of onActivityResult, which handles a result
     * delivered with it.
     */
    public int GALLERY_REQUEST_CODE = 1202;
    /**
     * Permission request code for CAMERA; onRequestPermissionsResult continues the camera flow
     * when it sees this value.
     */
    public int MY_CAMERA_PERMISSION_CODE = 1203;
    /**
     * Permission request code for the pre-Android 13 storage check before the gallery;
     * onRequestPermissionsResult opens the picker when it sees this value.
     */
    public int MY_GALLERY_PERMISSION_CODE = 1204;
    /**
     * Last profile returned by the server, null until getProfileData gets a 200. The text watchers
     * compare the typed email and number against it to decide whether the stored verification
     * still applies.
     */
    Profile_Data.ProfileDataRes profileDataRes;
    /**
     * Request code used when the account chooser from pickUserAccount is started for a result.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 12346;
    TextView verifyEmail;
    TextView verifyMobile;
    /**
     * Gate for the Save button. It is true when the email field holds the server's stored email
     * (ignoring case) or after a successful email code check; any other edit of the field resets
     * it to false.
     */
    boolean emailVerified = false;
    /**
     * Code-entry dialog currently open, kept so verifyOTPRequest can dismiss it on success; each
     * show method replaces it with a new dialog.
     */
    Dialog dialog;
    /**
     * Error label of the latest code dialog; verifyOTPRequest shows it when the server rejects a
     * code.
     */
    TextView invalidOTP;
    /**
     * Boxes of the most recently opened code dialog, replaced whenever a code dialog opens;
     * verifyOTPRequest clears and refocuses these after a rejected code.
     */
    EditText otp0, otp1, otp2, otp3;
    /**
     * Sent to the server as "true" or "false" on Save; unlike emailVerified it does not block
     * saving.
     */
    boolean mobileVerified = false;
    TextView emailVerifiedtv;
    TextView mobileverifiedtv;
    /**
     * URI of the last gallery pick; it becomes the "profilepic" session value when no camera path
     * is set.
     */
    Uri contentURI;

    /**
     * Loads the session and the country list before initViewes, because initViewes builds the
     * country dropdown from codes and starts the profile request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_my_profile);

        sessionManager = SessionManager.getInstance(getApplicationContext());
        codes = Utility.loadJSONFromAsset(getApplicationContext());

        initViewes();

    }

    /**
     * Binds views, wires listeners and starts the first data load. The verify links start disabled
     * and greyed; they become usable after Edit is pressed or when the profile request returns a
     * status other than 200 or 503. Prefill from accounts and the SIM runs before getProfileData,
     * so server values applied later in autoPopulateData take precedence where present.
     */
    private void initViewes() {
        back = findViewById(R.id.ivbackprofile);
        save = findViewById(R.id.save_myprofile_btn);
        mCountryCodesTv = findViewById(R.id.countryCodeAutoCmpletTv);
        firstName = findViewById(R.id.firstname);
        lastName = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        mobilenumber = findViewById(R.id.edit_mobile_number);
        // Shows a Done action on the keyboard for the number field.
        mobilenumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ivedit = findViewById(R.id.img_ufall_alert_edit_icon);
        ivplus = findViewById(R.id.img_ufall_alert_add_icon);
        img_ufall_alert_my_profile = findViewById(R.id.img_ufall_alert_my_profile);
        edit = findViewById(R.id.edit_myprofile_btn);
        verifyEmail = findViewById(R.id.verifyemail);
        verifyMobile = findViewById(R.id.verifymobile);
        emailVerifiedtv = findViewById(R.id.emailverified);
        mobileverifiedtv = findViewById(R.id.mobileverified);

        back.setOnClickListener(this);
        save.setOnClickListener(this);
        edit.setOnClickListener(this);
        ivedit.setOnClickListener(this);
        ivplus.setOnClickListener(this);
        verifyMobile.setOnClickListener(this);
        verifyEmail.setOnClickListener(this);
        img_ufall_alert_my_profile.setOnClickListener(this);

        verifyMobile.setClickable(false);
        verifyEmail.setClickable(false);

        verifyMobile.setEnabled(false);
        verifyEmail.setEnabled(false);

        verifyMobile.setTextColor(getResources().getColor(R.color.skip_bg));
        verifyEmail.setTextColor(getResources().getColor(R.color.skip_bg));

        autoPopulateCountryCodes();
        // Setting the email here fires the email watcher while profileDataRes is still null, so it
        // takes the not-verified branch and switches the Edit/Save styling to the editing look.
        getAccounts();
        // Runs after getAccounts; it writes both the calling code and the number, which the mobile
        // watcher sees with profileDataRes still null.
        getMobileNumber();


        // Re-derives the mobile verification state on each keystroke. If the text equals the
        // server's number (the country code is not compared), the server's mobileVerified string
        // decides the label; any other text clears mobileVerified and shows the verify link. For
        // example, with stored "5550100" and mobileVerified "TRUE", typing back to exactly
        // "5550100" restores mobileVerified to true, while "555010" resets it.
        mobilenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (profileDataRes != null && charSequence.toString().equalsIgnoreCase(profileDataRes.mobileNumber)) {

                    // Any case of "true" counts, so "TRUE" and "True" are both treated as
                    // verified; null or any other string is not.
                    if (!(profileDataRes.mobileVerified != null && profileDataRes.mobileVerified.equalsIgnoreCase("true"))) {

                        mobileVerified = false;
                    } else {
                        mobileVerified = true;
                    }
                    if (profileDataRes.mobileVerified != null && profileDataRes.mobileVerified.equalsIgnoreCase("true")) {

                        mobileverifiedtv.setVisibility(View.VISIBLE);
                        verifyMobile.setVisibility(View.GONE);
                    } else {
                        verifyMobile.setVisibility(View.VISIBLE);
                        mobileverifiedtv.setVisibility(View.GONE);
                    }


                } else {

                    verifyMobile.setVisibility(View.VISIBLE);
                    mobileverifiedtv.setVisibility(View.INVISIBLE);
                    mobileVerified = false;
                    verifyMobile.setTextColor(getResources().getColor(R.color.nav_color));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Typing the stored email back in, ignoring case, counts as verified without a new code
        // because the server already holds that address. Any other text requires verification
        // again and also flips Edit and Save to the editing look.
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                if (profileDataRes != null && charSequence.toString().equalsIgnoreCase(profileDataRes.email)) {

                    emailVerifiedtv.setVisibility(View.VISIBLE);
                    verifyEmail.setVisibility(View.INVISIBLE);

                    emailVerified = true;


                } else {

                    verifyEmail.setVisibility(View.VISIBLE);
                    emailVerifiedtv.setVisibility(View.INVISIBLE);

                    emailVerified = false;

                    verifyEmail.setTextColor(getResources().getColor(R.color.nav_color));

                    edit.setTextColor(ContextCompat.getColor(MyprofileAct.this, R.color.unselectorcolor));
                    save.setTextColor(ContextCompat.getColor(MyprofileAct.this, R.color.btncolor));

                    edit.setBackground(getResources().getDrawable(R.drawable.rounded_corner_bg_unselected));
                    save.setBackground(getResources().getDrawable(R.drawable.rounded_cornor_bg_button));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The progress dialog opened here is closed by getProfileData's callbacks, or straight
        // away below when there is no network.
        Utility.setProgressBarDialog(this);

        if (Utility.isNetworkAvailable(this)) {

            getProfileData();


        } else {

            Utility.dismissProgressbarDialog();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Requests the stored profile keyed by the device IMEI from Utility.getImeiNo. Status 200
     * stores the result in both AppData.profileData and profileDataRes and fills the form; 503
     * shows the server message. Any other status, or a failure while reading the body, unlocks the
     * verify links so a new user can confirm email and mobile. The progress dialog is closed after
     * every outcome.
     */
    private void getProfileData() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(this));

        Call<Profile_Data> call = apiInterface.getUserProfileData(jsonObject);
        call.enqueue(new Callback<Profile_Data>() {
            @Override
            public void onResponse(Call<Profile_Data> call, Response<Profile_Data> response) {

                try {
                    // A null body throws here and lands in the catch below, which treats it like
                    // an unknown status.
                    if (response.body().statusCode == 200) {

                        AppData.profileData = response.body().response;
                        // autoPopulateData reads profileDataRes, so it must be assigned before the
                        // call on the next line.
                        profileDataRes = response.body().response;
                        autoPopulateData();


                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();

                    } else {
                        verifyMobile.setClickable(true);
                        verifyEmail.setClickable(true);

                        verifyMobile.setEnabled(true);
                        verifyEmail.setEnabled(true);

                        verifyMobile.setTextColor(getResources().getColor(R.color.skip_bg));
                        verifyEmail.setTextColor(getResources().getColor(R.color.skip_bg));
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(), "catch", Toast.LENGTH_SHORT).show();

                    verifyMobile.setClickable(true);
                    verifyEmail.setClickable(true);

                    verifyMobile.setEnabled(true);
                    verifyEmail.setEnabled(true);

                    verifyMobile.setTextColor(getResources().getColor(R.color.skip_bg));
                    verifyEmail.setTextColor(getResources().getColor(R.color.skip_bg));

                }
                // Placed after both the try and the catch so the spinner closes for every
                // response, whatever the status.
                Utility.dismissProgressbarDialog();
            }

            @Override
            public void onFailure(Call<Profile_Data> call, Throwable t) {
                Utility.dismissProgressbarDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Prefills the calling code from the SIM country and the number from the line number, when the
     * platform exposes one. It proceeds if either READ_PHONE_NUMBERS or READ_PHONE_STATE is
     * granted and returns quietly only when both are missing; this method never requests them
     * itself.
     */
    private void getMobileNumber() {
        TelephonyManager tMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (tMgr.getLine1Number() != null) {

            String mPhoneNumber = tMgr.getLine1Number();

            String countryCode = tMgr.getSimCountryIso();
            // IsotoCountry.getPhone turns the SIM's ISO country into the text written into the
            // country-code field.
            String countrycodetext = IsotoCountry.getPhone(countryCode);
            mCountryCodesTv.setText(countrycodetext);


            try {

                // The calling code without its plus sign is removed as the first match anywhere in
                // the number. With a line number of "15550100" and code "+1", the pattern "1" is
                // removed, giving "5550100". Any exception here is swallowed, so the screen still
                // loads with the field unchanged.
                mobilenumber.setText(mPhoneNumber.replaceFirst(
                        countrycodetext.replace("+", ""), ""));

                verifyMobile.setVisibility(View.VISIBLE);

            } catch (Exception e) {

            }

        }
    }

    /**
     * Fills the email field with the first device account whose name is an email address. Without
     * GET_ACCOUNTS it requests the permission under code 1 instead, in both the rationale and
     * non-rationale branches, and leaves the field as it is. Nothing in onRequestPermissionsResult
     * reruns this method after a grant.
     */
    public void getAccounts() {

        StringBuilder emailAccounts = new StringBuilder();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.GET_ACCOUNTS)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        1);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        1);

            }
        } else {
            List<String> accountList = new ArrayList<String>();
            final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(this).getAccounts();
            for (Account account : accounts) {

                // Patterns.EMAIL_ADDRESS filters out account names that are not addresses; if none
                // match, the field is left as it is.
                if (EMAIL_ADDRESS_PATTERN.matcher(account.name).matches()) {
                    emailAccounts.append(account.name);
                    accountList.add(account.name);

                }
            }
            if (accountList.size() > 0) {
                // Only the first matching account is used; the order is whatever AccountManager
                // returns.
                email.setText(accountList.get(0));
            }

        }

    }

    /**
     * Opens the Play services account chooser with no account or type filters. The result is
     * delivered to onActivityResult under REQUEST_CODE_PICK_ACCOUNT.
     */
    public void pickUserAccount() {
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                null, false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    /**
     * Handles camera and gallery results; other request codes and non-OK results pass through with
     * no change. Both branches record the picture source in the session under "profilepic" and
     * then upload the picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {

            // The camera wrote to imageFilePath before returning, so the preview is loaded from
            // that path.
            Glide.with(this).load(imageFilePath).into(img_ufall_alert_my_profile);

            if (imageFilePath != null && !imageFilePath.isEmpty()) {

                sessionManager.setStringData("profilepic", imageFilePath);

            } else {

                // String.valueOf of a null URI gives the string "null", which autoPopulateData
                // treats as having no picture.
                sessionManager.setStringData("profilepic", String.valueOf(contentURI));

            }
            // Decoding the file gives saveProfilePic a bitmap. If the file is missing, bitmap
            // keeps whatever value it had before.
            File imgFile = imageFilePath != null ? new File(imageFilePath) : null;
            if (imgFile != null && imgFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            }

            // Once a picture exists, the edit icon replaces the add icon; both open the same
            // chooser.
            ivedit.setVisibility(View.VISIBLE);
            ivplus.setVisibility(View.GONE);

            // Camera pictures are uploaded only when online. Otherwise the picture stays on screen
            // and in the session but is not sent.
            if (Utility.isNetworkAvailable(this)) {

                saveProfilePic();
            } else {

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {

            Uri imageUri = data.getData();

            if (imageUri != null) {

                contentURI = data.getData();
                // Clearing the camera path makes saveProfilePic take its bitmap branch and makes
                // the session store the content URI.
                imageFilePath = null;
                try {
                    // A decode failure is logged and leaves bitmap and the preview as they were,
                    // but the upload below still runs.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    img_ufall_alert_my_profile.setImageBitmap(bitmap);

                    ivedit.setVisibility(View.VISIBLE);
                    ivplus.setVisibility(View.GONE);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (imageFilePath != null && !imageFilePath.isEmpty()) {

                sessionManager.setStringData("profilepic", imageFilePath);

            } else {

                sessionManager.setStringData("profilepic", String.valueOf(contentURI));
            }

            // Unlike the camera branch, this upload runs without a network check.
            saveProfilePic();

        }

    }

    /**
     * Uploads the picture together with the current text fields, so a picture change also resaves
     * the name, email, country code and number as they stand. The image comes from bitmap; when a
     * camera path exists but no bitmap was decoded, it first tries to read that file. The request
     * is sent only if the first or last name is non-empty. On success the fields are copied into
     * the session and the form is locked as after a normal save.
     */
    private void saveProfilePic() {

        Profile_Data_Post mProfile_data_post = new Profile_Data_Post();

        mProfile_data_post.setImei(Utility.getImeiNo(this));
        mProfile_data_post.setFirstName(firstName.getText().toString());
        mProfile_data_post.setLastName(lastName.getText().toString());
        mProfile_data_post.setEmail(email.getText().toString());
        mProfile_data_post.setCountryCode(mCountryCodesTv.getText().toString());
        mProfile_data_post.setMobileNumber(mobilenumber.getText().toString());

        if (imageFilePath != null && !imageFilePath.isEmpty()) {

            if (bitmap == null) {

                // Without storage read permission it requests the permission and carries on with a
                // null bitmap; the upload is not retried after a grant.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12355);

                } else {

                    try {
                        // Spaces are escaped as %20 so the path parses as a file URI; other
                        // characters are passed through unchanged, and any read failure is
                        // ignored.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + imageFilePath.replaceAll(" ", "%20")));

                    } catch (Exception e) {

                    }
                }

            }

            if (bitmap != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);

            }

            mProfile_data_post.setProfilePic(Utility.getBase64Image(bitmap));
        } else {

            if (bitmap != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);


            }

            mProfile_data_post.setProfilePic(Utility.getBase64Image(bitmap));

        }

        // The same device type string is sent with every profile save and every code request.
        mProfile_data_post.setDeviceType("Mobile");


        // If both names are empty, nothing is sent and no message is shown.
        if (!firstName.getText().toString().isEmpty() || !lastName.getText().toString().isEmpty()) {


            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<SaveProfileRes> call = apiInterface.savePorfileData(mProfile_data_post);
            call.enqueue(new Callback<SaveProfileRes>() {
                @Override
                public void onResponse(Call<SaveProfileRes> call, Response<SaveProfileRes> response) {
                    // A null body or any status other than 200 shows the server message, or the
                    // generic error text when there is no body.
                    if (response.body() == null || response.body().getStatusCode() != 200) {

                        Toast.makeText(getApplicationContext(), response.body() == null ? getResources().getString(R.string.servererrormsg) : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(getApplicationContext(), "Profile Updated Successfully.", Toast.LENGTH_SHORT).show();
                        // Saved values are mirrored into the session under these keys only after
                        // the server accepts them.
                        sessionManager.setStringData("userfirstname", firstName.getText().toString());
                        sessionManager.setStringData("userlastname", lastName.getText().toString());
                        sessionManager.setStringData("useremailid", email.getText().toString());
                        sessionManager.setStringData("userCountryCode", mCountryCodesTv.getText().toString());
                        sessionManager.setStringData("usermobilenumber", mobilenumber.getText().toString());

                        save.setEnabled(false);
                        save.setClickable(false);

                        edit.setEnabled(true);
                        edit.setClickable(true);

                        edit.setEnabled(true);
                        edit.setClickable(true);

                        save.setEnabled(false);
                        save.setClickable(false);

                        // Returns the form to read-only; the Edit handler in onClick enables these
                        // fields again.
                        firstName.setEnabled(false);
                        lastName.setEnabled(false);
                        mCountryCodesTv.setEnabled(false);
                        mobilenumber.setEnabled(false);
                        email.setEnabled(false);


                        save.setTextColor(ContextCompat.getColor(MyprofileAct.this, R.color.unselectorcolor));
                        edit.setTextColor(ContextCompat.getColor(MyprofileAct.this, R.color.btncolor));

                        save.setBackground(getResources().getDrawable(R.drawable.rounded_corner_bg_unselected));
                        edit.setBackground(getResources().getDrawable(R.drawable.rounded_cornor_bg_button));

                    }

                }

                @Override
                public void onFailure(Call<SaveProfileRes> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    /**
     * Builds the dropdown entries as "<calling code> - <country>" and shows the list on focus or
     * tap, filtering from the first typed character. Choosing an entry keeps only the text before
     * " - ". For example, if getCallingCode gave "+44" for "United Kingdom", the entry "+44 -
     * United Kingdom" leaves "+44" in the field.
     */
    private void autoPopulateCountryCodes() {

        ArrayList<String> contacts = new ArrayList<String>();

        if (codes != null) {
            for (int i = 0; i < codes.size(); i++) {


                contacts.add(codes.get(i).getCallingCode() + " - " + codes.get(i).getCountry());

            }
        }

        // Moves the cursor after any text already in the field.
        mCountryCodesTv.setSelection(mCountryCodesTv.getText().toString().length());
        mCountryCodesTv

                .setAdapter(new ArrayAdapter<String>(this,
                        android.R.layout.simple_dropdown_item_1line,

                        new ArrayList<String>(contacts)));

        // A threshold of 1 starts filtering the suggestions after a single typed character.
        mCountryCodesTv.setThreshold(1);
        mCountryCodesTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Focus alone opens the list, so the user can pick without typing.
                if (hasFocus) {
                    mCountryCodesTv.showDropDown();
                }
            }
        });

        // Tapping an already focused field gets no focus change, so the click listener opens the
        // list as well.
        mCountryCodesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountryCodesTv.showDropDown();
            }
        });
        mCountryCodesTv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long arg3) {

                        // Keep only the calling code from the "code - country" entry
                        final Object item = parent.getItemAtPosition(position);
                        if (item instanceof String) {
                            final String first = item.toString().split(" - ")[0];

                            mCountryCodesTv.setText(first);

                            mCountryCodesTv.setSelection(mCountryCodesTv.getText().toString().length());
                            // Clears any error shown on the field once a code has been chosen from
                            // the list.
                            mCountryCodesTv.setError(null);


                        }
                    }
                });

    }

    /**
     * Copies the server profile into the form and chooses between the read-only and editing
     * layouts. Missing names fall back to the device manufacturer and model, so the name fields
     * get a default. Each setText fires the watchers, which compare against profileDataRes, so the
     * stored email and number come out as matching.
     */
    private void autoPopulateData() {

        if (profileDataRes != null && profileDataRes.firstName != null) {

            // Names are normalised with capitalizeString before display, so what is saved back may
            // differ in case from what the server sent.
            firstName.setText(capitalizeString(profileDataRes.firstName));
            firstName.setSelection(firstName.length());

        } else {

            firstName.setText(Build.MANUFACTURER);
            firstName.setSelection(firstName.length());
        }

        if (profileDataRes != null && profileDataRes.lastName != null) {

            lastName.setText(capitalizeString(profileDataRes.lastName));
            lastName.setSelection(lastName.length());
        } else {

            lastName.setText(Build.MODEL);
            lastName.setSelection(lastName.length());
        }

        // A non-empty stored email counts as already verified. The setText call then triggers the
        // email watcher, which reaches the same result because the text equals
        // profileDataRes.email.
        if (profileDataRes != null && profileDataRes.email != null && !profileDataRes.email.isEmpty()) {

            emailVerifiedtv.setVisibility(View.VISIBLE);
            verifyEmail.setVisibility(View.INVISIBLE);
            emailVerified = true;
            email.setText(profileDataRes.email);

        }

        // A null email leaves whatever getAccounts put in the field; an empty stored email clears
        // it.
        if (profileDataRes != null && profileDataRes.email != null) {

            email.setText(profileDataRes.email);
        }

        // A stored country code replaces the one derived from the SIM.
        if (profileDataRes != null && profileDataRes.countryCode != null) {

            mCountryCodesTv.setText(profileDataRes.countryCode);

        }

        if (profileDataRes != null && profileDataRes.mobileNumber != null) {

            mobilenumber.setText(profileDataRes.mobileNumber);
        }

        // For a non-empty stored number the server's flag is applied directly, accepting any case
        // of "true"; an empty number keeps what the watcher set.
        if (profileDataRes != null && profileDataRes.mobileNumber != null && !profileDataRes.mobileNumber.isEmpty()) {

            mobilenumber.setText(profileDataRes.mobileNumber);
            if (profileDataRes.mobileVerified != null && profileDataRes.mobileVerified.equalsIgnoreCase("true")) {

                mobileVerified = true;

            } else {

                mobileVerified = false;
            }
        }

        // The labels follow the server flag even when the number is empty.
        if (profileDataRes.mobileVerified != null && profileDataRes.mobileVerified.equalsIgnoreCase("true")) {

            mobileverifiedtv.setVisibility(View.VISIBLE);
            verifyMobile.setVisibility(View.GONE);
        } else {

            verifyMobile.setVisibility(View.VISIBLE);
            mobileverifiedtv.setVisibility(View.GONE);
        }

        if (profileDataRes != null && profileDataRes.profilePic != null) {

            // Both Glide caches are skipped, so the picture is fetched fresh on every load. The
            // user icon shows while loading and on error.
            Glide.with(this)
                    .load(profileDataRes.profilePic)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.user_icon_new)
                    .error(R.drawable.user_icon_new)
                    .into(img_ufall_alert_my_profile);
            ivedit.setVisibility(View.VISIBLE);
            ivplus.setVisibility(View.GONE);

        }

        // The form locks only when the names, email and number are all filled and the session
        // holds a picture value other than the string "null". A missing picture keeps the form
        // editable so one can be added.
        if (!firstName.getText().toString().isEmpty() && !lastName.getText().toString().isEmpty() && !email.getText().toString().isEmpty() && !mobilenumber.getText().toString().isEmpty() && !sessionManager.getStringData("profilepic").equalsIgnoreCase("null")) {

            edit.setEnabled(true);
            edit.setClickable(true);
            save.setEnabled(false);
            save.setClickable(false);


            firstName.setEnabled(false);
            lastName.setEnabled(false);
            mCountryCodesTv.setEnabled(false);
            mCountryCodesTv.setClickable(false);
            mobilenumber.setEnabled(false);
            email.setEnabled(false);

            // In the locked state, Save is relabelled with R.string.update and becomes usable only
            // after Edit.
            save.setText(R.string.update);

            edit.setTextColor(ContextCompat.getColor(this, R.color.btncolor));
            save.setTextColor(ContextCompat.getColor(this, R.color.unselectorcolor));

            save.setBackground(getResources().getDrawable(R.drawable.rounded_corner_bg_unselected));
            edit.setBackground(getResources().getDrawable(R.drawable.rounded_cornor_bg_button));
            // Hiding the keyboard throws when no view has focus; that exception is ignored.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {

            }
        } else {

            // Editing layout for incomplete profiles: Save is active and every input, including
            // the country code, is enabled.
            edit.setEnabled(false);
            edit.setClickable(false);

            save.setEnabled(true);
            save.setClickable(true);

            firstName.setEnabled(true);
            lastName.setEnabled(true);
            mCountryCodesTv.setEnabled(true);

            mobilenumber.setEnabled(true);
            email.setEnabled(true);

            edit.setTextColor(ContextCompat.getColor(this, R.color.unselectorcolor));
            save.setTextColor(ContextCompat.getColor(this, R.color.btncolor));

            edit.setBackground(getResources().getDrawable(R.drawable.rounded_corner_bg_unselected));
            save.setBackground(getResources().getDrawable(R.drawable.rounded_cornor_bg_button));

        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Single dispatcher for the back arrow, Edit, Save, the picture views and the verify links
     * registered in initViewes.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivbackprofile:
                onBackPressed();
                break;

            // Edit unlocks the inputs, the picture and the verify links, and swaps which of Edit
            // and Save looks active.
            case R.id.edit_myprofile_btn:

                edit.setEnabled(false);
                edit.setClickable(false);

                save.setEnabled(true);
                save.setClickable(true);

                verifyMobile.setClickable(true);
                verifyEmail.setClickable(true);

                verifyMobile.setEnabled(true);
                verifyEmail.setEnabled(true);

                verifyMobile.setTextColor(getResources().getColor(R.color.nav_color));
                verifyEmail.setTextColor(getResources().getColor(R.color.nav_color));


                edit.setTextColor(ContextCompat.getColor(this, R.color.unselectorcolor));
                save.setTextColor(ContextCompat.getColor(this, R.color.btncolor));

                edit.setBackground(getResources().getDrawable(R.drawable.rounded_corner_bg_unselected));
                save.setBackground(getResources().getDrawable(R.drawable.rounded_cornor_bg_button));

                firstName.setEnabled(true);
                lastName.setEnabled(true);
                mCountryCodesTv.setEnabled(true);
                mobilenumber.setEnabled(true);
                email.setEnabled(true);

                img_ufall_alert_my_profile.setEnabled(true);

                break;

            // The edit icon, the add icon and the picture itself all open the same source chooser.
            case R.id.img_ufall_alert_edit_icon:

                ImageSelectionDialog();

                break;

            case R.id.img_ufall_alert_add_icon:

                ImageSelectionDialog();


                break;

            case R.id.img_ufall_alert_my_profile:

                ImageSelectionDialog();

                break;
            case R.id.save_myprofile_btn:

                // Save needs validation to pass, a network and emailVerified. Mobile verification
                // is optional and only sent as a flag. The email flag is sent as "true" because
                // this branch is reached only while emailVerified holds.
                if (performValidation()) {

                    if (Utility.isNetworkAvailable(this)) {

                        try {
                            // Hiding the keyboard can throw when nothing has focus; the failure is
                            // ignored so the save continues.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {

                        }


                        if (emailVerified) {


                            Profile_Data_Post mProfile_data_post = new Profile_Data_Post();

                            mProfile_data_post.setImei(Utility.getImeiNo(this));
                            mProfile_data_post.setFirstName(firstName.getText().toString());
                            mProfile_data_post.setLastName(lastName.getText().toString());
                            mProfile_data_post.setEmail(email.getText().toString());
                            mProfile_data_post.setMobileNumber(mobilenumber.getText().toString());
                            mProfile_data_post.setCountryCode(mCountryCodesTv.getText().toString());
                            if (mobileVerified) {

                                mProfile_data_post.setMobileverified("true");
                            } else {
                                mProfile_data_post.setMobileverified("false");
                            }
                            mProfile_data_post.setEmailVerified("true");

                            // When the server already had a picture, the image on screen is
                            // re-encoded from the ImageView. That image may be the server picture
                            // or a newer local pick shown over it.
                            if (profileDataRes != null && profileDataRes.profilePic != null) {
                                BitmapDrawable drawable = (BitmapDrawable) img_ufall_alert_my_profile.getDrawable();
                                Bitmap bitmaplink = drawable.getBitmap();

                                mProfile_data_post.setProfilePic(Utility.getBase64Image(bitmaplink));

                            } else if (imageFilePath != null && !imageFilePath.isEmpty()) {

                                if (bitmap == null) {


                                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12355);

                                    } else {

                                        try {
                                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + imageFilePath.replaceAll(" ", "%20")));

                                        } catch (Exception e) {

                                        }
                                    }

                                }


                                mProfile_data_post.setProfilePic(Utility.getBase64Image(bitmap));
                            } else {

                                mProfile_data_post.setProfilePic(Utility.getBase64Image(bitmap));

                            }


                            mProfile_data_post.setDeviceType("Mobile");


                            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                            Call<SaveProfileRes> call = apiInterface.savePorfileData(mProfile_data_post);
                            call.enqueue(new Callback<SaveProfileRes>() {
                                @Override
                                public void onResponse(Call<SaveProfileRes> call, Response<SaveProfileRes> response) {

                                    try {
                                        // A non-200 status shows the server message; a null body
                                        // throws and is reported as the generic error by the
                                        // catch.
                                        if (response.body().getStatusCode() != 200) {

                                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Session keys match those written by saveProfilePic,
                                            // so both save paths leave the same stored values.
                                            sessionManager.setStringData("userfirstname", firstName.getText().toString());
                                            sessionManager.setStringData("userlastname", lastName.getText().toString());
                                            sessionManager.setStringData("useremailid", email.getText().toString());
                                            sessionManager.setStringData("userCountryCode", mCountryCodesTv.getText().toString());
                                            sessionManager.setStringData("usermobilenumber", mobilenumber.getText().toString());

                                            save.setEnabled(false);
                                            save.setClickable(false);

                                            edit.setEnabled(true);
                                            edit.setClickable(true);

                                            edit.setEnabled(true);
                                            edit.setClickable(true);

                                            save.setEnabled(false);
                                            save.setClickable(false);

                                            firstName.setEnabled(false);
                                            lastName.setEnabled(false);
                                            mCountryCodesTv.setEnabled(false);
                                            mobilenumber.setEnabled(false);
                                            email.setEnabled(false);


                                            save.setTextColor(ContextCompat.getColor(MyprofileAct.this, R.color.unselectorcolor));
                                            edit.setTextColor(ContextCompat.getColor(MyprofileAct.this, R.color.btncolor));

                                            save.setBackground(getResources().getDrawable(R.drawable.rounded_corner_bg_unselected));
                                            edit.setBackground(getResources().getDrawable(R.drawable.rounded_cornor_bg_button));

                                            // A profile that was already loaded gets a fixed
                                            // success message; a first-time profile shows the
                                            // server's message instead.
                                            if (profileDataRes != null) {

                                                Toast.makeText(getApplicationContext(), "Profile Updated Successfully.", Toast.LENGTH_SHORT).show();
                                            } else {

                                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                                            }

                                            // The screen closes 2000 ms after a successful save,
                                            // posted on the main looper.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 2000);

                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(Call<SaveProfileRes> call, Throwable t) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                                }
                            });

                            // The analytics event is sent when the save request is queued, before
                            // its outcome is known.
                            FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),getResources().getString(R.string.myprofile_screen_name),getResources().getString(R.string.myprofile_save_btn_clicked_fcm));

                        } else if (!emailVerified) {

                            // Reached whenever the email has not been verified; nothing is sent.
                            Toast.makeText(this, "Please Verify Email.", Toast.LENGTH_SHORT).show();

                        } else if (!(emailVerified)) {

                            Toast.makeText(this, "Please Verify Email.", Toast.LENGTH_SHORT).show();
                        }


                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    }

                }

                break;


            case R.id.verifyemail:

                // Sending an email code needs a non-empty address that matches
                // Patterns.EMAIL_ADDRESS. The progress dialog opened here is closed in sendOTP's
                // callbacks.
                if (!email.getText().toString().isEmpty() && isValidEmail(email.getText().toString())) {

                    if (Utility.isNetworkAvailable(this)) {

                        Utility.setProgressBarDialog(this);
                        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),getResources().getString(R.string.myprofile_screen_name),getResources().getString(R.string.myprofile_verify_email_clicked));

                        sendOTP("email");

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();

                    }

                } else {

                    Toast.makeText(getApplicationContext(), "Please enter valid Email.", Toast.LENGTH_SHORT).show();

                }


                break;


            case R.id.verifymobile:


                // The country code only needs to be non-empty, and the number at least 8
                // characters. For example, "1234567" is rejected and "12345678" is accepted; there
                // is no check that the characters are digits.
                if (mCountryCodesTv.getText().toString().length() > 0 && !mCountryCodesTv.getText().toString().isEmpty()) {

                    if (mobilenumber.getText().toString().length() >= 8 && !mobilenumber.getText().toString().isEmpty()) {

                        if (Utility.isNetworkAvailable(this)) {

                            Utility.setProgressBarDialog(this);
                            FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),getResources().getString(R.string.myprofile_screen_name),getResources().getString(R.string.myprofile_verify_mobile_clicked));

                            sendOTP("sms");

                        } else {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();

                        }

                    } else {

                        Toast.makeText(getApplicationContext(), "Please enter valid Mobile Number.", Toast.LENGTH_SHORT).show();

                    }


                } else {

                    Toast.makeText(getApplicationContext(), "Please enter Country code.", Toast.LENGTH_SHORT).show();

                }


                break;

        }

    }

    /**
     * Asks the server to send a code by SMS when type is "sms" (any case) and by email otherwise;
     * the fields of the other channel are sent as empty strings. On status 200 it shows the server
     * message and opens the matching entry dialog; 503 shows the message. Other statuses only
     * close the spinner.
     */
    private void sendOTP(String type) {

        Send_OTP_Post send_otp_post = new Send_OTP_Post();

        if (type.equalsIgnoreCase("sms")) {

            send_otp_post.setEmail("");
            send_otp_post.setCountryCode(mCountryCodesTv.getText().toString());
            send_otp_post.setMobileNumber(mobilenumber.getText().toString());
            send_otp_post.setIsEmailOrMobileType("sms");

        } else {

            send_otp_post.setEmail(email.getText().toString());
            send_otp_post.setCountryCode("");
            send_otp_post.setMobileNumber("");
            send_otp_post.setIsEmailOrMobileType("email");

        }

        send_otp_post.setDeviceType("Mobile");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Status_Response> call = apiInterface.sendOTP(send_otp_post);
        call.enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {

                try {

                    if (response.body().statusCode == 200) {

                        Toast.makeText(MyprofileAct.this, response.body().message, Toast.LENGTH_SHORT).show();
                        if (type.equalsIgnoreCase("sms")) {

                            showMobileOTPDialog(type);
                        } else {
                            showEmailOTPDialog(type);

                        }

                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();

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
     * Opens the four-box code dialog for email, stores it and its boxes in the shared fields, and
     * wires how the boxes behave. Each box keeps one character and moves focus forward after
     * input; delete on an empty box moves back; a tap puts the cursor at the end. Verify joins the
     * boxes in order and calls verifyOTPRequest with the same type, while Resend requests a fresh
     * code and clears the boxes. Unlike the mobile dialog, this one can be dismissed by an outside
     * tap.
     */
    public void showEmailOTPDialog(String type) {
        dialog = new Dialog(MyprofileAct.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A color value of 0 is fully transparent, so only the layout's own background shows.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);

        dialog.setContentView(R.layout.otp_email_layout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The width is 95% of the screen, truncated: 1080 pixels gives 1026.
        int screenWidth = (int) (displayMetrics.widthPixels * .95);
        dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!dialog.isShowing()) {

            dialog.show();
        }
        // The boxes are looked up after show so the content view is in place; they replace any
        // boxes from an earlier dialog.
        otp0 = dialog.findViewById(R.id.otp0);
        otp1 = dialog.findViewById(R.id.otp1);
        otp2 = dialog.findViewById(R.id.otp2);
        otp3 = dialog.findViewById(R.id.otp3);

        Button verify = dialog.findViewById(R.id.verify_btn);
        TextView resend = dialog.findViewById(R.id.resend);

        TextView textTv = dialog.findViewById(R.id.otp_suggestion_tv);

        textTv.setText(getResources().getString(R.string.pleaseenterotpsenttoemail));


        invalidOTP = dialog.findViewById(R.id.invalidotp);


        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utility.setProgressBarDialog(MyprofileAct.this);


                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),getResources().getString(R.string.myprofile_screen_name),getResources().getString(R.string.myprofile_resend_clicked));

                resendOTP("email");


                // Resend also hides the error and empties all four boxes so the new code is typed
                // from scratch.
                invalidOTP.setVisibility(View.GONE);
                otp0.setText("");
                otp1.setText("");
                otp2.setText("");
                otp3.setText("");

            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // All four boxes must hold something. When offline, Verify does nothing and shows
                // no message.
                if (otp0.getText().length() > 0 && otp1.getText().length() > 0 && otp2.getText().length() > 0 && otp3.getText().length() > 0) {

                    boolean networkavail = Utility.isNetworkAvailable(getApplicationContext());

                    if (networkavail) {

                        invalidOTP.setVisibility(View.GONE);
                        // Boxes are joined in visual order, so boxes holding 1, 2, 3 and 4 send
                        // "1234".
                        String otp = otp0.getText().toString() + otp1.getText().toString() + otp2.getText().toString() + otp3.getText().toString();
                        Utility.setProgressBarDialog(MyprofileAct.this);

                        verifyOTPRequest(otp, type);


                    }
                } else {

                    Toast.makeText(MyprofileAct.this,"Please enter Passcode.",Toast.LENGTH_SHORT).show();

                }


            }
        });

        // A second character in a box means the user typed over an existing one: after 100 ms only
        // the last character is kept and focus moves on. With "3" present and "7" typed, s is
        // "37", the box becomes "7" and the next box gets focus. A single character just moves
        // focus after the same delay. The delayed setText re-enters this watcher with one
        // character, which queues one more focus request for the same box.
        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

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
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same one-character rule for the third box, advancing focus to the last box.
        otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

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
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same one-character rule for the first box, advancing focus to the second.
        otp0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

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
            public void afterTextChanged(Editable editable) {

            }
        });

        // The last box has no box after it, so it only trims to its final character and keeps
        // focus.
        otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

                if (s.length() >= 2) {

                    new Handler().postDelayed(new Runnable() {

                        @Override

                        public void run() {
                            otp3.setText(s.toString().substring(s.length() - 1, s.length()));

                        }

                    }, 100);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Delete on an empty last box steps back to the third box with the cursor at its end.
        // Returning false lets the box handle the key normally as well.
        otp3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (otp3.getText().toString().trim().length() == 0) {

                        otp2.requestFocus();
                        otp2.setSelection(otp2.getText().length());

                    }
                }
                return false;
            }
        });

        // Delete on an empty third box steps back to the second box.
        otp2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (otp2.getText().toString().trim().length() == 0) {

                        otp1.requestFocus();
                        otp1.setSelection(otp1.getText().length());

                    }
                }
                return false;
            }
        });

        // Delete on an empty second box steps back to the first; the first box has no such
        // listener.
        otp1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (otp1.getText().toString().trim().length() == 0) {

                        otp0.requestFocus();
                        otp0.setSelection(otp0.getText().length());

                    }
                }
                return false;
            }
        });

        // Posting the selection runs it after the touch has placed the cursor, so the cursor ends
        // up after the character and new input is trimmed by the watcher. Returning false keeps
        // normal touch handling, including focus.
        otp0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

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
            public boolean onTouch(View view, MotionEvent motionEvent) {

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
            public boolean onTouch(View view, MotionEvent motionEvent) {

                otp2.post(new Runnable() {
                    @Override
                    public void run() {

                        otp2.setSelection(otp2.getText().length());

                    }
                });
                return false;
            }
        });

        // Puts the cursor at the end of the last box after a tap, like the other boxes.
        otp3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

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
     * Same code-entry dialog for SMS, with the same box rules. It cannot be dismissed by tapping
     * outside, and Resend leaves the typed boxes and the error text as they are.
     */
    public void showMobileOTPDialog(String type) {
        dialog = new Dialog(MyprofileAct.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);

        dialog.setContentView(R.layout.otp_mobile_layout);

        dialog.setCanceledOnTouchOutside(false);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = (int) (displayMetrics.widthPixels * .95);
        dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!dialog.isShowing()) {

            dialog.show();
        }
        otp0 = dialog.findViewById(R.id.otp0);
        otp1 = dialog.findViewById(R.id.otp1);
        otp2 = dialog.findViewById(R.id.otp2);
        otp3 = dialog.findViewById(R.id.otp3);

        Button verify = dialog.findViewById(R.id.verify_btn);
        TextView resend = dialog.findViewById(R.id.resend);

        TextView textTv = dialog.findViewById(R.id.otp_suggestion_tv);

        // Only the hint text and layout differ from the email dialog; the box IDs are the same, so
        // the shared otp fields work for either.
        textTv.setText(getResources().getString(R.string.pleaseenterotpsenttotmobilenumber));


        invalidOTP = dialog.findViewById(R.id.invalidotp);


        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utility.setProgressBarDialog(MyprofileAct.this);
                resendOTP("sms");


            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same completeness and network rules as the email dialog; the type passed in is
                // "sms" when opened from sendOTP.
                if (otp0.getText().length() > 0 && otp1.getText().length() > 0 && otp2.getText().length() > 0 && otp3.getText().length() > 0) {

                    boolean networkavail = Utility.isNetworkAvailable(getApplicationContext());

                    if (networkavail) {

                        invalidOTP.setVisibility(View.GONE);
                        String otp = otp0.getText().toString() + otp1.getText().toString() + otp2.getText().toString() + otp3.getText().toString();
                        Utility.setProgressBarDialog(MyprofileAct.this);

                        verifyOTPRequest(otp, type);


                    }
                } else {

                    Toast.makeText(MyprofileAct.this,"Please enter Passcode.",Toast.LENGTH_SHORT).show();

                }


            }
        });

        // Box watchers, key listeners and touch listeners below mirror the email dialog one for
        // one.
        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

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
            public void afterTextChanged(Editable editable) {

            }
        });

        otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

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
            public void afterTextChanged(Editable editable) {

            }
        });

        otp0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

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
            public void afterTextChanged(Editable editable) {

            }
        });

        // Last box only trims to its final character, as in the email dialog.
        otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

                if (s.length() >= 2) {

                    new Handler().postDelayed(new Runnable() {

                        @Override

                        public void run() {
                            otp3.setText(s.toString().substring(s.length() - 1, s.length()));

                        }

                    }, 100);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Delete on an empty box walks focus back one box, from the last towards the first.
        otp3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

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
            public boolean onKey(View view, int keyCode, KeyEvent event) {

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
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (otp1.getText().toString().trim().length() == 0) {

                        otp0.requestFocus();
                        otp0.setSelection(otp0.getText().length());

                    }
                }
                return false;
            }
        });

        // Tap handling puts the cursor at the end of each box, as in the email dialog.
        otp0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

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
            public boolean onTouch(View view, MotionEvent motionEvent) {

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
            public boolean onTouch(View view, MotionEvent motionEvent) {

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
            public boolean onTouch(View view, MotionEvent motionEvent) {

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
     * Checks the typed code with the server for the given channel, sending the same identifying
     * fields as sendOTP. Status 200 closes the entry dialog, sets mobileVerified or emailVerified
     * and shows the success dialog; 503 shows the server message. Any other status marks the code
     * invalid, clears the four boxes and refocuses the first, leaving the dialog open for another
     * try.
     */
    private void verifyOTPRequest(String otp, String type) {

        Verify_OTP_Post verify_otp_post = new Verify_OTP_Post();

        if (type.equalsIgnoreCase("sms")) {

            verify_otp_post.setEmail("");
            verify_otp_post.setCountryCode(mCountryCodesTv.getText().toString());
            verify_otp_post.setMobileNumber(mobilenumber.getText().toString());
            verify_otp_post.setOtp(otp);
            verify_otp_post.setIsEmailOrMobileType("sms");

        } else {

            verify_otp_post.setEmail(email.getText().toString());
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

                    if (response.body().statusCode == 200) {


                        if (dialog != null) {

                            dialog.dismiss();
                        }

                        if (type.equalsIgnoreCase("sms")) {
                            // The flag is set here, before the success dialog, so Save sees it
                            // whether or not that dialog's button is pressed.
                            mobileVerified = true;
                        } else {

                            emailVerified = true;
                        }
                        showOTPsuccessDialog(type);


                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();


                    } else {


                        invalidOTP.setVisibility(View.VISIBLE);
                        // Clearing the boxes fires their watchers with empty text, which neither
                        // trims nor moves focus.
                        otp0.setText("");
                        otp1.setText("");
                        otp2.setText("");
                        otp3.setText("");

                        otp0.requestFocus();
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
     * Shows a confirmation that an outside tap cannot close. Its button swaps the verify link for
     * the verified label of the given channel, then closes the dialog.
     */
    private void showOTPsuccessDialog(String type) {

        Dialog successdialog = new Dialog(this);

        successdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        successdialog.getWindow().setBackgroundDrawable(colorDrawable);
        successdialog.setContentView(R.layout.otp_success);
        successdialog.setCanceledOnTouchOutside(false);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = (int) (displayMetrics.widthPixels * .95);
        successdialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button submitv = (Button) successdialog.findViewById(R.id.btnsubmit);

        successdialog.show();

        submitv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the labels change here; the verified flags were already set in
                // verifyOTPRequest.
                if (type.equalsIgnoreCase("sms")) {

                    mobileverifiedtv.setVisibility(View.VISIBLE);
                    verifyMobile.setVisibility(View.INVISIBLE);
                } else {

                    verifyEmail.setVisibility(View.INVISIBLE);
                    emailVerifiedtv.setVisibility(View.VISIBLE);
                }

                successdialog.dismiss();

            }
        });


    }

    /**
     * Same request as sendOTP, but it opens no dialog because the entry dialog is already showing.
     * It reports 200 and 503 messages and closes the spinner in every outcome.
     */
    private void resendOTP(String type) {

        Send_OTP_Post send_otp_post = new Send_OTP_Post();

        if (type.equalsIgnoreCase("sms")) {

            send_otp_post.setEmail("");
            send_otp_post.setCountryCode(mCountryCodesTv.getText().toString());
            send_otp_post.setMobileNumber(mobilenumber.getText().toString());
            send_otp_post.setIsEmailOrMobileType("sms");

        } else {

            send_otp_post.setEmail(email.getText().toString());
            send_otp_post.setCountryCode("");
            send_otp_post.setMobileNumber("");
            send_otp_post.setIsEmailOrMobileType("email");

        }

        send_otp_post.setDeviceType("Mobile");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Status_Response> call = apiInterface.sendOTP(send_otp_post);
        call.enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {



                try {

                    if (response.body().statusCode == 200) {

                        Toast.makeText(MyprofileAct.this, response.body().message, Toast.LENGTH_SHORT).show();

                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();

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
     * Requires non-empty first name, last name and email and a well-formed email; the country code
     * and number are not checked here. Missing fields give a toast, and a malformed email puts an
     * error on the field.
     */
    private boolean performValidation() {

        boolean isValid = true;

        if (!firstName.getText().toString().isEmpty() && !lastName.getText().toString().isEmpty() && !email.getText().toString().isEmpty()) {

            if (isValidEmail(email.getText().toString())) {

                isValid = true;
            } else {


                isValid = false;
                email.setError("Please enter valid Email.");
            }
        } else {

            Toast.makeText(getApplicationContext(), "Please enter all fields.", Toast.LENGTH_SHORT).show();
            isValid = false;
        }


        return isValid;
    }


    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Logs a screen-entered event on every resume, including returns from the camera or gallery.
     */
    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),getResources().getString(R.string.myprofile_screen_name),getResources().getString(R.string.myprofile_screen_entered));

    }

    /**
     * Sends the screen-exit event whenever the activity is destroyed, after the base class
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),getResources().getString(R.string.myprofile_screen_name),getResources().getString(R.string.myprofile_screen_exit));

    }

    /**
     * Offers gallery or camera. From Android 13 (TIRAMISU) the gallery opens without a storage
     * permission check. Earlier versions request READ_EXTERNAL_STORAGE under
     * MY_GALLERY_PERMISSION_CODE when needed and continue in onRequestPermissionsResult. The
     * chooser closes before either action starts.
     */
    private void ImageSelectionDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.gallery_dialog_layout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = (int) (displayMetrics.widthPixels * .95);
        dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView galleryButton = dialog.findViewById(R.id.btnGallery);
        TextView cameraButton = dialog.findViewById(R.id.btnCamera);

        dialog.show();

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    pickFromGallery();

                } else {

                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MyprofileAct.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_GALLERY_PERMISSION_CODE);

                    } else {

                        pickFromGallery();
                    }

                }

            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Closing the chooser first keeps it from staying on screen behind the camera or
                // the permission prompt.
                dialog.dismiss();
                dispatchTakePictureIntent();

            }
        });


    }

    /**
     * Starts the camera writing into a new file from createImageFile, shared through the
     * FileProvider authority packageName + ".provider", which must match a provider declared for
     * the app. Without CAMERA permission it only requests it; the grant path in
     * onRequestPermissionsResult then starts the camera with a cache file instead. If no camera
     * app resolves the intent, nothing happens.
     */
    private void dispatchTakePictureIntent() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // A failure to create the file stops here with a message, so the camera never
                    // starts without a destination.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "File creation failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory, named IMG_ plus a local
     * timestamp in yyyyMMdd_HHmmss form and the random part that createTempFile adds. Its path is
     * recorded in imageFilePath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Registered as a field so registration happens before the activity starts, as the Activity
     * Result API requires. GetContent returns null when the picker closes without a choice.
     * Otherwise the URI replaces any camera path, the decoded image is previewed, the URI is
     * stored in the session and the picture is uploaded without a network check.
     */
    ActivityResultLauncher<String> pickgallery = registerForActivityResult(new ActivityResultContracts.GetContent(),
            uri -> {
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                Log.d("TAG", "Selected Image URI: " + uri);
                if (uri != null) {
                    Log.d("PhotoPicker", "Selected URI: " + uri);

                    if (uri != null) {

                        contentURI = uri;
                        // Clearing the camera path makes the session store the URI and makes
                        // saveProfilePic encode bitmap directly.
                        imageFilePath = null;
                        try {

                            // A decode failure is logged, but the session write and the upload
                            // below still run with the previous bitmap.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            img_ufall_alert_my_profile.setImageBitmap(bitmap);

                            ivedit.setVisibility(View.VISIBLE);
                            ivplus.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    if (imageFilePath != null && !imageFilePath.isEmpty()) {

                        sessionManager.setStringData("profilepic", imageFilePath);

                    } else {

                        sessionManager.setStringData("profilepic", String.valueOf(uri));
                    }

                    saveProfilePic();
                } else {
                    Log.d("PhotoPicker", "No media selected");
                }
            });

    private void pickFromGallery() {

        pickgallery.launch("image/*");
    }

    /**
     * Name of the cache file used by the camera path that starts after a permission grant. It is
     * static, so it is shared by all instances.
     */
    public static String fileName;

    /**
     * Creates the camera subfolder of the external cache if needed and points imageFilePath at the
     * named file so onActivityResult can load it. It returns a FileProvider URI for the camera app
     * to write to; the file itself is not created here.
     */
    private Uri getCacheImagePath(String fileName) {
        File path = new File(getExternalCacheDir(), "camera");

        if (!path.exists()) path.mkdirs();
        File image = new File(path, fileName);
        imageFilePath = image.getAbsolutePath();


        return FileProvider.getUriForFile(MyprofileAct.this, getPackageName() + ".provider", image);

    }

    /**
     * Continues flows that stopped for a permission. A camera grant starts the camera writing to a
     * cache file named from the current milliseconds plus ".jpg"; a gallery grant opens the
     * picker. Denials, and any other request codes such as those for GET_ACCOUNTS or the storage
     * reads in the save paths, have no effect here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                fileName = System.currentTimeMillis() + ".jpg";

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Unlike dispatchTakePictureIntent, this path adds no URI grant flag and uses the
                // cache folder from getCacheImagePath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCacheImagePath(fileName));

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

                }

            }


        } else if (requestCode == MY_GALLERY_PERMISSION_CODE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                pickFromGallery();

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

            }

        }
    }


    /**
     * Upper-cases the first character and lower-cases the rest of the whole string, so only the
     * first word is capitalised. For example, "mARY ann" gives "Mary ann".
     */
    public static String capitalizeString(String str) {
        String retStr = str;
        try { // null or empty strings are returned unchanged
            retStr = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        } catch (Exception e) {
        }
        return retStr;
    }
}
