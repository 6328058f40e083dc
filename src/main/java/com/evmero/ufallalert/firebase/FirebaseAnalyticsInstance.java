/*
 * Keeps one eagerly created, shared instance whose sendEvent logs a named Firebase Analytics event
 * tagged with an item name.
 */
package com.evmero.ufallalert.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsInstance {

    private static final FirebaseAnalyticsInstance ourInstance = new FirebaseAnalyticsInstance();
    FirebaseAnalytics firebaseAnalytics;


    public static FirebaseAnalyticsInstance getInstance() {
        return ourInstance;
    }

    private FirebaseAnalyticsInstance() {

    }

    /**
     * Each event carries the given item name and the fixed content type "image". Any exception
     * from the analytics lookup or logging is printed and swallowed, so callers never see a
     * failure.
     */
    public void sendEvent(Context context, String itemName, String eventName) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
