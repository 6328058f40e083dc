/*
 * Shows a fixed FAQ list: onCreate pairs each question with the answer at the same index into
 * Faq_Model items and gives them to Faq_Adapter in a vertical RecyclerView. Entry is logged on
 * each resume and exit on destroy, and both the back icon and the system back button finish the
 * activity.
 */
package com.evmero.ufallalert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.adapter.Faq_Adapter;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Faq_Model;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;

public class FAQsActivity extends AppCompatActivity implements View.OnClickListener {

    ArrayList<Faq_Model> list;
    RecyclerView recyclerView;
    ImageView back;
    /**
     * prepareData reads answers[i] for each index of this array, so every question needs an answer
     * at the same position; both arrays hold 9 entries.
     */
    String[] questions = {
            "How does the fall detection process work?",
            "Are family members required to download the app? ",
            "How many emergency contacts can I add? ",
            "Does the app need to be in use to detect Fall? ",
            "Can the family member residing in other states or countries receive alerts? ",
            "How does Low battery alert work? ",
            "What is inactivity tracker and how does it work? ",
            "What is sensor sensitivity? ",
            "What is SOS/Emergency alert? "
    };
    /**
     * Entry i answers questions[i]; reordering one array without the other mismatches the pairs,
     * and a shorter answers array makes prepareData throw.
     */
    String[] answers = {
            "uFallAlert from EvmeRo uses proprietary algorithms (our own secret sauce) that reads sensor data from the mobile devices to detect & determine a fall.",
            "No, there is no need for family members to download the app to get the alerts. Two kinds of alerts can be sent to your family members set in the emergency contact list – SMS and Emails.",
            "You can only add upto 5 Emergency Contacts.",
            "No, uFallAlert runs in the background and can detect the fall.",
            "Yes. There is no restriction on location for SMS recipients – SMS’s are sent based on the entered country code of the emergency contact. Fall location will also be sent with location (GPS long/lat).",
            "uFallAlert automatically notifies user and sends alert messages to assigned emergency contact when the device battery is less than the set threshold value.",
            "The inactivity tracker will notify the emergency contact when the user is not active on device for more than the set threshold. The app will also consider the defined inactive times of user to avoid false alerts.",
            "The sensor sensitivity helps the device calibrate itself with sensor values to detect Fall accuracy.",
            "In case of any emergency/fall, user can press this button and an alert will be sent to your emergency contact."
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from another screen counts as a new entry.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.faq_screen_name), getResources().getString(R.string.faq_screen_entered));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.faqlayout);
        list = new ArrayList<>();
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.faqrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is filled once in onCreate, and this class never changes it afterward.
        recyclerView.setHasFixedSize(true);
        // Must run after list and recyclerView are assigned above, since it adds to the first and
        // sets the adapter on the second.
        prepareData();

        back.setOnClickListener(this);
    }

    private void prepareData() {
        for (int i=0; i<questions.length; i++){
            Faq_Model faq_model = new Faq_Model();
            faq_model.setQuestion(questions[i]);
            faq_model.setAnswer(answers[i]);
            list.add(faq_model);
        }
        // With the 9 fixed questions this check always passes; an empty questions array would
        // leave the RecyclerView without an adapter.
        if (list.size() > 0) {
            recyclerView.setAdapter(new Faq_Adapter(FAQsActivity.this, list));
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows the default back handling, so the activity is closed either way.
        finish();
    }

    private void showWebPage(String url) {
        Intent intent = new Intent(FAQsActivity.this, WebViewActivity.class);
        intent.putExtra("weburl", url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the entry event in onResume for the same screen name.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(), getResources().getString(R.string.faq_screen_name), getResources().getString(R.string.faq_screen_exited));
    }
}
