/*
 * Drives MyFirebaseMessagingService directly with hand-built RemoteMessage objects and token
 * updates. A notification push must be written to the local notifications table. It must also be
 * posted as a notification whose tap intent opens the splash screen with the message body. A
 * message with only data keys must store nothing, and onNewToken must replace the stored token
 * that getToken_2 returns.
 */
package com.evmero.ufallalert.firebase;

import static com.evmero.ufallalert.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.ui.SplashScreenActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** A push message as the messaging library hands it over, with a notification payload. */
    public static RemoteMessage push(String title, String body) {
        // The gcm.n. keys form the notification payload the messaging library reads from the
        // bundle; the data-only test leaves them out, so that message has no notification part.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    @Test
    public void storesThePushAndPostsANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // Only the body is asserted below: it must be both the stored description and the
        // NOTIFICATION_MSG extra.
        service.onMessageReceived(push("Reminder", "Keep your phone with you"));

        assertEquals("Keep your phone with you", new dbHelper(context()).fetchNotifications().get(0).getDescrptions());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The content intent is a PendingIntent; its shadow hands back the Intent it wraps.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Keep your phone with you", opens.getStringExtra("NOTIFICATION_MSG"));
    }

    @Test
    public void aDataOnlyMessageIsLeftAlone() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("description", "data only");

        service.onMessageReceived(new RemoteMessage(bundle));

        assertTrue(new dbHelper(context()).fetchNotifications().isEmpty());
    }

    @Test
    public void keepsTheNewTokenForTheDeviceDetails() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Before any onNewToken call the stored token reads as the string "empty".
        assertEquals("empty", MyFirebaseMessagingService.getToken_2(context()));

        service.onNewToken("token-1");

        assertEquals("token-1", MyFirebaseMessagingService.getToken_2(context()));
    }
}
