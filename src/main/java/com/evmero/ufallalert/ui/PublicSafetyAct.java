/*
 * Lets the user see and change the public-safety number for this device. On create it fills the
 * field from the session copy at once. It then asks the server for the number stored under the
 * device id, and if one comes back it overwrites both the field and the session. Save trims the
 * entry, refuses empty text and posts it with the device id. Only after a 200 status does it write
 * the number to the session and close the screen, so any other answer leaves the session
 * unchanged.
 */
package com.evmero.ufallalert.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.model.Public_Emergency_Response;
import com.evmero.ufallalert.model.Public_Service_Post_Model;
import com.evmero.ufallalert.model.Status_Response;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The public-safety number that FallService calls after a fall: shows the one stored on the
 * server and saves a new one there and in the session ("publicnumber").
 */
public class PublicSafetyAct extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    EditText number;
    Button save;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_public_safety);
        sessionManager = SessionManager.getInstance(this);
        back = findViewById(R.id.back);
        number = findViewById(R.id.edit_public_number);
        save = findViewById(R.id.btn_save);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        // The session value shows at once, even offline; getPublicSafetyNumber may replace it
        // moments later when the server answers.
        number.setText(sessionManager.getStringData("publicnumber"));
        getPublicSafetyNumber();
    }

    private void getPublicSafetyNumber() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getPublicSafetyEmergencyContact(Utility.getImeiNo(this)).enqueue(new Callback<Public_Emergency_Response>() {
            @Override
            public void onResponse(Call<Public_Emergency_Response> call, Response<Public_Emergency_Response> response) {
                // Only a body with status 200 and at least one entry counts, and the first entry
                // wins; an empty list keeps whatever the field and session already held.
                if (response.body() != null && response.body().statusCode == 200 && !response.body().response.isEmpty()) {
                    String stored = response.body().response.get(0).publicServiceNumber;
                    number.setText(stored);
                    sessionManager.setStringData("publicnumber", stored);
                }
            }

            @Override
            public void onFailure(Call<Public_Emergency_Response> call, Throwable t) {
                // A transport failure only shows a message; the field keeps the session value set
                // in onCreate.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_save:
                // Trimming makes a field of only spaces count as empty, so it is refused rather
                // than posted.
                String entered = number.getText().toString().trim();
                if (entered.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_public_number), Toast.LENGTH_SHORT).show();
                } else {
                    savePublicSafetyNumber(entered);
                }
                break;
        }
    }

    private void savePublicSafetyNumber(String entered) {
        Public_Service_Post_Model model = new Public_Service_Post_Model();
        model.setImei(Utility.getImeiNo(this));
        model.setPublicServiceNumber(entered);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.savePublicSafetyEmergencyContact(model).enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {
                // The session copy changes only once the server confirms, so a number the server
                // refused is not kept locally.
                if (response.body() != null && response.body().statusCode == 200) {
                    sessionManager.setStringData("publicnumber", entered);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.public_number_saved), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A non-200 body shows the server's own message text; a missing body, as
                    // Retrofit gives for an HTTP error status, falls back to the generic server
                    // error text.
                    Toast.makeText(getApplicationContext(), response.body() != null ? response.body().message : getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Status_Response> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
