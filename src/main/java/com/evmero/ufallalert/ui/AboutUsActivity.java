/*
 * Shows the about screen. Its links open pages in WebViewActivity, a contact button hands off to
 * an email app, and a list of recommended apps is loaded from the server into a RecyclerView. The
 * list request is made once, from onCreate, and only when a network is available; its callback
 * installs a new adapter built from the response. Analytics events are sent on each onResume, on
 * the two button clicks and on destruction.
 */
package com.evmero.ufallalert.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.adapter.RecommendUsAdapter;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.RecommendusModel;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    TextView tv_evmero_weblink, tv_ufallalert_weblink,evmeRoRecommendsTv;
    Toolbar toolbar;
    Button termsServicebtn,contactusbtn;
    /**
     * Starts empty but is replaced outright by the response body, which may be null.
     */
    ArrayList<RecommendusModel> recommenduslist = new ArrayList<>();
    RecyclerView recyclerView;
    RecommendUsAdapter recommendUsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.activity_about_us);

        back = findViewById(R.id.settingsMenuImg);
        termsServicebtn = findViewById(R.id.termsServicebtn);
        contactusbtn = findViewById(R.id.contactusbtn);
        evmeRoRecommendsTv = findViewById(R.id.evmeRoRecommendsTv);
        recyclerView = findViewById(R.id.recommendUsRecyclerView);

        // The layout manager is set before any adapter arrives, because RecyclerView lays out
        // nothing without one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_evmero_weblink = findViewById(R.id.tv_evmero_weblink);
        tv_ufallalert_weblink = findViewById(R.id.tv_ufallalert_weblink);
        // Without a network the request is skipped, and the list stays empty until the screen is
        // created again.
        if (Utility.isNetworkAvailable(this)) {
            getUFLapps();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
        }
        tv_evmero_weblink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showWebPage("https://fallapp-vendor.example/");

            }
        });
        tv_ufallalert_weblink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showWebPage("https://fallapp-vendor.example/ufallalert/");

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        termsServicebtn.setOnClickListener(this);
        contactusbtn.setOnClickListener(this);
        termsServicebtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // finish runs after the default back handling; the toolbar back image also comes through
        // here.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each handled case opens its target first and then logs an analytics event with the
        // screen name and an action string for that button.
        switch (view.getId()) {
            case R.id.contactusbtn:
                composeEmail();
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.aboutus_screen_name), getResources().getString(R.string.aboutus_screen_contactus_btn_clicked));

                break;
            case R.id.termsServicebtn:
                showWebPage("https://fallapp-vendor.example/ufallalert/terms/");
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.aboutus_screen_name), getResources().getString(R.string.aboutus_screen_terms_btn_clicked));
                break;
            default:
                break;
        }

    }


    public void composeEmail() {

        // ACTION_SENDTO with a bare mailto URI matches only email apps. The recipient goes into
        // EXTRA_EMAIL as a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@fallapp-vendor.example"});

        try {
            // resolveActivity returns null when no app can take the intent, which the else branch
            // covers. The catch handles an ActivityNotFoundException thrown by startActivity
            // itself.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "Send via Email"));
            } else {
                Toast.makeText(this, "There are no Email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


    private void getUFLapps() {
        // Uses the separate recommend-us client, so getapps resolves against that client's base
        // path rather than the main API's.
        ApiInterface apiInterface = ApiClient.getrecommendusapps().create(ApiInterface.class);
        Call<ArrayList<RecommendusModel>> call = apiInterface.getapps();
        call.enqueue(new Callback<ArrayList<RecommendusModel>>() {
            @Override
            public void onResponse(Call<ArrayList<RecommendusModel>> call, Response<ArrayList<RecommendusModel>> response) {

                try {

                    // Retrofit returns a null body for a non-2xx response. Any exception raised
                    // while building the adapter from this body ends in the server error toast.
                    recommenduslist = response.body();

                    recommendUsAdapter = new RecommendUsAdapter(AboutUsActivity.this, recommenduslist);

                    recyclerView.setAdapter(recommendUsAdapter);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<RecommendusModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs each time the screen returns to the foreground, so this event can fire
        // several times per instance while the exit event fires once.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.aboutus_screen_name), getResources().getString(R.string.aboutus_screen_entered));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.aboutus_screen_name), getResources().getString(R.string.aboutus_screen_exit));
    }

    /**
     * The address is passed to WebViewActivity as the weburl string extra.
     */
    private void showWebPage(String url) {
        Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);

        intent.putExtra("weburl", url);

        startActivity(intent);
    }
}
