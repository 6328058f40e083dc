/*
 * Handles Firebase Cloud Messaging callbacks. Each refreshed token is saved in private
 * preferences. Each message that carries a notification payload is written to the local database,
 * announced by broadcast and shown as a system notification. onMessageReceived drives the flow and
 * fills the msg, title and pushNotificationId fields, which sendNotification then reads, so those
 * fields must be set before it runs. The notification manager is looked up once and kept for later
 * messages. getToken_2 lets other code read back the saved token.
 */
package com.evmero.ufallalert.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.ui.SplashScreenActivity;
import com.evmero.ufallalert.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * A random id is drawn per message and serves as both the notification id and the
     * PendingIntent request code. Separate messages therefore normally get separate notifications
     * and separate tap intents.
     */
    private int pushNotificationId;
    private NotificationManager mNotificationManager;
    private String msg, title;
    dbHelper db;

    @Override
    public void onNewToken(String s) {
        // The token is stored under "fcm_token" in the preferences file "_". getToken_2 reads the
        // same file and key, so both must change together. apply() writes asynchronously.
        super.onNewToken(s);
        // Save the new token.
        SharedPreferences.Editor editor = this.getSharedPreferences("_", MODE_PRIVATE).edit();
        editor.putString("fcm_token", s);
        editor.apply();
        Log.e("TAG", "onNewToken:===> " + s);
    }

   /**
    * Formats the current time as month/day/year with a 12-hour clock and an AM/PM marker, in the
    * device's default locale. This text is stored with each saved notification.
    */
   private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MM/dd/yyyy hh:mm aa", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("==========>", "onMessageReceived: " + remoteMessage.getData());

        // Only messages with a notification payload are handled. For data-only messages
        // getNotification() returns null, and they are left alone.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d("-----------------", "title: " + remoteMessage.getNotification().getTitle());
        Log.d("-----------------", "description: " + remoteMessage.getNotification().getBody());
        String description = remoteMessage.getData().get("description");
        Log.d("-----------------", "description: " + description);

        db = new dbHelper(MyFirebaseMessagingService.this);
        // The row holds the title, the body, this app's package name and the receive time. It is
        // written before any notification is built, so it exists even if posting later fails.
        db.insertNotifications(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody() , getPackageName(), getDateTime());

        Intent notificationsIntent = new Intent();
        // This broadcast carries no extras, so receivers registered for "notify_activity" learn
        // only that a message arrived.
        notificationsIntent.setAction("notify_activity");
        sendBroadcast(notificationsIntent);
        Random generate = new Random();
        // nextInt() spans the whole int range, negatives included. Two messages rarely draw the
        // same id, but if they do, the later notification replaces the earlier one.
        pushNotificationId = generate.nextInt();
        msg = remoteMessage.getNotification().getBody();
        // sendNotification reads the title from this field, not from remoteMessage, so this
        // assignment must come before that call.
        title = remoteMessage.getNotification().getTitle();

        handleNotification(msg);
        sendNotification(msg, remoteMessage, remoteMessage.getData().get("message"), pushNotificationId, "");


    }

    /**
     * Returns the token saved by onNewToken, or the literal "empty" if none has been stored yet.
     * Callers should check for that value rather than for null.
     */
    public static String getToken_2(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("_", MODE_PRIVATE);
        return prefs.getString("fcm_token", "empty");
    }

    /**
     * Only when Utility reports the app is in the foreground is the body relayed in-process, under
     * action "pushNotification" with extra "message". In the background nothing is sent here, and
     * the system notification alone informs the user.
     */
    private void handleNotification(String msg) {
        if (!Utility.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", msg);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        }
    }

    /**
     * Builds and posts a notification from the title field and msg. It shows the body as
     * expandable big text, opens SplashScreenActivity with the body in extra "NOTIFICATION_MSG"
     * when tapped, and dismisses itself after the tap.
     */
    private void sendNotification(String msg, RemoteMessage remoteMessage, String type, int notifyid, String userName) {
        String channelId = "my_package_channel_1"; // The id of the channel.
        CharSequence name = "my_package_channel"; // The user-visible name of the channel.
        String description = "my_package_first_channel";
        // Looked up once and cached in the field for later messages handled by this service
        // instance.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Intent intent = null;
        NotificationCompat.Builder builder;
        // Android O and later need a notification channel. The channel is created only when it
        // does not exist yet. After creation, the system keeps its importance, so changing
        // IMPORTANCE_HIGH here does not affect an existing install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel;

            mChannel = mNotificationManager.getNotificationChannel(channelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(channelId, name, importance);
                mChannel.setDescription(description);

                mNotificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, channelId);


            try {
                // Tapping the notification opens the splash screen
                intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                intent.putExtra("NOTIFICATION_MSG", msg);

            } catch (Exception e) {

            }
            // The per-message request code keeps the pending intents of different notifications
            // distinct, so each keeps its own NOTIFICATION_MSG extra. FLAG_ONE_SHOT lets the
            // intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, pushNotificationId,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // Lights, vibration and sound defaults all apply. On O and later the channel's settings
            // govern these.
            builder.setSmallIcon(R.mipmap.logo)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND )
                    .setContentText(msg) .setAutoCancel(true);

            builder.setContentIntent(pendingIntent);

        } else {
            // Before O there are no channels, so the builder takes no channel id. The default
            // flags then directly control lights, vibration and sound.
            builder = new NotificationCompat.Builder(this);
            intent = new Intent(getApplicationContext(), SplashScreenActivity.class);

            intent.putExtra("NOTIFICATION_MSG", msg);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, pushNotificationId,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            builder.setSmallIcon(R.mipmap.logo)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND)
                    .setContentText(msg).setAutoCancel(true) ;

            builder.setContentIntent(pendingIntent);

        }


        Notification notification = builder.build();

        // Posting under the random id shows each message as its own entry rather than updating a
        // previous one.
        mNotificationManager.notify(pushNotificationId, notification);


    }

}
