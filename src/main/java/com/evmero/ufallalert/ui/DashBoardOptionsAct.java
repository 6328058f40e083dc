/*
 * Shows a grid of cards and routes each tap by view id to another screen. The home card brings
 * HomeActivity forward and closes this screen. The rate-us card opens this app's store listing,
 * falling back to a web link when no app takes the store link.
 */
package com.evmero.ufallalert.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.Utility;

/**
 * Dashboard of cards, each opening another screen or the store listing.
 */
public class DashBoardOptionsAct extends  AppCompatActivity implements View.OnClickListener {

    MaterialCardView homecard;
    MaterialCardView featurescard;
    MaterialCardView alerthistorycard;
    MaterialCardView notificationcard;
    MaterialCardView subsctiptioncard;
    MaterialCardView rateuscard;
    MaterialCardView aboutuscard;
    MaterialCardView faqscard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.dashboardlayout);
        homecard=(MaterialCardView)findViewById(R.id.consthome);
        featurescard=(MaterialCardView)findViewById(R.id.constfeatures);
        alerthistorycard=(MaterialCardView)findViewById(R.id.constalerthistory);
        notificationcard=(MaterialCardView)findViewById(R.id.constnotification);
        subsctiptioncard=(MaterialCardView)findViewById(R.id.constsubscriptions);
        rateuscard=(MaterialCardView)findViewById(R.id.constrateus);
        aboutuscard=(MaterialCardView)findViewById(R.id.constaboutus);
        faqscard=(MaterialCardView)findViewById(R.id.constfaqs);

        homecard.setOnClickListener(this);
        featurescard.setOnClickListener(this);
        alerthistorycard.setOnClickListener(this);
        notificationcard.setOnClickListener(this);
        subsctiptioncard.setOnClickListener(this);
        rateuscard.setOnClickListener(this);
        aboutuscard.setOnClickListener(this);
        faqscard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall to default and are ignored.
        switch (view.getId()) {
            case R.id.consthome:
                Intent intent = new Intent(this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing HomeActivity in the
                // task rather than stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // Finishing keeps the dashboard from staying in the back stack under home.
                finish();
                break;
            case R.id.constfeatures:
                // The other cards open their screens on top of this one, so back returns here.
                startActivity(new Intent(this,SettingsAct.class));
                break;
            case R.id.constalerthistory:
                startActivity(new Intent(this,AlertHistoryAct.class));
                break;
            case R.id.constnotification:
                startActivity(new Intent(this,Notifications_Act.class));
                break;
            case R.id.constsubscriptions:
                startActivity(new Intent(this, InvoiceDetailsAct.class));
                break;
            case R.id.constrateus:
                // The package name is fixed here and becomes the "id" value in both links.
                openPackageInPlayStore("com.evmero.ufallalert");
                break;
            case R.id.constaboutus:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.constfaqs:
                startActivity(new Intent(this, FAQsActivity.class));
                break;
            default:
                break;
        }
    }
    /**
     * Opens the store listing in the store app, or where none handles it, with any app that
     * handles the web link. The package name goes in as the "id" query value.
     */
    private void openPackageInPlayStore(String appPackageName) {
        try {
            // Throws ActivityNotFoundException when no installed app handles the market scheme,
            // which sends control to the catch.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // This second start is not wrapped, so it throws if no app handles the web link
            // either.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
