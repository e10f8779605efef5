/*
 * Turns incoming Firebase Cloud Messaging data payloads into a system notification, and
 * re-registers the device when the token changes. A payload with pushMessageNO opens
 * SplashActivity carrying that number. Any other payload is first recorded in AppPreferences, then
 * opens either its url in a viewer or SplashActivity. Notification-only payloads are just logged.
 */
package tw.com.bravimex.mlearning2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.util.Map;

import vallelix.SdkHelper;

import app.util.AppPreferences;

public class FCMFireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            Log.d("Message Notification", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Title and message come from the data map, not from the notification part.
            Map gcmData = remoteMessage.getData();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            Context context = getApplicationContext();
            CharSequence titleForNotification = (CharSequence) gcmData.get("title");
            CharSequence messageForNotification = (CharSequence) gcmData.get("message");
            Intent intentForNotification;
            Notification.Builder builder;
            // Payloads with pushMessageNO skip the preference writes below, so type,
            // recommendationNO and url are not read for them.
            if (gcmData.containsKey("pushMessageNO")) {
                intentForNotification = new Intent(this, SplashActivity.class);
                intentForNotification.putExtra("pushMessageNO", (String)gcmData.get("pushMessageNO"));
            } else {
                AppPreferences userPrefs = new AppPreferences(this);
                String type = (String)gcmData.get("type");
                String recommendationNo = (String)gcmData.get("recommendationNO");
                // type and recommendationNO must both be integer strings. A missing or non-numeric
                // value throws NumberFormatException before any notification is built.
                userPrefs.setGcmTypeAndNo(Integer.parseInt(type), Integer.parseInt(recommendationNo));
                userPrefs.addGcmMessage((String)gcmData.get("message"), Integer.parseInt(type), (String)gcmData.get("url"), Integer.parseInt(recommendationNo));

                // Create the intent that will be added to the pending intent
                if (((String)gcmData.get("url")).length() > 0) {
                    // url must be present even if empty. A non-empty value is URL-decoded and
                    // opened with ACTION_VIEW; an empty one falls back to the splash screen.
                    intentForNotification = new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode((String)gcmData.get("url"))));
                } else {
                    intentForNotification = new Intent(this, SplashActivity.class);
                }
            }
            // The request code is a random number from 0 to 99, so PendingIntents of successive
            // notifications usually differ. Android 12 and later require a mutability flag, given
            // here as FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)(Math.random() * 100), intentForNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String CHANNEL_ID = getString(R.string.notification_channel_id);
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0 and later need a channel; creating one whose id already exists does
                // not add a second channel.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,"行動大學", NotificationManager.IMPORTANCE_HIGH));
                builder = new Notification.Builder(context, CHANNEL_ID)
                        .setContentTitle(titleForNotification);
            }else {
                builder = new Notification.Builder(context).setContentTitle(titleForNotification);
            }
                Notification notification = builder
                        .setContentText(messageForNotification)
                        .setSmallIcon(R.drawable.push_logo)
                        .setContentIntent(pendingIntent)
                        .build();

            // The assignment replaces any flags set by the builder; auto-cancel removes the
            // notification once it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1 means each new message replaces the previous notification instead of
            // stacking.
            notificationManager.notify(1, notification);
        }
    }

    @Override
    public void onNewToken(String token) {
        AppPreferences userPrefs = new AppPreferences(this);
        Log.d("FirebaseMessaging", "onNewToken =" + token);
        // Registration happens only when a non-empty account is stored; otherwise the new token is
        // just logged.
        if (!userPrefs.getAccount().isEmpty()) {
            SdkHelper.registerDevice(this, userPrefs.getAccount(), token);
        }
    }
}
